/*
 * Hosts WidgetCategoryFragment under the widget settings title, with the fragment's own title row
 * hidden.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Bundle;

import com.calnovo.samsung.android.R;

public class WidgetCategoryActivity extends SettingBaseActivity
{

    public WidgetCategoryActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_viewer_only);
        // Skipped when the activity has no action bar.
        if(getActionBar() != null)
	        getActionBar().setTitle(R.string.widget_settings);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would duplicate it.
        if(savedInstanceState == null){
	        WidgetCategoryFragment fragment = new WidgetCategoryFragment(true);
	        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        transaction.add(R.id.settings_viewer, fragment);
	        transaction.commit();
        }
    }
}
