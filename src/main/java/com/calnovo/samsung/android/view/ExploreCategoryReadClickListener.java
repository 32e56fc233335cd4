/*
 * Handles the read button on the explore category screen: it stores the selected article in the
 * activity's pendingExcerpt field and opens it at once when it is already downloaded. Otherwise it
 * starts opening it through the download manager when a connection exists, and in every case it
 * then sends an analytics event for the tap.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.download.DownloadManager;

import java.util.HashMap;

/**
 * Explore category - read button.
 */
final class ExploreCategoryReadClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ExploreCategoryActivity activity;

	/**
	 * Constructor.
	 */
	ExploreCategoryReadClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * On button clicked.
	 */
	public final void onClick(View v) {

		activity.pendingExcerpt = activity.exploreManager.getSelectedArticle();
		boolean isLoaded = DownloadManager.getInstance().isArticleDownloaded(
				activity.pendingExcerpt);
		String tag = "Excerpt package xml file ("
				+ activity.pendingExcerpt.getFullPath() + ") isLoaded = "
				+ isLoaded;

		if (isLoaded) {
			activity.openExcerpt(activity.pendingExcerpt);
		} else {
			// When checkHasConnectionOrShowOfflineMessage returns false nothing is opened, yet the
			// tracking below still runs.
			if (activity.checkHasConnectionOrShowOfflineMessage()) {
				DownloadManager.getInstance().openArticle(activity,
						activity.pendingExcerpt);
			}
		}

		com.webtrends.mobile.analytics.f tracker = com.webtrends.mobile.analytics.f.b();
		try {
			HashMap<String, String> trackValues = new HashMap<String, String>();
			// Every track value here is read from pendingExcerpt, the same article chosen above.
			trackValues.put("Excerpt", activity.pendingExcerpt.getTitle());
			trackValues.put("WT.ev", "view");
			trackValues.put("WT.sys", "view");
			trackValues.put("WT.cg_n", "Read");
			trackValues.put("WT.pn_sku",
					activity.pendingExcerpt.getMeta().getInfo().getSku());

			tracker.a(
					"com.calnovo.samsung.android.view.ExploreCategoryActivity",
					"Single tap on 'Read' button", trackValues);
		} catch (com.webtrends.mobile.analytics.w e) {
			tracker.v();
			e.getMessage();
			com.webtrends.mobile.analytics.f.b();
		}

	}
}
