/*
 * Parcelable creator that rebuilds SimpleDownloadRequest objects from a Parcel through the
 * protected constructor and sizes arrays of that type.
 */
package com.calnovo.samsung.android.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleDownloadRequestCreator implements Parcelable.Creator<DownloadRequest> {
  @Override
  public final DownloadRequest createFromParcel(Parcel in) {
    return new SimpleDownloadRequest(in);
  }

  @Override
  public final DownloadRequest[] newArray(int size) {
    return new SimpleDownloadRequest[size];
  }
}
