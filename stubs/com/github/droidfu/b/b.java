// Stand-in for the droid-fu library's image loader (com.github.droidfu.b.b).
// This is a stand-in, not the library: it fetches the URL on a background thread through the
// cache c and hands the bitmap (null on failure) to a handler a on the main looper.
package com.github.droidfu.b;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {
	private static final c CACHE = new c();
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "droidfu-image-loader");
		thread.setDaemon(true);
		return thread;
	});

	/** The image cache; its a() is the cache directory. */
	public static c a() {
		return CACHE;
	}

	public static void a(String url, ImageView imageView) {
		a(url, new a(imageView, url));
	}

	/** Shows the loading drawable now, and the error drawable if the load fails. */
	public static void a(String url, ImageView imageView, Drawable loading, Drawable error) {
		if (loading != null && imageView != null) {
			imageView.setImageDrawable(loading);
		}
		a(url, new a(imageView, url, error));
	}

	public static void a(final String url, final a handler) {
		POOL.execute(() -> handler.obtainMessage(0, CACHE.load(url)).sendToTarget());
	}
}
