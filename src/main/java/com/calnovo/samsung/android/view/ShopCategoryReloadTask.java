package com.calnovo.samsung.android.view;

/**
 * Task that runs {@link ShopCategoryActivity#scrollToSelected()}.
 */
final class ShopCategoryReloadTask implements Runnable
{
	/**
	 * Same call as ShopCategoryRefreshTask, which also runs scrollToSelected.
	 */
	private ShopCategoryActivity activity;

	ShopCategoryReloadTask(ShopCategoryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run(){
		this.activity.scrollToSelected();
	}
	
}
