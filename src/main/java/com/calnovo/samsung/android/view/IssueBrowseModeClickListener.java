/*
 * Routes clicks on the issue browse screen: page numbers are hidden first, then the clicked view's
 * id picks the action, and the library, shop and explore buttons finish the activity after
 * navigating.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * Issue browse mode or bottom toolbar.
 */
final class IssueBrowseModeClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private IssueBrowseModeActivity activity;

	/**
	 * Constructor.
	 */
	IssueBrowseModeClickListener(IssueBrowseModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * On click callback.
	 */
	public final void onClick(View v) {

		activity.hidePageNumbers();

		switch (v.getId()) {
		
		// Clicks on either toolbar only make that toolbar unclickable.
		case R.id.bottom_toolbar:
			activity.toolbar.setClickable(false);
			break;

		case R.id.library_button:
			activity.goLibrary();
			activity.finish();
			break;

		case R.id.shop_button:
			activity.tryGoShop();
			activity.finish();
			break;

		case R.id.explore_button:
			activity.goExplore();
			activity.finish();
			break;

		case R.id.issue_bottom_toolbar:
			activity.issueBottomToolbar.setClickable(false);
			break;

		case R.id.toc_thumbnails:
			Navigator.openPage(activity.issue, activity);
			break;

		// The articles view reads page dimensions rather than navigating; unknown ids do nothing
		// after the numbers are hidden.
		case R.id.toc_articles:
			activity.readPageDimensions();
			break;

		case R.id.text_mode:
			Navigator.openIssue(activity.issue, activity);
			break;
		
		default:
			break;

		}

	}
}
