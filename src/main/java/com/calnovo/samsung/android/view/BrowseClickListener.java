/*
 * Click listener that opens the browse activity's current issue through Navigator, using that
 * activity as context. The clicked view is not used.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.navigation.Navigator;

final class BrowseClickListener implements View.OnClickListener {
    private BrowseActivity activity;

    BrowseClickListener(BrowseActivity browseActivity) {
        this.activity = browseActivity;
    }

    public final void onClick(View view) {
        Navigator.openIssue(this.activity.issue, this.activity);
    }
}
