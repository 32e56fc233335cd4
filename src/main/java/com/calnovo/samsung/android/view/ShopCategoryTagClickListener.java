/*
 * Selects the subcategory whose position is stored in the clicked view's tag. The tag must be a
 * non-null Integer.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class ShopCategoryTagClickListener implements View.OnClickListener {
	private ShopCategoryActivity activity;
	
	ShopCategoryTagClickListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Integer pos = (Integer)view.getTag();
		this.activity.selectSubcategory(pos.intValue());
	}
}
