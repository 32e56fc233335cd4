package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Shop arrow and bottom toolbar
 */
final class ExcerptBrowseNavClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ExcerptBrowseActivity activity;

	/**
	 * Constructor.
	 */
	ExcerptBrowseNavClickListener(ExcerptBrowseActivity activity) {
		this.activity = activity;
	}

	/**
	 * On click callback. Go to the requested tab.
	 */
	public final void onClick(View v) {

		// Library and shop finish this activity after navigating. The more button leaves it on the
		// stack.
		switch (v.getId()) {
		case R.id.library_button:
			activity.goLibrary();
			activity.finish();
			break;

		case R.id.shop_button:
			activity.goShop();
			activity.finish();
			break;

		case R.id.more_button:
			activity.goMore();
			break;

		default:
			break;
		}
	}
}
