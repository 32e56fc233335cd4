/*
 * Fragment that only inflates the settings categories menu layout, attached to the container
 * without adding it; it keeps no state and sets no listeners of its own.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovo.samsung.android.R;

public class SettingsCategoriesMenuFragment extends android.support.v4.app.Fragment
{

    public SettingsCategoriesMenuFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.settings_categories_menu, container, false);
    }
}
