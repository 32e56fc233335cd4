/*
 * Hosts ReadSettingsFragment under the read settings title, hiding the fragment's own title row.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Bundle;

import com.calnovo.samsung.android.R;

public class ReadSettingsActivity extends SettingBaseActivity
{

    public ReadSettingsActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_viewer_only);
        // Skipped when the theme provides no action bar.
        if(getActionBar() != null)
	        getActionBar().setTitle(R.string.read_settings);
        // Only when there is no saved state; on recreation the fragment manager restores the
        // fragment already added, so adding again would duplicate it.
        if(savedInstanceState == null){
	        ReadSettingsFragment fragment = new ReadSettingsFragment(true);
	        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        transaction.add(R.id.settings_viewer, fragment);
	        transaction.commit();
        }
    }
}
