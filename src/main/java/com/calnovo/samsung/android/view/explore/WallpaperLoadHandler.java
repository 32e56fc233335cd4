/*
 * Callback given to each imageLoader.a call from ExploreFeatureScrollView. It keeps the page's
 * spinner, its index, and the session id taken when the load started. Its override of a hides the
 * spinner, reports a non-negative index with that token to DownloadManager.markPageLoaded, and
 * then returns the superclass result.
 */
package com.calnovo.samsung.android.view.explore;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.github.ignition.support.b.a.c;
import com.calnovo.samsung.android.download.DownloadManager;

final class WallpaperLoadHandler extends c {
	private ExploreFeatureScrollView scrollView;
	private View spinner;
	private int index;
	private long token;

	public WallpaperLoadHandler(final ExploreFeatureScrollView scrollView, final ImageView imageView, final String url,
			final View spinner, final int index, final long token) {
		super(imageView, url, null);
		this.scrollView = scrollView;
		this.spinner = spinner;
		this.index = index;
		this.token = token;
	}

	@Override
	protected final boolean a(final Bitmap bitmap, final Message msg) {
		if (this.spinner != null) {
			this.spinner.setVisibility(View.GONE);
		}
		if (index >= 0) {
			DownloadManager.markPageLoaded(index, token);
		}
		return super.a(bitmap, msg);
	}

}
