/*
 * Draws a full-screen introduction overlay over a BaseActivity and lays it out for the current
 * orientation and language. show inflates and attaches the overlay, wires the explore, read and
 * shop icons and the close controls, replays the last chosen icon and calls updateLayout.
 * onIconClicked either hides the overlay or fills the selected-section box. onConfigurationChanged
 * reruns updateLayout when the orientation changes while the overlay is shown. The chosen icon and
 * the home flag are static, so they carry over between instances.
 */
package com.calnovo.samsung.android.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.util.ActivityNetworkUtil;

import java.util.Locale;

public class IntroductionOverlay {

    /**
     * Id of the last section icon chosen, kept across instances; 0 means none, and show replays
     * any nonzero value.
     */
    private static int selectedIconId;
    /**
     * Set from show's isHome. When true, show leaves the action bar alone and hide does not
     * re-show it.
     */
    static boolean introVisible;
    /**
     * Computed once when the class loads, about 67% of the screen width rounded to nearest; a
     * width of 1280 gives rint(856.998) = 857.
     */
    private static final int landscapeWidth = (int) Math.rint(DeviceInfo.getScreenWidth() * 0.66953f);
    /**
     * Portrait wrapper width, 70% of the screen height; a height of 800 gives 560.
     */
    private static final int portraitWidth = (int) Math.rint(DeviceInfo.getScreenHeight() * 0.70f);
    /**
     * These values go to setMargins and layout heights unchanged, so they are pixel counts.
     * smallMargin and defaultMargin serve landscape, while largeMargin, tapLearnMargin and
     * iconBarHeight serve portrait.
     */
    private final int smallMargin = 10;
    private final int largeMargin = 40;
    private final int defaultMargin = 10;
    private final int tapLearnMargin = 20;
    private final int iconBarHeight = 45;
    private final String tag = IntroductionOverlay.class.getSimpleName();
    BaseActivity activity;
    /**
     * Optional callback that hide runs after the overlay is gone; it may stay null.
     */
    private Callback listener;
    private final Locale locale;
    private final boolean useCustomFont;
    /**
     * Last seen orientation, compared in onConfigurationChanged so a change to other settings
     * causes no relayout.
     */
    private int orientation;
    /**
     * True from show's setup until hide; onConfigurationChanged lays out again only while it is
     * set.
     */
    private boolean introShown = false;
    private View introView;

    private final View.OnClickListener closeClickListener;

    static {
        selectedIconId = 0;
    }

    public IntroductionOverlay(BaseActivity activity) {
        this.activity = activity;

        Configuration configuration = activity.getResources().getConfiguration();
        locale = configuration.locale;
        useCustomFont = true;
        orientation = configuration.orientation;

        // Clearing a stored close id keeps show's replay from hiding the overlay at once.
        if (selectedIconId == R.id.intro_icon_close) {
            selectedIconId = 0;
        }

        closeClickListener = new IntroductionButtonListener(this);
    }

    public final void setListener(Callback callback) {
        listener = callback;
    }

    /**
     * Adds the overlay to the activity. Off the home screen it requires a connection. When offline
     * nothing is shown, and only an exact ShopMainActivity shows its no-connectivity dialog.
     */
    public final void show(boolean isHome) {
        // Stored before the connectivity check, so it changes even when show returns early while
        // offline.
        introVisible = isHome;

        // Hide appropriate ActionBar
        if (!isHome) {
            if (ActivityNetworkUtil.isConnected((Activity) activity)) {
                if (Build.VERSION.SDK_INT >= 11) {
                    activity.getActionBar().hide();
                }
            } else {
                if (activity.getClass() == ShopMainActivity.class) {
                    ShopMainActivity aactivity = (ShopMainActivity) activity;
                    aactivity.showNoConnectivityDialog();

                }
                return;
            }
        }

        activity.removeDialog(0);
        introView = activity.getLayoutInflater().inflate(R.layout.introduction, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );

        activity.addContentView(introView, params);

        // Block any clicks to views behind the intro overlay
        introView.setClickable(true);

        // background
        introView.setBackgroundColor(0xCC000000);

        // Dim the system bars
        introView.setSystemUiVisibility(1);

        // Register listeners for the section icons
        for (int id : new int[] {
                R.id.intro_icon_explore, R.id.intro_icon_read, R.id.intro_icon_shop
        }) {
            // The lookup goes through the activity, which finds these views only because the
            // overlay was added to its content just above.
            Button button2 = (Button) activity.findViewById(id);
            button2.setOnClickListener(new DelegatingClickListener(this));
        }

        ImageButton button = (ImageButton) activity.findViewById(R.id.intro_icon_close_x_button);
        button.setOnClickListener(closeClickListener);

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.intro_icon_close);
        linearLayout.setOnClickListener(closeClickListener);

