/*
 * Opens the featured shop mosaic for the StaffPicksView, passing its name and subtitle fields as
 * they are at the moment of the click.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import com.calnovo.samsung.android.Intents;

final class StaffPicksClickListener implements View.OnClickListener {

    private StaffPicksView staffPicksView;

    StaffPicksClickListener(StaffPicksView staffPicksView) {
        this.staffPicksView = staffPicksView;
    }

    public void onClick(View view) {
        staffPicksView.getContext().
            startActivity(Intents.shopItemMosaicFeatured(staffPicksView.name,
                staffPicksView.subtitle));
    }
}
