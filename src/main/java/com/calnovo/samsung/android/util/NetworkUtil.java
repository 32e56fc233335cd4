package com.calnovo.samsung.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

/**
 * Network state and the Wi-Fi-only download restriction.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True while an online issue is read: an excerpt, whose pages come from the server as it is
     * shown (LibraryManager's selected issue has a source URL). DownloadService then serves only
     * that issue's requests (priority 30 or lower) and the library's issue downloads wait.
     */
    public static boolean isOnline() {
        DocumentPage issue = LibraryManager.getInstance().getSelectedIssue();
        return issue != null && issue.getSourceUrl() != null;
    }

    public static boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkConnected();
    }

    public static boolean isMetered() {
        return manager().isActiveNetworkMetered();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiActive() {
        return isWifiConnected();
    }

    public static boolean isCarrierRestricted() {
        return DeviceInfo.isCarrierRestricted();
    }

    /**
     * True when downloads are limited to Wi-Fi and the device is not on Wi-Fi.
     */
    public static boolean isCarrierRestrictedNetwork() {
        return isCarrierRestricted() && !isWifiConnected();
    }

    public static boolean isWifiRequired() {
        return isCarrierRestrictedNetwork();
    }

    public static boolean isWifiOnlyRestricted() {
        return isCarrierRestrictedNetwork();
    }

    public static boolean isCarrierDownloadRestricted() {
        return isCarrierRestrictedNetwork();
    }
}
