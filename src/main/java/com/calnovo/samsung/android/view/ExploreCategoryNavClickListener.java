package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Shop arrow and bottom toolbar
 */
final class ExploreCategoryNavClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ExploreCategoryActivity activity;

	/**
	 * Constructor.
	 */
	ExploreCategoryNavClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * On click callback. Go to the requested tab.
	 */
	public final void onClick(View v) {

		// None of these cases finishes the activity. Unknown ids do nothing.
		switch (v.getId()) {
		case R.id.library_button:
			activity.goLibrary();
			break;

		case R.id.shop_button:
			activity.goShop();
			break;

		case R.id.more_button:
			activity.goMore();
			break;

		default:
			break;
		}
	}
}
