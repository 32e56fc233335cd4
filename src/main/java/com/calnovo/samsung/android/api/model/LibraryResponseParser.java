/*
 * Parses a library XML reply for one user and writes it into the DatabaseManager as the elements
 * stream past. The library start tag calls open and addUser. Each publication end tag stores a
 * publication from the collected pubId and displayName, and each libraryIssue end tag stores an
 * issue under the most recently stored publication. The library end tag passes every entitlement
 * id seen to deleteIssuesNotIn, closes the manager, and replaces the error status set in the
 * constructor with the success text. Text goes into fields that later end tags read, so children
 * must come before their parent's end tag.
 */
package com.calnovo.samsung.android.api.model;

import android.util.Log;

import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.library.DatabaseManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;

public final class LibraryResponseParser
    extends StatusHandler
{
    /**
     * Set to null at the library end tag, so an instance processes only one library element.
     */
    private DatabaseManager library = null;
    private String userId = null;
    
    private boolean isLibrary = false;
    private boolean inLibraryPublication = false;
    private boolean inPublication = false;
    private boolean inPubId = false;
    private boolean inDisplayName = false;
    private boolean inLibraryIssue = false;
    private boolean inIssue = false;
    private boolean inIssueId = false;
    private boolean inTitle = false;
    private boolean inIssueDate = false;
    private boolean inYear = false;
    private boolean inMonth = false;
    private boolean inDay = false;
    private boolean inThumbnailUrl = false;
    private boolean inEntitlementId = false;
    private boolean inEntitlementDate = false;
    private boolean inIsNew = false;
    
    /**
     * Row id of the last stored publication. A value of -1 marks a failed insert, and the issues
     * that follow are then not written.
     */
    private long publicationRowId = 0L;

    private String pubId = "";
    private String displayName = null;
    /**
     * These fields are not reset between libraryIssue elements, so an issue that lacks a child
     * element keeps the previous issue's value for it.
     */
    private String issueId;
    private String title = null;
    private String issueDate = null;
    private String thumbnailUrl = null;
    private int newStatus = 0;
    private String entitlementDate = null;
    private String entitlementId = null;
    /**
     * Holds the entitlement id of every issue seen, including issues whose insert failed or was
     * skipped.
     */
    private ArrayList issueIds;

    public LibraryResponseParser(String userId, DatabaseManager library)
    {
        this.library = library;
        this.userId = userId;
        issueIds = new ArrayList();
        // The status starts as the failure text, so a reply that never reaches the library end tag
        // leaves the response reporting an error.
        ensureResponse().setLibraryStatus("Library response error!");
    }

    @Override
    protected final synchronized void handleElement(String name, Attributes attributes, boolean isStart)
    {
        super.handleElement(name, attributes, isStart);

        if (name.equals("library")) {
            isLibrary = isStart;
            if (isLibrary) {
                library.open();
                if (library.addUser(userId) == -1L) {
                    String message = "Unable to add user with " + userId;
                }
            } else {
                // Runs only after every libraryIssue has added its id, which is why it waits for
                // the library end tag.
                library.deleteIssuesNotIn(userId, issueIds);
                library.close();
                library = null;
                ensureResponse().setLibraryStatus("Library updated!");
            }
        } else if (name.equals("libraryPublication")) {
            inLibraryPublication = isStart;
        } else if (name.equals("pubId")) {
            inPubId = isStart;
        } else if (name.equals("displayName")) {
            inDisplayName = isStart;
        } else if (name.equals("publication")) {
            inPublication = isStart;
            if (!inPublication) {
                // Stored at the end tag, after pubId and displayName have been read. The row id is
                // used by each libraryIssue that follows until the next publication.
                publicationRowId = library.addPublication(pubId, displayName, "Magazine", userId);
                if (publicationRowId == -1L) {
                    String message = "Unable to insert publication " + pubId;
                    Log.e("Library Response", message);
                }
            }
        } else if (name.equals("libraryIssue")) {
            inLibraryIssue = isStart;
            if (!inLibraryIssue) {
                Date date;
                try {
                    // The text must match year-month-day, a literal T, then hour:minute:second. A
                    // value that raises ParseException is logged and replaced with the current
                    // time.
                    date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(issueDate);
                } catch (ParseException e) {
                    Log.wtf("Library Response",
                            "WTF!!!! ***** Can't parse " + issueDate + " by format 'yyyy-MM-dd'T'HH:mm:ss *****");
                    e.printStackTrace();
                    date = new Date();
                }
                // java.sql.Date.toString keeps only the year-month-day part in the default time
                // zone, so the time of day is dropped before storing.
                String sqlDate = new java.sql.Date(date.getTime()).toString();
                // An issue under a publication that could not be stored is not written.
                long issueRowId = publicationRowId == -1L ? -1L : library.addIssue(issueId, title, sqlDate,
                        thumbnailUrl, entitlementId, entitlementDate, newStatus, publicationRowId, 0);
                if (issueRowId == -1L) {
                    String message = "Unable to insert issue " + issueId;
                }
                // The id is added whatever the insert returned, so a failed or skipped issue is
                // still in the list passed to deleteIssuesNotIn.
                issueIds.add(entitlementId);
                // When addIssue returns -2, the parsed new status is written separately through
                // setIssueNew.
                if (issueRowId == -2L) {
                    library.setIssueNew(issueId, publicationRowId, newStatus);
                }
            }
        } else if (name.equals("issue")) {
            inIssue = isStart;
        } else if (name.equals("issueId")) {
            inIssueId = isStart;
        } else if (name.equals("title")) {
            inTitle = isStart;
        } else if (name.equals("issueDate")) {
            inIssueDate = isStart;
        } else if (name.equals("year")) {
            inYear = isStart;
        } else if (name.equals("month")) {
            inMonth = isStart;
        } else if (name.equals("day")) {
            inDay = isStart;
        } else if (name.equals("thumbnailUrl")) {
            inThumbnailUrl = isStart;
        } else if (name.equals("entitlementId")) {
            inEntitlementId = isStart;
        } else if (name.equals("entitlementDate")) {
            inEntitlementDate = isStart;
        } else if (name.equals("isNew")) {
            inIsNew = isStart;
        }
    }

    @Override
    protected final void handleText(String txt)
    {
        super.handleText(txt);

        // The branches are tested in order. Thumbnail text counts only inside an issue, and year,
        // month and day text is read but discarded.
        if (inIssue && inThumbnailUrl)
            thumbnailUrl = txt;
        else if (inPubId)
            pubId = txt;
        else if (inDisplayName)
            displayName = txt;
        else if (inIssueId)
            issueId = txt;
        else if (inTitle)
            title = txt;
        else if (inIssueDate)
            issueDate = txt;
        else if (inYear)
            ;
        else if (inMonth)
            ;
        else if (inDay)
            ;
        else if (inEntitlementDate)
            entitlementDate = txt;
        else if (inEntitlementId)
            entitlementId = txt;
        else if (inIsNew) {
            // isNew becomes 1 for the text "true" or "1" and 0 for anything else. The comparison
            // is case-sensitive, so "TRUE" gives 0.
            newStatus = txt.equals("true") ? 1 : 0;
            newStatus = txt.equals("1") ? 1 : newStatus;
        }
    }

    @Override
    public final ServiceResponse getServiceResponse()
    {
        return ensureResponse();
    }

    @Override
    public final ServerResponse getResponse()
    {
        return ensureResponse();
    }

    /**
     * Creates the response lazily in the inherited response field, so the constructor and both
     * getters share the same object.
     */
    private LibraryStatusResponse ensureResponse()
    {
        if (response == null) {
            response = new LibraryStatusResponse();
        }
        return (LibraryStatusResponse)response;
    }

}
