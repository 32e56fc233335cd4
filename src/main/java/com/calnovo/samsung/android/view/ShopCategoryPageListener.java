/*
 * Keeps the page indicator in step with the pager. Each selected page index goes to
 * indicatorGroup.setCurrentPage, while the scroll callbacks are left empty.
 */
package com.calnovo.samsung.android.view;

final class ShopCategoryPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	private ShopCategoryActivity activity;
	
	ShopCategoryPageListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		this.activity.indicatorGroup.setCurrentPage(position);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
