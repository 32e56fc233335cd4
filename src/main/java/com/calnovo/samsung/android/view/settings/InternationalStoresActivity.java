/*
 * Hosts the international stores screen in the shared viewer-only layout, and titles the action
 * bar when there is one.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.samsung.android.R;

public class InternationalStoresActivity extends SettingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_viewer_only);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.international_stores);
        }

        // The fragment is added only on first creation, since recreation restores it. Passing true
        // hides the fragment's own title row.
        if (savedInstanceState == null) {
            InternationalStoresFragment fragment = new InternationalStoresFragment(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.settings_viewer, fragment);
            transaction.commit();
        }
    }
}
