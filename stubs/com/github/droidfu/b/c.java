// Stand-in for the droid-fu library's image cache (what com.github.droidfu.b.b.a() returns).
// This is a stand-in, not the library: downloaded image files are kept in "droidfu" under the
// app's cache directory, named by the MD5 of their URL.
package com.github.droidfu.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class c {
	private final File dir;

	c() {
		dir = new File(appCacheDir(), "droidfu");
		dir.mkdirs();
	}

	/** The cache directory. */
	public String a() {
		return dir.getAbsolutePath();
	}

	/** The image at url, from the cached file or else downloaded into it; null on failure. */
	Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			String name = new BigInteger(1, MessageDigest.getInstance("MD5")
					.digest(url.getBytes(StandardCharsets.UTF_8))).toString(16);
			File file = new File(dir, name);
			if (!file.exists()) {
				dir.mkdirs();
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				if (connection instanceof HttpURLConnection
						&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
					((HttpURLConnection) connection).disconnect();
					return null;
				}
				File part = new File(dir, name + ".part");
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				}
				part.renameTo(file);
			}
			Bitmap bitmap;
			try (InputStream in = new FileInputStream(file)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			if (bitmap == null) {
				file.delete(); // not an image: don't keep it
			}
			return bitmap;
		} catch (Exception e) {
			Log.w("droidfu", "image load failed: " + url, e);
			return null;
		}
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
