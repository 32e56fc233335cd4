package com.calnovo.samsung.android.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A specific issue of a Publication
 *
 */
public final class IssueRecord {
    private final String issueId;
    private final Date date;
    private final String title;
    private final String thumbnailUrl;
    private final String entitlementId;
    private boolean newIssue;
    private boolean downloaded;

    /**
     * SimpleDateFormat is not thread-safe and this one is shared by every instance, so records
     * must not be built on several threads at once.
     */
    private static final SimpleDateFormat dateFormat;
    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Create a new issue record
     *
     * @param issueId  Unique identifier for the issue
     * @param date  A String containing Date Stamp for the issue
     * @param title  Issue Title
     * @param thumbnailUrl  URL for the thumbnail image for the issue
     * @param entitlementId  Entitlement Id of this issue
     * @param isNew  new marker
     * @param isDownloaded  downloaded marker
     */
    public IssueRecord(String issueId, String date, String title, String thumbnailUrl,
                       String entitlementId, boolean isNew, boolean isDownloaded) {
        this.issueId = issueId;
        this.date = createDate(date);
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.entitlementId = entitlementId;
        this.newIssue = isNew;
        this.downloaded = isDownloaded;
    }

    /**
     * Expects yyyy-MM-dd. Lenient parsing accepts trailing text after a valid date, and a null
     * string throws NullPointerException instead of falling back.
     */
    private Date createDate(String dateStr) {
        Date date;

        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            // Fall back to the current date when the string can't be parsed
            date = new Date();
        }

        return date;
    }

    /**
     * Get the issue date
     *
     * @return  the date
     */
    public final Date getDate() {
        return date;
    }

    /**
     * Get the issue title
     *
     * @return  the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Get the thumbnail image URL for the issue
     *
     * @return  the URL
     */
    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Check to see if this is a new issue
     *
     * @return  true if this Issue is new; false otherwise
     */
    public final boolean isNew() {
        return newIssue;
    }

    /**
     * Check to see if this Issue has been downloaded
     *
     * @return  true if this Issue is downloaded; false otherwise
     */
    public final boolean isDownloaded() { return downloaded; }

}
