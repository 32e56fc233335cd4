package com.calnovo.samsung.android;

/**
 * Loads one shop item's texts in the background; only the cache file it leaves matters.
 */
final class StringTaskThread extends Thread
{
	private final WidgetItemsFactory factory;
	private final String url;

	StringTaskThread(final WidgetItemsFactory factory, final String url)
	{
		this.factory = factory;
		this.url = url;
	}

	@Override
	public void run()
	{
		WidgetItemsFactory.loadShopItemData(url);
	}
}
