/*
 * Click handler that opens the home screen through Navigator.openHome, using the context of the
 * EntitlementsView it was built with.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import com.calnovo.samsung.android.navigation.Navigator;

final class EntitlementsHelpClickListener implements View.OnClickListener {

    private EntitlementsView entitlementsView;

    EntitlementsHelpClickListener(EntitlementsView view) {
        super();
        entitlementsView = view;
    }

    /**
     * The clicked view itself is never consulted.
     */
    public void onClick(View view) {
        Navigator.openHome(entitlementsView.getContext());
    }
}
