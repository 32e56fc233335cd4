/*
 * Tap handler for a featured excerpt page. It reads the Article from the tapped view's tag into
 * the scroll view's pendingExcerpt and opens it at once when its XML is already downloaded.
 * Otherwise, if the activity reports a connection, it shows the progress dialog and has
 * DownloadManager fetch the article with the scroll view as the listener, whose onResult opens it
 * later. After either branch, the title and the "Featured" category go to a call on f.b().
 */
package com.calnovo.samsung.android.view.explore;

import android.view.View;

import com.webtrends.mobile.analytics.f;
import com.webtrends.mobile.analytics.w;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.ExploreActivity;

import java.util.HashMap;

final class FeatureClickListener implements View.OnClickListener {
	private ExploreFeatureScrollView scrollView;

	FeatureClickListener(final ExploreFeatureScrollView scrollView) {
		super();
		this.scrollView = scrollView;
	}

	@Override
	public final void onClick(final View v) {
		this.scrollView.pendingExcerpt = (Article)v.getTag();
		final boolean xmlFileIsLoaded = DownloadManager.getInstance().isArticleDownloaded(this.scrollView.pendingExcerpt);
		final StringBuilder msg = new StringBuilder();
		msg.append("Excerpt package xml file isLoaded = ").append(xmlFileIsLoaded);
		if (xmlFileIsLoaded) {
			this.scrollView.openExcerpt(this.scrollView.pendingExcerpt);
		} else {
			// The context is cast to both BaseActivity and ExploreActivity, so it must be both.
			final BaseActivity activity = (BaseActivity)this.scrollView.getContext();
			if (activity.checkHasConnectionOrShowOfflineMessage()) {
				// show progress dialog
				((ExploreActivity)this.scrollView.getContext()).showActivityProgressDialog();
				// download xml and open item
				DownloadManager.getInstance().openArticle(this.scrollView, this.scrollView.pendingExcerpt);
			}

		}

		final f tracker = f.b();
		try {
			final HashMap params = new HashMap();
			params.put("Excerpt", this.scrollView.pendingExcerpt.getTitle());
			params.put("WT.z_excerpt_ca", "Featured");
			tracker.a("com.calnovo.samsung.android.view.explore.ExploreFeatureScrollView", "Single tap on a featured article",
					params);
		} catch (final w e) {
			tracker.v();
			e.getMessage();
			f.b();
		}
	}
}
