/*
 * Sends TOC screen toolbar clicks to explore, shop or library; a click on the toolbar background
 * makes the toolbar non-clickable, and an unknown id returns early.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class TocToolbarClickListener implements View.OnClickListener {
	private TOCThumbnailsActivity activity;

	TocToolbarClickListener(TOCThumbnailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			return;
		case R.id.explore_button: {
			this.activity.goExplore();
			return;
		}
		case R.id.shop_button: {
			this.activity.goShop();
			return;
		}
		case R.id.library_button: {
			this.activity.goLibrary();
			return;
		}
		// This is the last case, so it needs no return: nothing follows the switch.
		case R.id.bottom_toolbar: {
			this.activity.toolbar.setClickable(false);
		}
		}

	}
}
