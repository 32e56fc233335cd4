/*
 * Parcelable creator that rebuilds PageDownloadRequest objects, page number included, from a
 * Parcel and sizes arrays of that type.
 */
package com.calnovo.samsung.android.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

final class PageDownloadRequestCreator implements Parcelable.Creator<DownloadRequest> {
  @Override
  public final DownloadRequest createFromParcel(Parcel in) {
    return new PageDownloadRequest(in);
  }

  @Override
  public final DownloadRequest[] newArray(int size) {
    return new PageDownloadRequest[size];
  }
}
