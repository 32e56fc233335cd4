package com.calnovo.samsung.android.view;

final class ShopCategoryPageListener implements android.support.v4.view.z {
	private ShopCategoryActivity activity;
	
	ShopCategoryPageListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int position) {
		// Selects the indicator at the position passed in.
		this.activity.indicatorGroup.selectIndicator(position);
	}
}
