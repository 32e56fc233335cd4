/*
 * Turns connectivity broadcasts into one of three callbacks that subclasses implement. onReceive
 * reads the active network and compares it with the previous connected and Wi-Fi flags. It fires
 * at most one callback and then stores the new state. The flags are static, so every instance and
 * subclass shares them. Both start true, so a first broadcast received while offline reports a
 * disconnect.
 */
package com.calnovo.samsung.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class BaseConnectivityChangeReceiver extends BroadcastReceiver {
    private static boolean wasConnected = true;
    private static boolean hasWifi = true;

    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isDisconnected = (info == null || !info.isConnected());
        boolean isWifiAvailable = isDisconnected ? false : (info.getType() == ConnectivityManager.TYPE_WIFI);

        // only one callback per change: connection lost, then Wi-Fi lost, then connection back
        if (wasConnected && isDisconnected) {
            wasConnected = false;
            onDisconnected();
        } else {
            if (hasWifi && !isWifiAvailable) {
                onWifiLost();
            } else {
                if (!wasConnected && !isDisconnected) {
                    onConnectionUpdated();
                }
            }
        }

        hasWifi = isWifiAvailable;
        // Example: on Wi-Fi, switching to mobile data gives wasConnected true, isDisconnected
        // false, hasWifi true and isWifiAvailable false. So onWifiLost runs and hasWifi becomes
        // false.
        wasConnected = !isDisconnected;

        String name = this.getClass().getSimpleName();
        String text = "Connection changed, hasWifi = " + hasWifi;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    protected abstract void onDisconnected();
    protected abstract void onWifiLost();
    protected abstract void onConnectionUpdated();
}
