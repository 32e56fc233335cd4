package com.calnovo.samsung.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps WidgetItemsFactory.networkState in step with the connection, so the widget's image and
 * shop data loads use the network only while connected.
 */
final class ConnectivityReceiver extends BroadcastReceiver
{
	private final WidgetItemsFactory factory;

	ConnectivityReceiver(final WidgetItemsFactory factory)
	{
		this.factory = factory;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final ConnectivityManager cm = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();

		// 0 - no connection, 1 - connected
		WidgetItemsFactory.networkState = (ni != null && ni.isConnected()) ? 1 : 0;
	}
}
