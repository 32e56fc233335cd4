/*
 * Applies the international store chosen in a dialog. When the activity's selection index lies
 * within the config entries and the newsstand id differs, it saves that entry's label and value as
 * the user's newsstand. It then deletes the stored shop and explore data, returns home and
 * refreshes the widgets.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.github.droidfu.b.b;
import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.util.StoragePaths;

import java.io.File;

final class InternationalStoreSelectListener implements DialogInterface.OnClickListener {

    private BaseActivity activity;

    InternationalStoreSelectListener(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index must lie in [0, size); with 4 entries only indexes 0 to 3 go on, and any other
        // value makes the click do nothing.
        if (activity.mInternationalStoreSelectionIndex >= 0 && activity.mInternationalStoreSelectionIndex < SessionManager.getConfigEntries().size()) {
            if (SessionManager.getCachedNewsstandId() != activity.mNewsStandId) {
                CatalogItem catalogItem = (CatalogItem) SessionManager.getConfigEntries().get(activity.mInternationalStoreSelectionIndex);
                SessionManager.setUserNewsstandId(catalogItem.getLabel(), catalogItem.getValue());
                // The directory trees under the shop and explore paths and their list files are
                // all deleted, and only after the new newsstand id is stored.
                StoragePaths.deleteRecursive(StoragePaths.join(b.a().a() + "/shop"));
                (new File(com.calnovo.samsung.android.service.StoragePaths.shopListPath((String) null))).delete();
                StoragePaths.deleteRecursive(StoragePaths.join((new StringBuilder()).append(b.a().a()).append("/explore").toString()));
                (new File(com.calnovo.samsung.android.service.StoragePaths.explorePath((String) null))).delete();
                activity.goHome(activity);
                SessionManager.updateWidgets();
            }
        }
    }
}
