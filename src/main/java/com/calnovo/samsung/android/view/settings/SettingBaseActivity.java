package com.calnovo.samsung.android.view.settings;

import android.view.MenuItem;

import com.calnovo.samsung.android.view.BaseActivity;

/**
 * Base of the single-pane settings screens. The action bar's home button goes back to the
 * settings menu that started the screen.
 */
public class SettingBaseActivity extends BaseActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
