package com.calnovo.samsung.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the device: screen class, network state, identity and locale.
 */
public final class DeviceInfo {

    /** Settings key of the locale chosen for the store. */
    public static final String localePrefKey = "locale";

    /** Key of the setting that limits downloads to Wi-Fi. */
    public static final String wifiOnlyPrefKey = "WifiOnly";

    /** The application profile sent with the configuration request: "phone" or "tablet". */
    public static final String screenSizeClass = isBelowMinimumSpec() ? "phone" : "tablet";

    private DeviceInfo() {
    }

    private static Context context() {
        return App.getAppContext();
    }

    /**
     * True on screens narrower than 600dp, which get the phone layout.
     */
    public static boolean isBelowMinimumSpec() {
        return context().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isTablet() {
        return !isBelowMinimumSpec();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when downloads are limited to Wi-Fi.
     */
    public static boolean isCarrierRestricted() {
        return Boolean.parseBoolean(App.loadSetting(wifiOnlyPrefKey, "false"));
    }

    public static String getCurrentLocale() {
        return App.loadSetting(localePrefKey, Locale.getDefault().toString());
    }

    public static void saveCurrentLocale() {
        App.cacheSetting(localePrefKey, getCurrentLocale());
    }

    /**
     * A stable, non-empty id of this device.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null && id.length() > 0 ? id : App.getInstallationUuid();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPlatformDescription() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getScreenLayoutSize() {
        switch (context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "normal";
        }
    }

    public static String getScreenResolution() {
        return getScreenWidth() + "x" + getScreenHeight();
    }

    /** The screen's long side, whatever the orientation. */
    public static int getScreenWidth() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen's short side, whatever the orientation. */
    public static int getScreenHeight() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator() {
        TelephonyManager manager = telephony();
        return manager != null ? manager.getSimOperatorName() : "";
    }

    public static String getNetworkOperator() {
        TelephonyManager manager = telephony();
        return manager != null ? manager.getNetworkOperatorName() : "";
    }

    /** The memory class of the device, in megabytes. */
    public static int getHeapSize() {
        return ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
}
