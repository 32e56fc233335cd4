/*
 * Holds the library's issue pages keyed by ResourceId. It attaches an IssueDownloadRecorder and an
 * IssueStateObserver to each page, and those call back into the notify methods. The notify methods
 * fan out to the registry's listeners, chosen by interface. Sorted lists, month groups and title
 * groups are built from IssueSortOrder.fetchIssues with the two comparators. Equality is based on
 * the key set.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.service.ListenerRegistry;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class IssueManager {

    /**
     * Static and shared by every manager: it renders an abbreviated month and a four-digit year in
     * the default locale. getIssuesByMonth groups on this text, so changing the pattern changes
     * group names and boundaries.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    /**
     * The two observer maps use the same keys as this map, so clearIssues and extractIssues can
     * find and detach the listeners attached in addIssue.
     */
    private HashMap issues = new HashMap();
    private HashMap downloadObservers = new HashMap();
    private HashMap stateObservers = new HashMap();
    private int revision = 0;
    private int cachedSize = 0;
    private int updateCount = 0;
    /**
     * The title comparator below falls back to this one, so this field must be initialised first
     * or the title comparator would receive null.
     */
    private Comparator dateComparator = new IssueDateComparator(this);
    private Comparator titleComparator = new IssueTitleComparator(this, this.dateComparator);
    private ListenerRegistry listenerRegistry = new ListenerRegistry();
    private boolean changed = false;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public final void addIssue(DocumentPage item) {
        // Stripping these listener types first stops a page that is added again from carrying two
        // sets that each report every event.
        item.removeListenersOfType(IssueDownloadRecorder.class);
        item.removeListenersOfType(IssueStateObserver.class);
        // Adding a page with an equal ResourceId replaces the stored page and its observers in all
        // three maps.
        ResourceId itemId = new ResourceId(item);
        this.issues.put(itemId, item);
        this.downloadObservers.put(itemId, new IssueDownloadRecorder(this, item));
        this.stateObservers.put(itemId, new IssueStateObserver(this, item));
    }

    public final boolean isChanged() {
        return this.changed;
    }

    public final void markChanged() {
        this.changed = true;
    }

    public final DocumentPage getIssue(ResourceId resId) {
        return (DocumentPage) this.issues.get(resId);
    }

    public final Collection getIssues() {
        return this.issues.values();
    }

    public final void clearIssues() {
        Iterator iter = this.issues.values().iterator();
        while (iter.hasNext()) {
            DocumentPage issue = (DocumentPage) iter.next();
            // Detaching relies on new ResourceId(issue) being equal to the key used when the page
            // was added.
            ResourceId itemId = new ResourceId(issue);
            issue.removeListener(this.downloadObservers.get(itemId));
            issue.removeListener(this.stateObservers.get(itemId));
        }
        this.issues.clear();
        this.downloadObservers.clear();
        this.stateObservers.clear();
    }

    public final int getIssueCount() {
        // cachedSize is resynchronised on every call, so the result always equals the current map
        // size.
        if (this.cachedSize != this.issues.size()) {
            this.cachedSize = this.issues.size();
        }
        return this.cachedSize;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final void setRevision(int value) {
        this.revision = value;
    }

    /**
     * Collects the pages whose isQueued returns true, in the HashMap's unspecified iteration
     * order.
     */
    public final ArrayList getDownloadedIssues() {
        ArrayList results = new ArrayList();
        Iterator iter = this.issues.values().iterator();
        while (iter.hasNext()) {
            DocumentPage issue = (DocumentPage) iter.next();
            if (issue.isQueued()) {
                results.add(issue);
            }
        }
        return results;
    }

    /**
     * Groups date-sorted issues by formatted month. With a null or empty month, each run of issues
     * sharing a month becomes a group named with that text. With a month given, only issues whose
     * formatted month equals it, ignoring case, are kept, in one group named with the caller's
     * string.
     */
    public final ArrayList getIssuesByMonth(IssueSortOrder order, String month) {
        ArrayList results = new ArrayList();

        boolean matchedMonth = false;
        String currentMonth = "";
        PublicationGroup current = null;

        if (month != null && month.length() > 0) {
            matchedMonth = true;
        }

        String formattedMonth;
        Iterator iterator = getIssuesSortedByDate(order).iterator();
        while (iterator.hasNext()) {

            DocumentPage issue = (DocumentPage) iterator.next();
            Date publishDate = issue.getPublishDate();
            formattedMonth = monthFormat.format(publishDate);

            // The date sort keeps each month's issues contiguous, so a change in month text closes
            // the current group.
            if (!currentMonth.equalsIgnoreCase(formattedMonth)) {

                if (current != null) {
                    results.add(current);
                }

                String monthName = "";
                if (matchedMonth) {
                    // For a month that does not match, current is cleared and currentMonth becomes
                    // "", so each following issue enters this branch again until the requested
                    // month appears. That group is then added once, when the month changes or
                    // after the loop. Example: issues from three months with the middle one
                    // requested yield a single group.
                    if (month == null || !month.equalsIgnoreCase(formattedMonth)) {
                        current = null;
                    } else {
                        // found month
                        monthName = month;
                    }
                } else {
                    monthName = formattedMonth;
                }
                currentMonth = monthName;
                // start a new group
                if (monthName.length() > 0) {
                    current = new PublicationGroup(monthName);
                }
            }

            if (current != null) {
                current.issues.add(issue);
            }
        }

        if (current != null) {
            results.add(current);
        }

        return results;
    }

    /**
     * Groups title-sorted issues into runs whose document names are exactly equal, naming each
     * group after its name. A non-empty titlePrefix filters the issues through filterByTitlePrefix
     * first.
     */
    public final ArrayList getIssuesByTitle(IssueSortOrder order, String titlePrefix) {
        ArrayList results = new ArrayList();
        boolean prefixSearch = (titlePrefix != null && titlePrefix.length() > 0);

        Iterator iterator;
        String current = "";
        PublicationGroup pubGroup = null;

        if (prefixSearch) {
            iterator = filterByTitlePrefix(order, titlePrefix).iterator();
        } else {
            iterator = getIssuesSortedByTitle(order).iterator();
        }

        while (iterator.hasNext()) {
            DocumentPage issue = (DocumentPage) iterator.next();
            if (!current.equals(issue.getDocumentName())) {
                // issue name has changed, add the previous publication
                if (pubGroup != null) {
                    results.add(pubGroup);
                }
                // start a new group
                current = issue.getDocumentName();
                pubGroup = new PublicationGroup(current);
            }

            if (pubGroup != null) {
                pubGroup.issues.add(issue);
            }
        }

        // add the final group
        if (pubGroup != null) {
            results.add(pubGroup);
        }

        return results;
    }

    public final ArrayList getIssuesSortedByDate(IssueSortOrder order) {
        return getSortedIssues(order, this.dateComparator);
    }

    public final ArrayList getIssuesSortedByTitle(IssueSortOrder order) {
        return getSortedIssues(order, this.titleComparator);
    }

    /**
     * Keeps the issues whose lower-cased name starts with any character in the range from the
     * prefix's first character to its last, also lower-cased.
     */
    private ArrayList filterByTitlePrefix(IssueSortOrder order, String prefix) {
        ArrayList temp = new ArrayList();
        ArrayList results = new ArrayList();

        temp.addAll(order.fetchIssues(this.issues));
        Collections.sort(temp, this.titleComparator);
        Iterator iterator = temp.iterator();

        // Trimming applies only when something remains, so a blank prefix keeps its spaces and
        // filters on the space character.
        if (prefix.trim().length() > 0) {
            prefix = prefix.trim();
        }
        int length = prefix.length() - 1;
        // The array holds last minus first plus one characters, or zero when the last character
        // sorts before the first. Example: "ad" runs from 'a' to 'd', so the constraint "abcd"
        // keeps names starting with a, b, c or d. A reversed prefix such as "da" gives an empty
        // constraint and no results.
        char[] chars = new char[Math.max(0, prefix.charAt(length) - prefix.charAt(0) + 1)];
        int idx = 0;
        // collect every character from the first to the last character of the prefix
        for (int i = prefix.charAt(0), j = prefix.charAt(length); i <= j; i = (char) (i + 1)) {
            chars[idx++] = (char) i;
        }

        final String constraint = new String(chars).substring(0, idx);
        while (iterator.hasNext()) {
            DocumentPage issue = (DocumentPage) iterator.next();
            if (startsWithAnyOf(issue.getDocumentName().toLowerCase(), constraint.toLowerCase())) {
                results.add(issue);
            }
        }

        Collections.sort(results, this.titleComparator);
        return results;
    }

    /**
     * True when the first character of target appears in charList. With a non-empty charList,
     * target must be non-empty, because charAt(0) throws on an empty string.
     */
    private static boolean startsWithAnyOf(String target, String charList) {
        boolean found = false;
        int j = charList.length();
        for (int i = 0; i < j; i++) {
            if (target.charAt(0) == charList.charAt(i)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Copies the pages that order selects into a new list and sorts that list, leaving the map
     * untouched and giving each caller its own list.
     */
    private ArrayList getSortedIssues(IssueSortOrder order, Comparator comparator) {
        ArrayList items = new ArrayList();
        items.addAll(order.fetchIssues(this.issues));
        Collections.sort(items, comparator);
        return items;
    }

    /**
     * The registry accepts listeners of any type; each notify method picks out only those
     * implementing the interface it calls.
     */
    public final void addListener(Object obj) {
        this.listenerRegistry.addIfAbsent(obj);
    }

    public final void removeListener(Object obj) {
        this.listenerRegistry.removeItem(obj);
    }

    public final void removeListenersOf(Class type) {
        this.listenerRegistry.removeInstancesOf(type);
    }

    public final void clearListeners() {
        this.listenerRegistry.clear();
    }

    /**
     * Hash and equality depend only on the set of ResourceId keys, so two managers holding the
     * same keys are equal whatever their pages, listeners or flags.
     */
    @Override
    public final int hashCode() {
        return 31 + (this.issues.keySet() == null ? 0 : this.issues.keySet().hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                IssueManager otherManager = (IssueManager) obj;
                if (this.issues == null) {
                    if (otherManager.issues != null) {
                        result = false;
                    }
                } else {
                    result = this.issues.keySet().equals(otherManager.issues.keySet());
                }
            }
        }
        return result;
    }

    /**
     * Reached from IssueDownloadRecorder.onComplete.
     */
    final void notifyIssueUpdated(DocumentPage item) {
        List updateListeners = this.listenerRegistry.instancesOf(IssueChangeListener.class);
        Iterator iterator = updateListeners.iterator();
        while (iterator.hasNext()) {
            ((IssueChangeListener) iterator.next()).onIssueUpdated(item);
        }
    }

    /**
     * Reached from IssueStateObserver.onRefresh; every registered IssueDownloadObserver receives
     * the page.
     */
    final void notifyStateChanged(DocumentPage item) {
        List stateListeners = this.listenerRegistry.instancesOf(IssueDownloadObserver.class);
        Iterator iterator = stateListeners.iterator();
        while (iterator.hasNext()) {
            ((IssueDownloadObserver) iterator.next()).onStateChanged(item);
        }
    }

    /**
     * Reached from IssueStateObserver.onContentReady with the resource that became ready.
     */
    final void notifyProgress(DocumentPage item, ContentRef resource) {
        List stateListeners = this.listenerRegistry.instancesOf(IssueDownloadObserver.class);
        Iterator iterator = stateListeners.iterator();
        while (iterator.hasNext()) {
            ((IssueDownloadObserver) iterator.next()).onProgress(item, resource);
        }
    }

    /**
     * Handles each queued page, or every page when forceExtraction is true: it resets the page,
     * removes and detaches it, then re-adds it with fresh observers and clears its
     * download-requested flag. The pages stay in the map and are also returned. An empty manager
     * returns an empty list.
     */
    public final ArrayList extractIssues(boolean forceExtraction) {
        ArrayList results = new ArrayList();

        if (this.issues == null || this.issues.isEmpty()) {
            return results;
        }

        ArrayList issuesList = new ArrayList();
        // Iterating over a separate list lets the loop remove and re-insert map entries without
        // disturbing the iteration.
        issuesList.addAll(IssueSortOrder.ALL.fetchIssues(this.issues));

        Iterator iterator = issuesList.iterator();
        while (iterator.hasNext()) {
            DocumentPage issue = (DocumentPage) iterator.next();
            if (forceExtraction || issue.isQueued()) {
                ResourceId itemId = new ResourceId(issue);

                // remove from library
                issue.reset();
                DocumentPage oldIssue = (DocumentPage) this.issues.remove(itemId);
                if (oldIssue != null) {
                    oldIssue.removeListenersOfType(IssueDownloadRecorder.class);
                    oldIssue.removeListenersOfType(IssueStateObserver.class);
                }
                this.downloadObservers.remove(itemId);
                this.stateObservers.remove(itemId);

                addIssue(issue);

                issue.setDownloadRequested(false);
                results.add(issue);
            }
        }

        return results;
    }

    /**
     * Copies the IssueChangeListener and IssueStateObserver instances from the other manager's
     * registry into this one; a null other copies nothing.
     */
    public final void copyListenersFrom(IssueManager other) {
        if (other != null) {
            List changeListeners = other.listenerRegistry.instancesOf(IssueChangeListener.class);
            Iterator iterator = changeListeners.iterator();
            while (iterator.hasNext()) {
                this.listenerRegistry.addIfAbsent(iterator.next());
            }

            List stateListeners = other.listenerRegistry.instancesOf(IssueStateObserver.class);
            iterator = stateListeners.iterator();
            while (iterator.hasNext()) {
                this.listenerRegistry.addIfAbsent(iterator.next());
            }
        }
    }

}
