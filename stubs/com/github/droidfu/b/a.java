// Stand-in for the droid-fu library's image-loader handler (com.github.droidfu.b.a).
// This is a stand-in, not the library: the loader b sends it the decoded bitmap on the main
// looper, and a(Bitmap, Message), which the app overrides, puts it into the ImageView, as the
// ignition stand-in's handler does.
package com.github.droidfu.b;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class a extends com.github.ignition.support.b.a.c {

	public a(ImageView imageView, String url) {
		this(imageView, url, null);
	}

	/** errorDrawable (may be null) is shown when the load fails. */
	a(ImageView imageView, String url, Drawable errorDrawable) {
		super(imageView, url, errorDrawable);
	}
}
