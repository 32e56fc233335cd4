/*
 * Forwards each click, with the clicked view, to the category activity's openSubcategory.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class ShopCategoryClickListener implements View.OnClickListener {
	private ShopCategoryActivity activity;
	
	ShopCategoryClickListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.openSubcategory(view);
	}
}
