package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Shop arrow and bottom toolbar
 */
final class ShopSubcategoryNavListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ShopSubcategoryActivity activity;

	/**
	 * Constructor.
	 */
	ShopSubcategoryNavListener(ShopSubcategoryActivity activity) {

		this.activity = activity;
	}

	/**
	 * On click callback. Go to the requested tab.
	 */
	public final void onClick(View v) {

		// Unknown ids fall through to default and do nothing. The bottom toolbar case only makes
		// it clickable and never navigates.
		switch (v.getId()) {
		case R.id.shop_library:
			activity.goLibrary();
			break;

		case R.id.shop_explore:
			activity.goExplore();
			break;

		case R.id.shop_more:
			activity.goMore();
			break;

		case R.id.bottom_toolbar:
			activity.bottomToolbar.setClickable(true);
			break;

		default:
			break;
		}
	}
}
