// Stand-in for the droid-fu library's image cache (what com.github.droidfu.b.b.a() returns).
// This is a stand-in, not the library: downloaded image files are kept in "droidfu" under the
// app's cache directory, by the ignition stand-in's cache.
package com.github.droidfu.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.github.ignition.support.b.a.b;

import java.io.File;

public class c {
	private final File dir;
	private final b files;

	c() {
		dir = new File(appCacheDir(), "droidfu");
		dir.mkdirs();
		files = new b(dir);
	}

	/** The cache directory. */
	public String a() {
		return dir.getAbsolutePath();
	}

	/** The image at url, from the cached file or else downloaded into it; null on failure. */
	Bitmap load(String url) {
		return files.load(url);
	}

	/** The app's cache directory; the loader is given no Context, so it asks the framework. */
	private static File appCacheDir() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null && app.getCacheDir() != null) {
				return app.getCacheDir();
			}
		} catch (Exception e) {
			// no application yet: fall back below
		}
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
