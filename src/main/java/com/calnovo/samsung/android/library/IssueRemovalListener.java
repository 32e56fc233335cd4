/*
 * Listener called with an issue page that has been removed.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;

public interface IssueRemovalListener {

    void onIssueRemoved(DocumentPage issue);

}
