/*
 * Routes clicks from an alert's buttons by view id. Two ids open help or FAQ pages through
 * Navigator, and the third stores a mode in shared preferences before starting
 * Intents.libraryDeleteIntent.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.navigation.Navigator;

final class AlertClickListener implements View.OnClickListener {

    private AlertView alertView;

    AlertClickListener(AlertView alertView) {
        this.alertView = alertView;
    }

    public void onClick(View view) {
        int id = view.getId();

        // Clicks from any other id fall through the switch and do nothing.
        switch (id) {
            case R.id.alert_btn_signin :
                Navigator.openHelp(alertView.getContext());
                break;
            case R.id.alert_btn_join :
                Navigator.openFaq(alertView.getContext());
                break;
            case R.id.alert_btn_manage_library :
                SharedPreferences sharedPreferences = alertView.getContext()
                    .getSharedPreferences("com.calnovo.prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // commit writes synchronously, so "mode" already holds 1 in the
                // "com.calnovo.prefs" file when the activity starts; StaffPicksShopClickListener
                // uses the same file.
                editor.putInt("mode", 1);
                editor.commit();
                alertView
                    .getContext()
                    .startActivity(Intents.libraryDeleteIntent);
                break;
        }
    }
}
