/*
 * IssueManager.notifyIssueUpdated calls this listener with each page whose completion was
 * reported.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;

public interface IssueChangeListener {

    void onIssueUpdated(DocumentPage issue);

}
