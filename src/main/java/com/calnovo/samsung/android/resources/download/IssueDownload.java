/*
 * Download request tagged with the publication and issue it belongs to, plus a creation timestamp
 * that PriorityComparator uses to order requests of equal priority; DownloadQueue reads the two
 * ids to pick the request's bucket.
 */
package com.calnovo.samsung.android.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

public class IssueDownload extends SimpleDownloadRequest {

    /**
     * Creates instances of the class from a {@link Parcel}
     **/
    public static final Parcelable.Creator CREATOR = new IssueDownloadRequestCreator();
    private String mIssueId;
    private String mPubId;
    private long mTimestamp;

    public IssueDownload(final int priority, final String url, final String desination_path,
                         final String pubId, final String issueId) {
        super(priority, url, desination_path);
        mIssueId = issueId;
        mPubId = pubId;
        mTimestamp = System.currentTimeMillis();
    }

    public String getIssueId() {
        return mIssueId;
    }

    public String getPubId() {
        return mPubId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields and read back in the same order by the Parcel
        // constructor. The timestamp is not written, so a restored instance holds 0 until
        // setTimestamp is called.
        dest.writeString(mPubId);
        dest.writeString(mIssueId);
    }

    public void setTimestamp(final long timestamp) {
        mTimestamp = timestamp;
    }

    protected IssueDownload(Parcel in) {
        super(in);
        mPubId = in.readString();
        mIssueId = in.readString();
    }
}
