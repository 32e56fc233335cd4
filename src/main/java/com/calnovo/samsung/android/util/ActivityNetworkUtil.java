package com.calnovo.samsung.android.util;

import android.app.Activity;
import android.content.Context;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Connection checks made from a screen, showing the no-connectivity warning there when offline.
 */
public final class ActivityNetworkUtil {

    private ActivityNetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        return DeviceInfo.isNetworkConnected();
    }

    public static boolean isOffline(Context context) {
        return !isConnected(context);
    }

    /**
     * Returns true when offline, after showing the no-connectivity dialog in the activity.
     */
    public static boolean isOfflineAndShowDialog(Activity activity) {
        boolean offline = isOffline(activity);
        if (offline && activity instanceof DialogHost) {
            new DialogFactory(activity).buildNoConnectivityDialog().showIn((DialogHost) activity);
        }
        return offline;
    }

    /**
     * Returns true when offline (the warning is then shown), false when the action may go on.
     */
    public static boolean checkConnection(Activity activity) {
        return isOfflineAndShowDialog(activity);
    }

    /**
     * True while the screen's progress dialog shows that a request is still running.
     */
    public static boolean isRequestPending(Activity activity) {
        return activity instanceof BaseActivity && ((BaseActivity) activity).isProgressBarShowing();
    }

    public static boolean isFullScreen(Activity activity) {
        return App.isFullscreenEnabled();
    }
}
