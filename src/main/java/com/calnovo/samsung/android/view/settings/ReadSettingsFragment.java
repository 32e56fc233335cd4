/*
 * Shows one checkbox that disables sleep mode while reading. The box shows the inverse of
 * SessionManager.isSleepModeEnabled, and changes to it go to a ReadSettingsCheckedListener built
 * with this fragment.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;

public class ReadSettingsFragment extends android.support.v4.app.Fragment
{
	private CompoundButton.OnCheckedChangeListener sleepModeListener = new ReadSettingsCheckedListener(this);

    public ReadSettingsFragment()
    {
    }

    public ReadSettingsFragment(boolean hideTitle){
        Bundle arguments = new Bundle();
        arguments.putBoolean("hideTitle", hideTitle);
        setArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.settings_read_settings, container, false);
        if(getArguments() != null && getArguments().getBoolean("hideTitle")){
	        view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        CheckBox disableSleep = (CheckBox)getActivity().findViewById(R.id.disable_sleep_mode);
        // Attached before the box is set below, so that setChecked call also fires the listener
        // whenever it changes the box's state.
        disableSleep.setOnCheckedChangeListener(sleepModeListener);
        // Inverted mapping: sleep mode enabled leaves the box clear, sleep mode disabled checks
        // it.
        if(SessionManager.isSleepModeEnabled())
        {
            disableSleep.setChecked(false);
        } else
        {
            disableSleep.setChecked(true);
        }
    }
}
