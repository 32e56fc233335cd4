/*
 * Reacts to storage being unmounted or removed. When the app directory is gone, it notifies the
 * library manager and then either sets the analytics-disabled flag or shows an error dialog.
 * getFilter supplies the matching intent filter, built once and reused.
 */
package com.calnovo.samsung.android.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.io.File;

public class StorageChangeReceiver extends BroadcastReceiver {
    static private IntentFilter filter = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String errorTitle = context.getString(R.string.dialog_sd_card_not_available_title);
        String errorMessage =  context.getString(R.string.dialog_sd_card_not_available_msg);
        // The block runs only while isAnalyticsDisabled is false, so once the logging branch sets
        // that flag, later broadcasts do nothing here.
        if (!(new File(StorageUtils.appDir)).exists() && !App.isAnalyticsDisabled()) {
            LibraryManager.getInstance().onStorageUnavailable();
            if (App.isLoggingEnabled()) {
                App.setAnalyticsDisabled(true);
            } else {
                context.startActivity(Intents.dialogIntent(errorTitle, errorMessage));
            }
        }
    }

    static public IntentFilter getFilter() {
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry a file: data URI, so the filter would not match them without
            // this scheme.
            filter.addDataScheme("file");
        }
        return filter;
    }
}
