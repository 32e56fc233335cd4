/*
 * Hosts the about screen in the shared viewer-only layout, and titles the action bar when there is
 * one.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.samsung.android.R;

/**
 * Activity hosting the about screen.
 *
 */
public class AboutCalnovoActivity extends SettingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_viewer_only);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.about_calnovo);
        }

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // Passing true hides the fragment's own title row.
            AboutCalnovoFragment fragment = new AboutCalnovoFragment(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.settings_viewer, fragment);
            transaction.commit();
        }
    }
}
