package com.calnovo.samsung.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;

import java.util.UUID;

/**
 * The application: keeps the application context, the settings store, the feature flags,
 * the version and the installation id.
 */
public class App extends Application {

    private static final String SETTINGS_FILE = "com.calnovo.samsung.android.settings";
    private static final String INSTALLATION_UUID_KEY = "installationUUID";
    private static final String ANALYTICS_APP_ID = "CalnovoSamsungReader";

    private static App instance;

    private static boolean analyticsDisabled;
    private static boolean loggingEnabled;
    private static boolean autoRefreshEnabled = true;

    /** Search and autocomplete templates given by the shop response. */
    private static String selectedIssueId;
    private static String selectedIssueName;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    //
    //  Settings store
    //

    private static SharedPreferences settings() {
        return instance.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }

    public static String loadSetting(String key, String defaultValue) {
        return settings().getString(key, defaultValue);
    }

    public static void cacheSetting(String key, String value) {
        settings().edit().putString(key, value).commit();
    }

    /**
     * "Grid" for the tablet layout, "List" for the phone layout.
     */
    public static String getViewMode() {
        return DeviceInfo.isBelowMinimumSpec() ? "List" : "Grid";
    }

    //
    //  Feature flags
    //

    public static boolean isPdfContentEnabled() {
        return false;
    }

    public static boolean isHighResCacheEnabled() {
        return true;
    }

    public static boolean isImageCacheEnabled() {
        return true;
    }

    public static boolean isThumbnailCacheEnabled() {
        return true;
    }

    public static boolean isPanningHighResEnabled() {
        return true;
    }

    public static boolean isHtmlEnabled() {
        return true;
    }

    public static boolean isVideoLayerEnabled() {
        return true;
    }

    public static boolean isAudioLayerEnabled() {
        return true;
    }

    public static boolean isTransImageEnabled() {
        return true;
    }

    public static boolean isFullscreenEnabled() {
        return true;
    }

    public static boolean isAnimationEnabled() {
        return true;
    }

    public static boolean isModernLayoutEnabled() {
        return true;
    }

    public static boolean isInteractiveContentEnabled() {
        return true;
    }

    /** Side-loaded issues: packing lists are read unencrypted. */
    public static boolean isContentSideLoadingEnabled() {
        return false;
    }

    /** True stops downloads and shows errors in a plain OK dialog. */
    public static boolean isAppSettingsChecked() {
        return false;
    }

    public static boolean isInErrorState() {
        return false;
    }

    //
    //  State flags
    //

    public static boolean isAnalyticsDisabled() {
        return analyticsDisabled;
    }

    public static void setAnalyticsDisabled(boolean disabled) {
        analyticsDisabled = disabled;
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static void disableLogging() {
        loggingEnabled = false;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public static void setAutoRefreshEnabled(boolean enabled) {
        autoRefreshEnabled = enabled;
    }

    public static void setSelectedIssueId(String template) {
        selectedIssueId = template;
    }

    public static void setSelectedIssueName(String template) {
        selectedIssueName = template;
    }

    /** The shop's search template. */
    public static String getSelectedIssueId() {
        return selectedIssueId;
    }

    /** The shop's autocomplete template. */
    public static String getSelectedIssueName() {
        return selectedIssueName;
    }

    //
    //  Version and identity
    //

    public static String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The reader's name as the service knows it (the application name of the requests).
     */
    public String getReaderName(boolean forService) {
        return ANALYTICS_APP_ID;
    }

    public static String getAnalyticsAppId() {
        return ANALYTICS_APP_ID;
    }

    public static synchronized String getInstallationUuid() {
        String uuid = loadSetting(INSTALLATION_UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            cacheSetting(INSTALLATION_UUID_KEY, uuid);
        }
        return uuid;
    }

    //
    //  Reading screens
    //

    /**
     * Hands an issue that changed on a library thread to the screen's callback on the screen's
     * handler.
     */
    public static void runOnHandler(final DocumentPage issue, Handler handler, final Callback callback) {
        handler.post(new Runnable() {
            public void run() {
                callback.onDocumentReady(issue);
            }
        });
    }

    /**
     * The reading screens use the signed-in user's library and the download service behind it:
     * binds the service if needed; false when nobody is signed in.
     */
    public static boolean ensureServiceAvailable(Activity activity) {
        if (SessionManager.getInstance().getCurrentSession() == null) {
            return false;
        }
        LibraryManager.getInstance();
        return true;
    }
}
