/*
 * Issue download request that also holds a page number. The number is written to the Parcel after
 * the IssueDownload fields, and RequestQueue counts these requests.
 */
package com.calnovo.samsung.android.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

public class PageDownloadRequest extends IssueDownload {

  private int mPageNumber;

  public PageDownloadRequest(int priority, String pubId, String issueId,
      String resourceFileAddress, String url, int pageNumber) {
    super(priority, pubId, issueId, resourceFileAddress, url);
    mPageNumber = pageNumber;
  }

  public int getPageNumber() {
    return mPageNumber;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mPageNumber);
  }

  public static final Parcelable.Creator<DownloadRequest> CREATOR = new PageDownloadRequestCreator();

  /**
   * Reads the superclass fields first, then the page number, in the same order as writeToParcel.
   */
  protected PageDownloadRequest(Parcel in) {
    super(in);
    mPageNumber = in.readInt();
  }
  
};
