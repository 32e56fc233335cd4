package com.calnovo.samsung.android;

/**
 * Loads one widget image in the background; only the cache file it leaves matters.
 */
final class StateUpdateThread extends Thread
{
	private final WidgetItemsFactory factory;
	private final String url;
	private final int inSampleSize;

	StateUpdateThread(final WidgetItemsFactory factory, final String url, final int inSampleSize)
	{
		this.factory = factory;
		this.url = url;
		this.inSampleSize = inSampleSize;
	}

	@Override
	public void run()
	{
		WidgetItemsFactory.loadBitmap(url, inSampleSize);
	}
}
