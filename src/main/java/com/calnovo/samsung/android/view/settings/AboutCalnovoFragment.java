package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

import java.util.Calendar;

public class AboutCalnovoFragment extends Fragment {
    Activity activity;

    /**
     * The framework needs this public no-argument constructor to restore the fragment, and it then
     * restores the arguments from the saved bundle.
     */
    public AboutCalnovoFragment(){}

    public AboutCalnovoFragment(boolean hideTitle) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("hideTitle", hideTitle);
        setArguments(arguments);
    }
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup      container, Bundle savedInstanceState){
        View fragmentView =
            inflater.inflate(R.layout.settings_about_calnovo, container, false);
        // When there are no arguments, as with the no-argument constructor, the title stays
        // visible.
        if(getArguments() != null && getArguments().getBoolean("hideTitle")){
            fragmentView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        return fragmentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        TextView legal = (TextView)activity.findViewById(R.id.legal_notices);
        legal.setOnClickListener(legalNoticesListener);
        legal.setText(Html.fromHtml("<u>" + getString(R.string.legal_notices) + "</u>"));

        TextView copyrightText = (TextView)activity.findViewById(R.id.copyright_text);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // The line is built from the start-year resource, then the device's current calendar year,
        // a space and the rights text.
        copyrightText.setText(
                getString(R.string.about_calnovo_copyright_start_year) + year + " " + getString(R.string.about_calnovo_all_rights_reserved));

        TextView versionText = (TextView)activity.findViewById(R.id.application_version_text);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            String versionName = getString(R.string.about_calnovo_application_version) + " " + pInfo.versionName;
            versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener legalNoticesListener = new AboutLegalClickListener(this);

}
