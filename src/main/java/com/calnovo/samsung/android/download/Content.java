package com.calnovo.samsung.android.download;

/**
 * Id, summary and date of an issue. getDate returns the cover date label; getSku returns the slug.
 */
public final class Content {
    private String issueId;
    private Address category;
    private String slug;
    private String summary;
    private DateLabel date;
    private Assets assets;
    public final void setIssueId(String s) {
        issueId = s;
    }
    public final String getIssueId() {
        return issueId;
    }
    public final void setCategory(Address s) {
        category = s;
    }
    public final Address getCategory() {
        return category;
    }
    public final void setSlug(String s) {
        slug = s;
    }
    /** The issue's store product id (appStoreProductIdentifier). */
    public final String getSku() {
        return slug;
    }
    public final String getSummary() {
        return summary;
    }
    public final void setSummary(String s) {
        summary = s;
    }
    public final void setDate(DateLabel s) {
        date = s;
    }
    public final DateLabel getDate() {
        return date;
    }
    public final void setAssets(Assets s) {
        assets = s;
    }
    public final Assets getAssets() {
        return assets;
    }
}
