/*
 * Keeps the explore category screen in step with its pager: each newly selected page is reported
 * through trackSwipe, stored as the explore manager's selected index and shown on the page
 * indicator, while scroll callbacks are ignored.
 */
package com.calnovo.samsung.android.view;

/**
 * Page changed (swiped).
 */
final class ExploreCategoryPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	/**
	 * Activity.
	 */
	private ExploreCategoryActivity activity;

	/**
	 * Constructor.
	 */
	ExploreCategoryPageListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Page has been changed callback.
	 */
	@Override
	public final void onPageSelected(int position) {

		activity.trackSwipe();
		activity.exploreManager.setSelectedIndex(position);

		activity.indicatorGroup.setCurrentPage(position);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
