/*
 * Builds the help screen as an accordion of eight sections, each made from a title string and a
 * string array read as alternating question and answer entries. Each section row gets the header
 * listener, and each question row gets the item listener plus a description view that holds the
 * answer as HTML with tappable links. Expanding and collapsing are left to the listener objects,
 * which receive this fragment. The hide-title flag lives in the arguments bundle, so it survives
 * recreation through the no-argument constructor.
 */
package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment  extends Fragment {
    /**
     * The framework calls this no-argument constructor when it recreates the fragment, and the
     * title then stays visible unless restored arguments say otherwise.
     */
    public HelpFragment(){}

    public HelpFragment(boolean hideTitle) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("hideTitle", hideTitle);
        setArguments(arguments);
    }
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup      container, Bundle savedInstanceState){
        View fragmentView =
            inflater.inflate(R.layout.settings_help, container, false);
        if(getArguments() != null && getArguments().getBoolean("hideTitle")){
            fragmentView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        return fragmentView;
    }
    Activity activity;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        Resources resources = activity.getResources();

        activity.findViewById(R.id.show_introduction).setOnClickListener(
                introductionClickListener);

        // The order of this list is the order of the sections on screen.
        List<Pair<String, String[]>> list = new ArrayList<Pair<String, String[]>>();
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_how_to),
                resources.getStringArray(R.array.faq_tablet_how_to_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_library),
                resources.getStringArray(R.array.faq_tablet_library_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_shop),
                resources.getStringArray(R.array.faq_tablet_shop_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_reading),
                resources.getStringArray(R.array.faq_tablet_reading_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_account),
                resources.getStringArray(R.array.faq_tablet_account_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_settings),
                resources.getStringArray(R.array.faq_tablet_settings_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_troubleshooting),
                resources.getStringArray(R.array.faq_tablet_troubleshooting_array)));
        list.add(new Pair<String, String[]>(resources.getString(R.string.faq_tablet_calnovo),
                resources.getStringArray(R.array.faq_tablet_calnovo_array)));

        // Sections are appended after whatever the layout already holds in this container.
        LinearLayout accordion = (LinearLayout) activity.findViewById(R.id.help_accordion);
        for (Pair<String, String[]> parent : list) {
            // Rows are inflated with no parent, so addView supplies their layout parameters rather
            // than the attributes on the layout file's root.
            RelativeLayout parentRow = (RelativeLayout) LayoutInflater.from(
                    activity).inflate(R.layout.settings_help_accordion_section, null);
            parentRow.findViewById(R.id.parent).setOnClickListener(accordionHeaderListener);
            ((TextView)parentRow.findViewById(R.id.title)).setText(parent.first);
            accordion.addView(parentRow);
            // The loop steps by two: entry q is the question and q+1 is its answer. Example: a
            // 4-entry array yields questions at 0 and 2, with answers at 1 and 3.
            for (int q = 0; q < parent.second.length; q += 2) {
                RelativeLayout childRow = (RelativeLayout) LayoutInflater.from(
                        activity).inflate(R.layout.settings_help_accordion_subsection, null);
                ((TextView)childRow.findViewById(R.id.title)).setText(parent.second[q]);
                childRow.setOnClickListener(accordionItemListener);
                ((ViewGroup)parentRow.findViewById(R.id.children)).addView(childRow);
                // With an odd-length array the last question has no answer. The index error is
                // caught and printed, and that question row is left without a description.
                try{
                    View container = LayoutInflater.from(activity).inflate(R.layout.settings_help_accordion_description, null);
                    TextView expandedText = (TextView) container.findViewById(R.id.title);
                    expandedText.setText(Html.fromHtml(parent.second[q+1]));
                    // LinkMovementMethod makes the links in the answer HTML respond to taps.
                    expandedText.setMovementMethod(LinkMovementMethod.getInstance());
                    ((LinearLayout)childRow.findViewById(R.id.children)).addView(container);
                }catch(IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created at construction with this fragment and attached during onActivityCreated; header
     * rows and item rows use separate listeners.
     */
    private final View.OnClickListener accordionHeaderListener = new ParentExpandToggleClickListener(this);
    private final View.OnClickListener accordionItemListener = new ExpandToggleClickListener(this);
    private final View.OnClickListener introductionClickListener = new IntroductionClickListener(this);

}
