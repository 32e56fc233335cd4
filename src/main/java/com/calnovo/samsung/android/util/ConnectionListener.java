package com.calnovo.samsung.android.util;

/**
 * Receives the connectivity changes reported by {@link ConnectivityChangeReceiver}.
 */
public interface ConnectionListener {

    void onConnectionLost();

    void onWifiConnectionLost();

    void onConnectionReestablished();
}
