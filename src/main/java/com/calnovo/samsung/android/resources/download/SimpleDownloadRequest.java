/*
 * Plain DownloadRequest holding a priority, target file address, URL, downloaded size and attempt
 * count, with ready doing nothing. Identity is the file address plus the URL, so changing priority
 * or size leaves equals and hashCode unchanged. The attempt count is not written to the Parcel, so
 * an unparcelled copy starts from zero.
 */
package com.calnovo.samsung.android.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DownloadRequest implementation that merely stores the URL and path to file.
 */
public class SimpleDownloadRequest implements DownloadRequest {

  private int mPriority = 0;
  
  /**
   * Raised by retry, which returns the new value: the first call returns 1.
   */
  private int mRetry = 0;
  
  private String mResourceFileAddress = null;
  
  private String mURL = null;

  private long mDownloadedSize;
  
  public SimpleDownloadRequest(int priority, String resourceFileAddress, String url){
    mPriority = priority;
    mResourceFileAddress = resourceFileAddress;
    mURL = url;
    mDownloadedSize = 0;
  }
  
  public int getPriority(){
    return mPriority;
  }
  
  public void setPriority(final int priority) {
    mPriority = priority;
  }

  @Override
  public String getResourceFileAddress() {
    return mResourceFileAddress;
  }
  
  @Override
  public int retry() {
    mRetry++;
    return mRetry;
  }
  
  @Override
  public String getResourceURL() {
    return mURL;
  }

  @Override
  public void ready() {
    // Nothing else to do once the resource is stored.
  }

  /**
   * Returns the size in bytes of the downloaded object.
   *  
   * @return size in bytes, 0 if download has not yet started.
   */
  public long getDownloadedSize() {
    return mDownloadedSize;
  }
  
  public void setDownloadedSize(long downloadedBytes) {
    mDownloadedSize = downloadedBytes;
  }
  
  @Override
  public boolean equals(Object other) {
    if (other instanceof SimpleDownloadRequest) {
      SimpleDownloadRequest otherRequest = (SimpleDownloadRequest)other;
      // Priority and size are ignored, so a requeued request with a lowered priority still equals
      // its queued copy when RequestQueue.remove searches.
      return (otherRequest.mResourceFileAddress.equals(mResourceFileAddress) &&
          otherRequest.mURL.equals(mURL));
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return mResourceFileAddress.hashCode() + mURL.hashCode();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Parcel constructor: int, string, string, long.
    dest.writeInt(mPriority);
    dest.writeString(mResourceFileAddress);
    dest.writeString(mURL);
    dest.writeLong(mDownloadedSize);
  }
  
  public static final Parcelable.Creator<DownloadRequest> CREATOR = new SimpleDownloadRequestCreator();

  protected SimpleDownloadRequest(Parcel in) {
    mPriority = in.readInt();
    mResourceFileAddress = in.readString();
    mURL = in.readString();
    mDownloadedSize = in.readLong();
  }

}
