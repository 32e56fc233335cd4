package com.calnovo.samsung.android.view;

/**
 * Task that runs {@link ShopCategoryActivity#loadUrl2()}.
 */
final class ShopCategoryReloadTask implements Runnable
{
	/**
	 * Same call as ShopCategoryRefreshTask, which also runs loadUrl2.
	 */
	private ShopCategoryActivity activity;

	ShopCategoryReloadTask(ShopCategoryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run(){
		this.activity.loadUrl2();
	}
	
}
