/*
 * Listener told when it is attached to an IssueManager and about three kinds of library failure.
 */
package com.calnovo.samsung.android.library;

public interface IssueStateListener {

    void onAttach(IssueManager manager);

    void onVersionNotSupported();

    void onSystemUnavailable();

    void onLoadFailed();

}
