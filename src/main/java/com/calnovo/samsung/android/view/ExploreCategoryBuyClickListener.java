/*
 * Handles the buy button on the explore category screen: without a network it shows a warning
 * dialog and stops, otherwise it opens the buy path of the selected article's category and then
 * sends an analytics event describing the tap.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.navigation.Navigator;

import java.util.HashMap;

/**
 * Explore category - buy button.
 */
final class ExploreCategoryBuyClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ExploreCategoryActivity activity;

	/**
	 * Constructor.
	 */
	ExploreCategoryBuyClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * On button clicked.
	 */
	public final void onClick(View v) {

		if (!DeviceInfo.isNetworkConnected()) {
			activity.showWarnDialog(
					R.string.dialog_shop_no_connectivity_title,
					R.string.dialog_shop_no_connectivity_msg);
			return;
		}

		// A null selection skips the URL and the excerpt-specific track values, but the event is
		// still sent.
		Article exceprt = activity.exploreManager.getSelectedArticle();
		if (exceprt != null) {
			// The buy URL is the path of the category in the article's meta info.
			String buyUrl = exceprt.getMeta().getInfo().getCategory().getPath();
			Navigator.openUrl(activity, buyUrl);
		}

		com.webtrends.mobile.analytics.f tracker = com.webtrends.mobile.analytics.f.b();
		try {
			HashMap<String, String> trackValues = new HashMap<String, String>();
			if (exceprt != null) {
				trackValues.put("Excerpt", exceprt.getTitle());
				trackValues.put("WT.z_excerpt_id", exceprt.getId());
				trackValues.put("WT.pn_sku", exceprt.getMeta().getInfo().getSku());
				trackValues.put("WT.pn_fa", exceprt.getMeta().getCode());
			}
			// These three values are put whether or not an excerpt is selected.
			trackValues.put("WT.cg_n", "Explore");
			trackValues.put("WT.si_n", "BuyFull");
			trackValues.put("WT.si_x", "2");

			tracker.a(
					"com.calnovo.samsung.android.view.ExploreCategoryActivity",
					"Single tap on 'Buy Issue' button", trackValues);
		} catch (com.webtrends.mobile.analytics.w e) {
			tracker.v();
			e.getMessage();
			com.webtrends.mobile.analytics.f.b();
		}
	}
}
