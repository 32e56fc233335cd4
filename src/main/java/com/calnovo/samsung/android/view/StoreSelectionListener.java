/*
 * Records the tapped store's index on the activity and sets mNewsStandId to the label of the
 * config entry at that index.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.config.SessionManager;

final class StoreSelectionListener implements DialogInterface.OnClickListener {
    private BaseActivity activity;
    
    StoreSelectionListener(BaseActivity p_activity)
    {
      activity = p_activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int p_indexSelected) {
    	activity.mInternationalStoreSelectionIndex = p_indexSelected;
		// The dialog's row index must follow the order of getConfigEntries; an index past the end
		// of the list throws IndexOutOfBoundsException.
		CatalogItem catalogItem = (CatalogItem) SessionManager.getConfigEntries().get(p_indexSelected);
	    activity.mNewsStandId = catalogItem.getLabel();
	}
}
