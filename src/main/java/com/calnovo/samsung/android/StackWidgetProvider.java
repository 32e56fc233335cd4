package com.calnovo.samsung.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * The home-screen widget: a stack of rows that StackWidgetService's WidgetItemsFactory builds
 * from the content provider. SessionManager.updateWidgets asks it to update when the widget
 * categories, the store or the library change.
 */
public class StackWidgetProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds)
	{
		for (int appWidgetId : appWidgetIds)
		{
			final Intent intent = new Intent(context, StackWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Each widget gets its own adapter intent, so the intents don't compare equal.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			rv.setRemoteAdapter(R.id.stack_view, intent);
			rv.setEmptyView(R.id.stack_view, R.id.empty_view);
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
		// The rows are rebuilt (WidgetItemsFactory.onDataSetChanged) with the current categories.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
