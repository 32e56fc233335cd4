/*
 * Receives whether a download and save succeeded, with the packing list path.
 */
package com.calnovo.samsung.android.download;

public interface ResultListener {
    public abstract void onResult(boolean completed, String path);
}
