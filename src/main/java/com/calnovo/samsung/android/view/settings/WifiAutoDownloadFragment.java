/*
 * Offers six Wi-Fi auto-download ranges, off, one, two, three and six months, and all, each a
 * clickable row holding a radio button. Rows and buttons are found after the activity is created,
 * and every row shares one AutoDownloadOptionClickListener. The stored choice, an id name, is
 * turned back into a view id and replayed through that listener, so restoring a choice takes the
 * same path as a tap.
 */
package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

public class WifiAutoDownloadFragment extends android.support.v4.app.Fragment
{
    /**
     * Buttons are package-visible while the rows are private; the rows only receive clicks.
     */
    RadioButton oneMonthCheckbox;
    RadioButton allCheckbox;
    RadioButton sixMonthsCheckbox;
    RadioButton threeMonthsCheckbox;
    RadioButton offCheckbox;
    private View oneMonthView;
    private View threeMonthsView;
    private View allView;
    private View offView;
    private View twoMonthsView;
    private View sixMonthsView;
    RadioButton twoMonthsCheckbox;
    /** App setting of the chosen row: its id name, e.g. "one_month_view". */
    static final String prefKey = "WifiAutoDownload";
    /**
     * One instance serves all six rows and learns which row from the view passed to onClick.
     */
    private View.OnClickListener clickListener = new AutoDownloadOptionClickListener(this);

    public WifiAutoDownloadFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.settings_wifi_auto_download, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        offView = activity.findViewById(R.id.off_view);
        oneMonthView = activity.findViewById(R.id.one_month_view);
        twoMonthsView = activity.findViewById(R.id.two_months_view);
        threeMonthsView = activity.findViewById(R.id.three_months_view);
        sixMonthsView = activity.findViewById(R.id.six_months_view);
        allView = activity.findViewById(R.id.all_view);
        offCheckbox = (RadioButton)activity.findViewById(R.id.off_checkbox);
        oneMonthCheckbox = (RadioButton)activity.findViewById(R.id.one_month_checkbox);
        twoMonthsCheckbox = (RadioButton)activity.findViewById(R.id.two_months_checkbox);
        threeMonthsCheckbox = (RadioButton)activity.findViewById(R.id.three_months_checkbox);
        sixMonthsCheckbox = (RadioButton)activity.findViewById(R.id.six_months_checkbox);
        allCheckbox = (RadioButton)activity.findViewById(R.id.all_checkbox);
        // Clicks are taken on the six rows, not on the buttons, all through one shared listener.
        // The stored choice is checked again; with none stored no option is checked.
        offView.setOnClickListener(clickListener);
        oneMonthView.setOnClickListener(clickListener);
        twoMonthsView.setOnClickListener(clickListener);
        threeMonthsView.setOnClickListener(clickListener);
        sixMonthsView.setOnClickListener(clickListener);
        allView.setOnClickListener(clickListener);
        // A null default means nothing has been stored yet.
        String choice = App.loadSetting(prefKey, null);
        if (choice != null) {
            // getIdentifier turns the stored name back into an id, so "one_month_view" gives
            // R.id.one_month_view. Saved names must keep matching the layout's id names, or a
            // stored choice stops resolving.
            clickListener.onClick(activity.findViewById(activity.getResources().getIdentifier(choice, "id", activity.getPackageName())));
        }
    }
}
