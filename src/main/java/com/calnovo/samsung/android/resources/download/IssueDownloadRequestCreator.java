/*
 * Parcelable creator that rebuilds requests from a Parcel as IssueDownload objects and sizes
 * arrays of that type.
 */
package com.calnovo.samsung.android.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

final class IssueDownloadRequestCreator implements Parcelable.Creator<DownloadRequest> {

  @Override
  public final DownloadRequest createFromParcel(Parcel in) {
    return new IssueDownload(in);
  }

  @Override
  public final DownloadRequest[] newArray(int size) {
    return new IssueDownload[size];
  }
}
