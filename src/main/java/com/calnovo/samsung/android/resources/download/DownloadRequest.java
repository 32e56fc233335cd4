package com.calnovo.samsung.android.resources.download;

import android.os.Parcelable;

/**
 * The request for a resource to be downloaded. This includes the
 * resource path, the remote URL and its priority. Any specific action
 * taken when the resource is download is left for the implementation.
 */
public interface DownloadRequest extends Parcelable {

  /**
   * Gets the priority of this request.
   * @return the request priority for this request.
   */
  int getPriority();

  /**
   * Sets the priority for this request.
   * @param priority priority.
   */
  void setPriority(final int priority);

  /**
   * Return the file address for the resource that will be downloaded.
   * @return the resource file address.
   */
  String getResourceFileAddress();
  
  /**
   * Counts another attempt at this request.
   * 
   * @return number of attempts so far.
   */
  int retry();

  /**
   * Gets the URL for this resource download request.
   * @return the resource URL.
   */
  String getResourceURL();

  /**
   * Called when the resource represented by this object finish downloading.
   */
  void ready();
  
  /**
   * Returns the size in bytes of the downloaded object.
   *  
   * @return size in bytes, 0 if download has not yet started.
   */
  long getDownloadedSize();
  
  /**
   * The worker sets this to the stored file's length before calling ready().
   */
  void setDownloadedSize(long downloadedSize);
}
