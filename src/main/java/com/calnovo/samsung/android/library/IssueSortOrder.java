package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Which of the library's issues a listing shows: all, the new ones, the hidden ones or the ones
 * not hidden. fetchIssues takes the issue map of IssueManager and returns the selected issues.
 */
public enum IssueSortOrder implements IssueSource {
    ALL,
    NEW,
    HIDDEN,
    NOT_HIDDEN;

    @Override
    public Collection fetchIssues(HashMap issues) {
        ArrayList selected = new ArrayList();
        Iterator iter = issues.values().iterator();
        while (iter.hasNext()) {
            DocumentPage issue = (DocumentPage) iter.next();
            if (accepts(issue)) {
                selected.add(issue);
            }
        }
        return selected;
    }

    private boolean accepts(DocumentPage issue) {
        switch (this) {
            case NEW:
                return issue.isFree();
            case HIDDEN:
                return issue.isRestricted();
            case NOT_HIDDEN:
                return !issue.isRestricted();
            default:
                return true;
        }
    }
}
