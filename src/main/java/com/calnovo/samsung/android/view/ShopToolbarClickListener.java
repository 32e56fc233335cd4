/*
 * Maps shop toolbar buttons to explore, library or more navigation; a click on the toolbar itself
 * makes it clickable, and any other id does nothing.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class ShopToolbarClickListener implements View.OnClickListener {
	private ShopCategoryActivity activity;

	ShopToolbarClickListener(ShopCategoryActivity paramShopCategoryActivity) {
		this.activity = paramShopCategoryActivity;
	}

	@Override
	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.shop_explore:
			this.activity.goExplore();
			break;
		case R.id.shop_library:
			this.activity.goLibrary();
			break;
		case R.id.shop_more:
			this.activity.goMore();
			break;
		// The FAQ and TOC toolbars set this flag to false, but here it is set to true.
		case R.id.bottom_toolbar:
			activity.bottomToolbar.setClickable(true);
			break;
		default:
			break;
		}
	}
}
