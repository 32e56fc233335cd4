/*
 * Orders issue pages with the newest publish date first and breaks equal dates by document name,
 * ignoring case; IssueManager uses it for date sorting and as the tiebreaker of its title
 * comparator.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;

import java.util.Comparator;
import java.util.Date;

final class IssueDateComparator implements Comparator {

    private IssueManager manager;

    IssueDateComparator(IssueManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {
        DocumentPage elem1 = (DocumentPage) obj0;
        DocumentPage elem2 = (DocumentPage) obj1;

        Date date1 = elem1.getPublishDate();
        Date date2 = elem2.getPublishDate();

        // An earlier date1 yields 1, so older pages sort after newer ones. Both dates must be
        // non-null, because Date.before throws on a null argument.
        return (date1.before(date2) ? 1 :
                (date1.after(date2) ? -1 :
                elem1.getDocumentName().compareToIgnoreCase(elem2.getDocumentName())));
    }

}
