/*
 * Runnable that calls the activity's requestData, so data loading can be posted or scheduled.
 */
package com.calnovo.samsung.android.view;

final class ShopCategoryLoadTask implements Runnable {
	private ShopCategoryActivity activity;

	ShopCategoryLoadTask(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.requestData();
	}
}
