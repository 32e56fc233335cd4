/*
 * Each constructor stores the URL and image view, then passes the URL with a new ImageLoadCallback
 * to b.a, so the hand-off happens at construction. The four constructors differ only in what the
 * callback also receives: nothing, a progress view, an animation, or a progress view with a retry
 * count and a delay in seconds. setBitmap is a static helper that puts a bitmap into a view.
 */
package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.github.droidfu.b.b;

/**
 * Starts loading the image at a URL into an ImageView.
 *
 */
public class ImageLoadRunnable implements Runnable {

	final static String TAG = ImageLoadRunnable.class.getSimpleName();
	
	final ImageView imageView;
	final String url;
	int maxRetries;
	int retryCount;
	/** Size a scaling callback scales the loaded bitmap to. */
	int targetWidth;
	int targetHeight;

	public ImageLoadRunnable(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
		b.a(url, 
				new ImageLoadCallback(this, imageView, url));
		String logBitmapRunnableString = "New bitmap runnable with URL " + this.url + " image obj=" + imageView;
	}

	public ImageLoadRunnable(String url, ImageView imageView, View progressBar) {
		this.url = url;
		this.imageView = imageView;
		b.a(url, 
				new ImageLoadCallback(this, imageView, url, progressBar));
		String logBitmapRunnableString = "New bitmap runnable with URL " + this.url + " image obj=" + imageView;
	}

	public ImageLoadRunnable(String url, ImageView imageView, Animation small) {
		this.url = url;
		this.imageView = imageView;
		b.a(url, 
				new ImageLoadCallback(this, imageView, url, small));
		String logBitmapRunnableString = "New bitmap runnable with URL " + this.url + " image obj=" + imageView;
	}

	public ImageLoadRunnable(String url, ImageView imageView, View progressBar, int maxRetries, long delayInSeconds) {
		this.url = url;
		this.imageView = imageView;
		b.a(url, 
				new ImageLoadCallback(this, imageView, url, progressBar, maxRetries, delayInSeconds));
		String logBitmapRunnableString = "New bitmap runnable with URL " + this.url + " image obj=" + imageView;
	}

	@Override
	public void run() {
		
	}
	
	public static void setBitmap(
			ImageView image,
			Bitmap bitmap,
			View progressIndicator) {
		// A null bitmap leaves the view as it was, and a null view is ignored.
		if (bitmap != null) {
			if (image != null) {
				// The image, drawable and background are cleared first, so neither the old picture
				// nor any background stays behind the new bitmap.
				image.setImageBitmap(null);
				image.setImageDrawable(null);
				image.setBackgroundDrawable(null);
				image.setImageBitmap(bitmap);
			}
		}
	}

	
}
