/*
 * Callback with one method that signals an operation has finished.
 */
package com.calnovo.samsung.android.library;

public interface IssueCallback {

    void onFinished();

}
