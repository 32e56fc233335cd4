/*
 * Offers two tip choices, show tips or never, each a radio button inside a clickable row. After
 * the activity is created, both rows are wired to one TipsOptionClickListener, and the button
 * matching the current tooltip state from TooltipPreferences is checked.
 */
package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;

public class ManageTipsFragment extends android.support.v4.app.Fragment
{
    /**
     * Package-visible buttons; after onActivityCreated exactly one of the pair is checked.
     */
    RadioButton neverButton;
    RadioButton showTipsButton;
    private View.OnClickListener clickListener = new TipsOptionClickListener(this);
    private View neverLayout;
    private View showTipsLayout;

    public ManageTipsFragment()
    {
    }

    /**
     * Same hideTitle argument scheme as the other settings fragments, read back in onCreateView.
     */
    public ManageTipsFragment(boolean hideTitle){
        Bundle arguments = new Bundle();
        arguments.putBoolean("hideTitle", hideTitle);
        setArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.settings_manage_tips, container, false);
        if(getArguments() != null && getArguments().getBoolean("hideTitle")){
	        view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        showTipsLayout = activity.findViewById(R.id.show_tips_layout);
        neverLayout = activity.findViewById(R.id.never_layout);
        showTipsButton = (RadioButton)activity.findViewById(R.id.show_tips_button);
        neverButton = (RadioButton)activity.findViewById(R.id.never_button);
        // Clicks are taken on the whole rows, and both rows share one listener instance that
        // receives the clicked row.
        showTipsLayout.setOnClickListener(clickListener);
        neverLayout.setOnClickListener(clickListener);
        // Show tips is checked if even one tooltip is enabled; never is checked only when none is.
        if(TooltipPreferences.isAnyTooltipEnabled())
        {
            showTipsButton.setChecked(true);
            neverButton.setChecked(false);
        } else
        {
            showTipsButton.setChecked(false);
            neverButton.setChecked(true);
        }
    }
}
