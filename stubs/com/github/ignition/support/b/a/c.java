// Stand-in for the ignition library's image-loader handler (com.github.ignition.support.b.a.c).
// This is a stand-in, not the library: the loader a sends it the decoded bitmap on the main
// looper, and a(Bitmap, Message), which the app overrides, puts it into the ImageView.
package com.github.ignition.support.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

public class c extends Handler {
	private final ImageView imageView;
	private final Drawable errorDrawable;

	/** errorDrawable (may be null) is shown when the load fails. */
	public c(ImageView imageView, String url, Drawable errorDrawable) {
		super(Looper.getMainLooper());
		this.imageView = imageView;
		this.errorDrawable = errorDrawable;
	}

	/** The view this load is for. */
	public ImageView a() {
		return imageView;
	}

	/** Shows the bitmap, or the error drawable when the load failed (bitmap null). */
	protected boolean a(Bitmap bitmap, Message message) {
		if (imageView == null) {
			return false;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return true;
		}
		if (errorDrawable != null) {
			imageView.setImageDrawable(errorDrawable);
		}
		return false;
	}

	@Override
	public void handleMessage(Message message) {
		a((Bitmap) message.obj, message);
	}
}
