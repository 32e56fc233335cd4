package com.calnovo.samsung.android.view;

/**
 * Task that runs {@link ShopCategoryActivity#loadUrl2()}.
 */
final class ShopCategoryRefreshTask implements Runnable
{
	/**
	 * Same call as ShopCategoryReloadTask, which also runs loadUrl2.
	 */
	private ShopCategoryActivity activity;

	ShopCategoryRefreshTask(ShopCategoryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run(){
		this.activity.loadUrl2();
	}
	
}
