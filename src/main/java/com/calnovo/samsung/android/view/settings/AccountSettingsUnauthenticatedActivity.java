/*
 * Hosts the account settings for a visitor with no session and is the fragment's callback target:
 * onComplete moves to the signed-in settings screen.
 */
package com.calnovo.samsung.android.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.samsung.android.R;

public class AccountSettingsUnauthenticatedActivity extends SettingBaseActivity implements ActionCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_viewer_only);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.account_settings);
        }
        // The fragment is added only on first creation. After recreation the fragment manager
        // brings back the existing one.
        if (savedInstanceState == null) {
            AccountSettingsUnauthenticatedFragment fragment = new AccountSettingsUnauthenticatedFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.settings_viewer, fragment);
            transaction.commit();
        }

    }

    /**
     * The fragment calls this when a session already exists.
     */
    @Override
    public final void onComplete() {
        Intent intent = new Intent(this, AccountSettingsAuthenticatedActivity.class);
        startActivity(intent);
    }
}