        introShown = true;

        // Replays the earlier section choice, so the box shows the same section text again.
        if (selectedIconId != 0) {
            onIconClicked(activity.findViewById(selectedIconId));
        }

        updateLayout();
    }

    /**
     * Requires show to have run, since introView is dereferenced. The view stays attached but
     * GONE. The callback runs before the action bar is restored.
     */
    private void hide() {
        introShown = false;

        // Restore menu bar visibility
        introView.setSystemUiVisibility(0);
        introView.setVisibility(View.GONE);

        if (listener != null) {
            listener.execute();
        }

        // An overlay shown on the home screen never hid the action bar, so it is not shown again
        // here.
        if (!introVisible && Build.VERSION.SDK_INT >= 11) {
            activity.getActionBar().show();
        }
    }

    public final void onIconClicked(View view) {
        // Both close controls hide without touching selectedIconId, so the last section stays
        // chosen for the next show.
        switch (view.getId()) {
        case R.id.intro_icon_close:
            hide();
            return;

        case R.id.intro_icon_close_x_button:
            hide();
            return;
        }

        // For any other view id stays -1, and the id > 0 check below treats that as nothing to
        // show, since resource ids are positive.
        int id = -1;
        int icon = 0;
        int score = 0;
        switch(view.getId()) {
            case R.id.intro_icon_explore:
                selectedIconId = view.getId();
                id = R.string.intro_box_explore;
                icon = R.drawable.icon_explore_lrg;
                score = R.string.intro_selected_explorer;
                break;

            case R.id.intro_icon_read:
                selectedIconId = view.getId();
                id = R.string.intro_box_read;
                icon = R.drawable.icon_read_lrg;
                score = R.string.intro_selected_read;
                break;

            case R.id.intro_icon_shop:
                selectedIconId = view.getId();
                icon = R.drawable.icon_shop_lrg;
                id = R.string.intro_box_shop;
                score = R.string.intro_selected_shop;
                break;
        }
        if (id > 0) {
            TextView blueBoxText = (TextView) activity.findViewById(R.id.blue_box_text);
            blueBoxText.setText(id);
            ((ImageView) activity.findViewById(R.id.intro_selected_icon)).setImageResource(icon);
            TextView selectedText = (TextView) activity.findViewById(R.id.intro_selected_text);
            selectedText.setText(score);
            String stringLanguage = locale.getLanguage();
            // Russian shop text is set one dip smaller than usual, 16.5 instead of 17.5.
            if (score == R.string.intro_selected_shop && stringLanguage.equalsIgnoreCase("ru")) {
                selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5F);
            } else {
                selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);
            }
            activity.findViewById(R.id.intro_selected_section).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.intro_selected_border).setVisibility(View.VISIBLE);
        }
    }

    public final void onConfigurationChanged(Configuration configuration) {
        // The field is updated even while the overlay is hidden, because updateLayout reads it for
        // the Russian landscape text sizes.
        if (orientation != configuration.orientation) {
            orientation = configuration.orientation;
            if (introShown) {
                updateLayout();
            }
        }
    }

    /**
     * Landscape puts the blue box and the text side by side at weights 0.65344 and 0.34656 in a
     * wrapper of landscapeWidth. Portrait stacks them at full width in portraitWidth. Each value
     * is set in both branches, so switching back and forth leaves no stale setting.
     */
    private void updateLayout() {
        int wrapperWidth;
        int orientation2;
        int regionSpisMargin1;
        int regionLabelMargin2;
        int iconBarHeight2;
        int regionSpisMargin2;

        // Landscape is decided by Navigator.isLandscape here, while the Russian text sizes below
        // use the orientation field, where 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (Navigator.isLandscape((Context) activity)) {
            wrapperWidth = landscapeWidth;
            orientation2 = LinearLayout.HORIZONTAL;
            regionSpisMargin1 = smallMargin;
            // regionLabelMargin2 becomes intro_selected_text's height and iconBarHeight2 the icon
            // bar's height at the end of this method.
            regionLabelMargin2 = ViewGroup.LayoutParams.MATCH_PARENT;
            iconBarHeight2 = ViewGroup.LayoutParams.MATCH_PARENT;
            regionSpisMargin2 = defaultMargin;
        } else {
            wrapperWidth = portraitWidth;
            orientation2 = LinearLayout.VERTICAL;
            regionSpisMargin1 = largeMargin;
            regionLabelMargin2 = ViewGroup.LayoutParams.WRAP_CONTENT;
            iconBarHeight2 = iconBarHeight;
            regionSpisMargin2 = tapLearnMargin;
        }

        activity.findViewById(R.id.intro_wrapper).getLayoutParams().width = wrapperWidth;
        ((LinearLayout) activity.findViewById(R.id.intro_main_section)).setOrientation(orientation2);

        LinearLayout.LayoutParams lparam1 = (LinearLayout.LayoutParams) activity.findViewById(R.id.blue_box_text).getLayoutParams();
        LinearLayout.LayoutParams lparam2 = (LinearLayout.LayoutParams) activity.findViewById(R.id.intro_text_layout).getLayoutParams();
        if (Navigator.isLandscape((Context) activity)) {
            // The weights add up to 1: in a 900 px row the box gets about 588 px and the text
            // about 312 px, and width 0 lets the weight decide.
            lparam1.weight = 0.65344f;
            lparam1.width = 0;

            lparam2.weight = 0.34656f;
            lparam2.width = 0;
        } else {
            // Portrait stacks the two again at full width, undoing the landscape split.
            lparam1.weight = 0;
            lparam1.width = ViewGroup.LayoutParams.MATCH_PARENT;

            lparam2.weight = 0;
            lparam2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        String stringLanguage;
        if (useCustomFont) {
            stringLanguage = locale.getLanguage();
            String message = "language = " + stringLanguage;
            TextView blueBoxText = (TextView) activity.findViewById(R.id.blue_box_text);
            // Greek and Russian use the system serif italic; other languages load the bundled
            // Caslon font from assets on each call.
            blueBoxText.setTypeface(
                    stringLanguage.equalsIgnoreCase("el")
                    || stringLanguage.equalsIgnoreCase("ru")
                        ? Typeface.SERIF
                        : Typeface.createFromAsset(activity.getAssets(), "fonts/ACaslonPro-SemiboldItalic.otf"),
                    Typeface.ITALIC);
            // Headline size depends on language: 48 dip for Spanish, 43 for Russian and 54
            // otherwise.
            if (stringLanguage.equalsIgnoreCase("es")) {
                blueBoxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48F);
            } else if (stringLanguage.equalsIgnoreCase("ru")) {
                blueBoxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43F);
            } else {
                blueBoxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54F);
            }
        }
        stringLanguage = locale.getLanguage();
        TextView regionGroup2 = (TextView) activity.findViewById(R.id.intro_welcome_text);
        TextView regionGroup1 = (TextView) activity.findViewById(R.id.intro_tap_learn);
        // The defaults are set first, so switching away from Russian landscape does not keep the
        // smaller 16 and 10 dip sizes.
        regionGroup2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
        regionGroup1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F);
        if (orientation == 2 && stringLanguage.equalsIgnoreCase("ru")) {
            regionGroup2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            regionGroup1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F);
        }
        RadioGroup intros = (RadioGroup) activity.findViewById(R.id.intro_radio_group);
        // Every child of the radio group gets the same side margins: 10 px on each side in
        // landscape, 40 px in portrait.
        for (int i = 0; i < intros.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) intros.getChildAt(i).getLayoutParams();
            layoutParams.setMargins(regionSpisMargin1, 0, regionSpisMargin1, 0);
        }
        activity.findViewById(R.id.intro_icon_bar).getLayoutParams().height = iconBarHeight2;
        ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.intro_tap_learn).getLayoutParams()).setMargins(0, 0, regionSpisMargin2, 0);
        activity.findViewById(R.id.intro_selected_text).getLayoutParams().height = regionLabelMargin2;
    }
}
