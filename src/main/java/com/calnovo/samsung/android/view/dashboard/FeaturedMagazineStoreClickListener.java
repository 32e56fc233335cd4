/*
 * On every click, whichever view was tapped, starts the activity from Intents.shopItemMosaicAll()
 * using the FeaturedMagazineView's context.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import com.calnovo.samsung.android.Intents;

final class FeaturedMagazineStoreClickListener implements View.OnClickListener {

    private FeaturedMagazineView magazineView;

    FeaturedMagazineStoreClickListener(FeaturedMagazineView view) {
        super();
        magazineView = view;
    }

    public void onClick(View view) {
        magazineView.getContext().
            startActivity(Intents.shopItemMosaicAll());
    }
}
