/*
 * Click handler that sends the user to Navigator.openHome, using the context of the
 * EntitlementsView passed to its constructor.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import com.calnovo.samsung.android.navigation.Navigator;

final class EntitlementsInfoClickListener implements View.OnClickListener {

    private EntitlementsView entitlementsView;

    EntitlementsInfoClickListener(EntitlementsView view) {
        super();
        entitlementsView = view;
    }

    /**
     * The tapped view is ignored; only the stored EntitlementsView's context matters.
     */
    public void onClick(View view) {
        Navigator.openHome(entitlementsView.getContext());
    }
}
