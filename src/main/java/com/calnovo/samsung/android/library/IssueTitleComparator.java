/*
 * Orders pages by document name, ignoring case, and uses the fallback comparator when names are
 * equal.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;

import java.util.Comparator;

final class IssueTitleComparator implements Comparator {

    private IssueManager manager;
    private Comparator fallback;

    IssueTitleComparator(IssueManager manager, Comparator fallback) {
        this.manager = manager;
        this.fallback = fallback;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {
        DocumentPage elem1 = (DocumentPage) obj0;
        DocumentPage elem2 = (DocumentPage) obj1;

        int result = elem1.getDocumentName().compareToIgnoreCase(elem2.getDocumentName());
        // IssueManager passes its date comparator as the fallback, so equal names sort newest
        // first. That comparator compares names again, so "Alpha" and "ALPHA" with the same date
        // compare as 0.
        if (result == 0) {
            result = this.fallback.compare(elem1, elem2);
        }
        return result;
    }

}
