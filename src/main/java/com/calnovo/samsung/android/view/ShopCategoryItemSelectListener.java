/*
 * List item listener that selects the subcategory at the tapped position. The view and the row id
 * are not used.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.AdapterView;

final class ShopCategoryItemSelectListener implements AdapterView.OnItemClickListener {
	private ShopCategoryActivity activity;
	
	ShopCategoryItemSelectListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		this.activity.selectSubcategory(i);
	}
}
