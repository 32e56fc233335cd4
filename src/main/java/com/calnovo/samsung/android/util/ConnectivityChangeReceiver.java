/*
 * Forwards the base receiver's three connectivity callbacks to a ConnectionListener: a disconnect
 * becomes onConnectionLost, losing wifi becomes onWifiConnectionLost, and a connection update
 * becomes onConnectionReestablished.
 */
package com.calnovo.samsung.android.util;

import com.calnovo.samsung.android.view.BaseConnectivityChangeReceiver;

/**
 * Allows monitoring connectivity changes
 * Reports to the given listener
 *
 */
public class ConnectivityChangeReceiver extends BaseConnectivityChangeReceiver {

    private ConnectionListener listener;
    
    /**
     * Private, so code outside this class must supply a listener for the callbacks to call.
     */
    @SuppressWarnings("unused")
    private ConnectivityChangeReceiver() {
        //avoid empty instance
    }

    public ConnectivityChangeReceiver(ConnectionListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected final void onDisconnected() {
        this.listener.onConnectionLost();
    }

    @Override
    protected final void onWifiLost() {
        this.listener.onWifiConnectionLost();
    }

    @Override
    protected final void onConnectionUpdated() {
        this.listener.onConnectionReestablished();
    }

}
