// Stand-in for the droid-fu library's image-loader handler (com.github.droidfu.b.a).
// This is a stand-in, not the library: the loader b sends it the decoded bitmap on the main
// looper, and a(Bitmap, Message), which the app overrides, puts it into the ImageView.
package com.github.droidfu.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

public class a extends Handler {
	private final ImageView imageView;
	/** Shown when the load fails; set by b for loads that name one. */
	Drawable errorDrawable;

	public a(ImageView imageView, String url) {
		super(Looper.getMainLooper());
		this.imageView = imageView;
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
