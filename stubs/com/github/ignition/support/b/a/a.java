// Stand-in for the ignition library's remote image loader (com.github.ignition.support.b.a.a).
// This is a stand-in, not the library: it fetches the URL on a background thread through the
// shared cache b and hands the bitmap (null on failure) to a handler c on the main looper.
package com.github.ignition.support.b.a;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
	private static b cache;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "ignition-image-loader");
		thread.setDaemon(true);
		return thread;
	});

	public a(Context context) {
		synchronized (a.class) {
			if (cache == null) {
				Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
				cache = new b(new File(app.getCacheDir(), "ignition"));
			}
		}
	}

	/** The image cache, shared by all loaders. */
	public b a() {
		return cache;
	}

	public void a(String url, ImageView imageView) {
		a(url, imageView, new c(imageView, url, null));
	}

	public void a(final String url, ImageView imageView, final c handler) {
		POOL.execute(() -> handler.obtainMessage(0, cache.load(url)).sendToTarget());
	}
}
