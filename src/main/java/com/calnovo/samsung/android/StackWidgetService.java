package com.calnovo.samsung.android;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget's stack its rows.
 */
public class StackWidgetService extends RemoteViewsService
{
	@Override
	public RemoteViewsFactory onGetViewFactory(final Intent intent)
	{
		return new WidgetItemsFactory(getApplicationContext());
	}
}
