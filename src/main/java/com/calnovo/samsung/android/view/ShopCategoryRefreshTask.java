package com.calnovo.samsung.android.view;

/**
 * Task that runs {@link ShopCategoryActivity#scrollToSelected()}.
 */
final class ShopCategoryRefreshTask implements Runnable
{
	/**
	 * Same call as ShopCategoryReloadTask, which also runs scrollToSelected.
	 */
	private ShopCategoryActivity activity;

	ShopCategoryRefreshTask(ShopCategoryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run(){
		this.activity.scrollToSelected();
	}
	
}
