// Stand-in for the ignition library's image cache (what com.github.ignition.support.b.a.a.a() returns).
// This is a stand-in, not the library: decoded bitmaps stay in memory (an LruCache of 1/8 of the
// heap), and downloaded files in the cache directory given by the loader, named by the MD5 of their URL.
package com.github.ignition.support.b.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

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

public class b {
	private final File dir;
	private final LruCache<String, Bitmap> memory =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String url, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};

	public b(File dir) {
		this.dir = dir;
	}

	/** Whether the bitmap of url is in memory, so that a(url) gives it at once. */
	public boolean containsKey(String url) {
		return url != null && memory.get(url) != null;
	}

	/** The bitmap of url held in memory, or null. */
	public Bitmap a(String url) {
		return url == null ? null : memory.get(url);
	}

	/** The image at url from memory, the cached file, or else downloaded into it; null on failure. */
	public Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = memory.get(url);
		if (bitmap != null) {
			return bitmap;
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
			try (InputStream in = new FileInputStream(file)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			if (bitmap == null) {
				file.delete(); // not an image: don't keep it
			} else {
				memory.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Log.w("ignition", "image load failed: " + url, e);
			return null;
		}
	}
}
