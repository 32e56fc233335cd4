package com.calnovo.samsung.android.view;

/**
 * Page changed (swiped).
 */
final class ExploreCategoryPageListener implements android.support.v4.view.z {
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
	public final void a(int position) {

		activity.trackSwipe();
		// Manager position and indicator are set from the same page index, so they stay in step.
		activity.exploreManager.setCurrentPosition(position);

		activity.indicatorGroup.setSelectedIndex(position);
	}

}
