/*
 * Shows the introduction help screen and lays it out for either landscape or portrait. Creation
 * records the locale and orientation, inflates the layout and runs adjustLayout. adjustLayout
 * sizes the wrapper, icon bar and selected text, applies per-language font sizes and, while the
 * locale flag is set, restyles the blue box. Configuration changes rerun adjustLayout only when
 * the orientation differs from the stored one, and onResume refreshes the locale flag and
 * orientation. Pressing one of the three topic icons fills the blue box and the selected section,
 * while the close icon routes to onClose, which may open another screen before finishing.
 */
package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

import java.util.Locale;

/**
 * Displays a page with introductory help information for the user.
 */
public class IntroductionActivity extends BaseActivity  {

	/**
	 * Pixel widths written straight into the intro wrapper's layout params: 857 in landscape, 560
	 * in portrait.
	 */
	private final int LANDSCAPE_WIDTH      = 857;
	private final int PORTRAIT_WIDTH       = 560;
	/**
	 * Left and right margins, in pixels, given to every icon button in the radio group.
	 */
	private final int LANDSCAPE_ICON_BUTTON_MARGIN = 10;
	private final int PORTRAIT_ICON_BUTTON_MARGIN  = 40;
	private final int LANDSCAPE_TAP_TEXT_MARGIN  = 10;
	private final int PORTRAIT_TAP_TEXT_MARGIN   = 20;
	/**
	 * Fixed icon bar height in portrait; in landscape the bar matches its parent instead.
	 */
	private final int PORTRAIT_ICON_BAR_HEIGHT   = 45;

	/**
	 * Variables to keep the previous state of the screen
	 */
	private int     mOrientation;
	private Locale  mLocale;
	/**
	 * True when the blue box must be restyled on the next layout pass; it starts true so the first
	 * adjustLayout styles it.
	 */
	private boolean mIsLocaleChanged;

	/**
	 * Read from the return_to_prev extra, defaulting to true; when false, closing opens another
	 * screen before finishing.
	 */
	private boolean mReturnToPrev;


	/**
	 * Called upon the creation of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mReturnToPrev = getIntent().getBooleanExtra("return_to_prev", true);

        Configuration config = getResources().getConfiguration();
        mLocale = config.locale;
        mIsLocaleChanged = true;
        mOrientation = config.orientation;

        setContentView(R.layout.introduction);
        // Must follow setContentView because adjustLayout looks up the inflated views by id.
        adjustLayout();

        // Fill up the screen anyway
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

	}

    @Override
	protected void onResume() {
        super.onResume();

        Configuration config = getResources().getConfiguration();
        // Compares against the locale captured in onCreate; a different current locale sets the
        // flag so a later adjustLayout restyles the blue box.
        if (mLocale.equals(config.locale)) {
            mIsLocaleChanged = false;
        } else {
            mIsLocaleChanged = true;
        }

        mOrientation = config.orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation switch triggers a relayout; any other configuration change is just
        // passed to the superclass.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            adjustLayout();
        }
    }

    private void setBlueBox() {
        String language = mLocale.getLanguage();
        String msg = "language = " + language;

        Typeface fontItalic = null;

        TextView blueBoxText = (TextView) findViewById(R.id.blue_box_text);

        // Greek and Russian text falls back to the system serif face, and other languages load the
        // bundled italic font from assets.
        if (language.equalsIgnoreCase("el") || language.equalsIgnoreCase("ru")) {
            fontItalic = Typeface.SERIF;
        } else {
            fontItalic = Typeface.createFromAsset(getAssets(), "fonts/ACaslonPro-SemiboldItalic.otf");
        }

        // The ITALIC style is applied on top of either face, so the serif fallback is also drawn
        // italic.
        blueBoxText.setTypeface(fontItalic, Typeface.ITALIC);

        // Spanish and Russian get smaller sizes than the 54 dip default; for example, a Russian
        // locale ends with a serif italic at 43 dip.
        if (language.equalsIgnoreCase("es")) {
            blueBoxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48.0f);
        } else if (language.equalsIgnoreCase("ru")) {
            blueBoxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43.0f);
        } else {
            blueBoxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54.0f); // Default
        }
    }

    private void adjustLayout() {

        int wrapperWidthLength;
        int mainSectionOrientation;
        int buttonMargin;
        int iconBarHight;
        int selectedTextHeight;

        // Each branch picks one set of five values; for example, portrait gives a 560 px wrapper,
        // a vertical main section, 40 px button margins, a 45 px icon bar and wrap-content
        // selected text.
        if (Navigator.isLandscape(this)) {
            wrapperWidthLength = LANDSCAPE_WIDTH;
            mainSectionOrientation = LinearLayout.HORIZONTAL;
            buttonMargin = LANDSCAPE_ICON_BUTTON_MARGIN;
            iconBarHight = ViewGroup.LayoutParams.MATCH_PARENT;
            selectedTextHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            wrapperWidthLength = PORTRAIT_WIDTH;
            mainSectionOrientation = LinearLayout.VERTICAL;
            buttonMargin = PORTRAIT_ICON_BUTTON_MARGIN;
            iconBarHight = PORTRAIT_ICON_BAR_HEIGHT;
            selectedTextHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }


        if (mIsLocaleChanged) {
            setBlueBox();
        }

        // Runs on every pass, since the welcome sizes depend on the current orientation.
        setFontSize();

        View wrapper = findViewById(R.id.intro_wrapper);
        wrapper.getLayoutParams().width = wrapperWidthLength;

        LinearLayout mainSection = (LinearLayout) findViewById(R.id.intro_main_section);
        mainSection.setOrientation(mainSectionOrientation);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.intro_radio_group);

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View iconButton = radioGroup.getChildAt(i);
            // A fresh LinearLayout.LayoutParams copied from the child's current params gets the
            // new side margins, with top and bottom set to zero, replacing the margins from the
            // previous orientation.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconButton.getLayoutParams());
            lp.setMargins(buttonMargin, 0, buttonMargin, 0);
            iconButton.setLayoutParams(lp);
        }
        View icon = findViewById(R.id.intro_icon_bar);
        // Landscape passes MATCH_PARENT here, so the same assignment sets either a fixed height or
        // a fill.
        icon.getLayoutParams().height = iconBarHight;

        View selectedText = findViewById(R.id.intro_selected_text);
        selectedText.getLayoutParams().height = selectedTextHeight;
        
    }

    private void setFontSize() {
        String language = mLocale.getLanguage();
        TextView welcomeText = (TextView) findViewById(R.id.intro_welcome_text);
        TextView tapLearn    = (TextView) findViewById(R.id.intro_tap_learn);

        // Defaults are set first so that leaving the landscape Russian case restores 18 and 13
        // dip.
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f); // Default
        tapLearn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
            && language.equalsIgnoreCase("ru")) {
            welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            tapLearn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        }
    }

    /**
     * Introduction icon buttons press
     */
    public void onIconButtonPress(View view) {
        // Starts at -1 so only the three topic icons, whose resource ids are positive, pass the
        // check below; the close icon and any other id leave the screen untouched.
        int boxStringId = -1;
        int selectedIconId = 0;
        int selectedStringId = 0;
        String language = mLocale.getLanguage();
        switch(view.getId()) {
        case R.id.intro_icon_explore:
            boxStringId = R.string.intro_box_explore;
            selectedIconId = R.drawable.icon_explore_lrg;
            selectedStringId = R.string.intro_selected_explorer;
            break;

        case R.id.intro_icon_read:
            boxStringId = R.string.intro_box_read ;
            selectedIconId = R.drawable.icon_read_lrg;
            selectedStringId = R.string.intro_selected_read;
            break;

        case R.id.intro_icon_shop:
            boxStringId = R.string.intro_box_shop;
            selectedIconId = R.drawable.icon_shop_lrg;
            selectedStringId = R.string.intro_selected_shop;
            break;

        case R.id.intro_icon_close:
            onClose(view);
            break;
        }

        if (boxStringId > 0) {
            TextView blueBoxText = (TextView) findViewById(R.id.blue_box_text);
            blueBoxText.setText(boxStringId);

            ImageView img = (ImageView) findViewById(R.id.intro_selected_icon);
            img.setImageResource(selectedIconId);

            TextView selectedText = (TextView) findViewById(R.id.intro_selected_text);
            selectedText.setText(selectedStringId);

            // Two long captions shrink to 16.5 dip: the shop caption in Russian and the read
            // caption in Greek.
            if ((selectedStringId == R.string.intro_selected_shop &&
                 language.equalsIgnoreCase("ru")) ||
                (selectedStringId == R.string.intro_selected_read &&
                 language.equalsIgnoreCase("el"))) {

                selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5f);
            } else {
                selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f); // Default
            }

            // Both views are made visible on every topic press; nothing in this class hides them
            // again.
            View selectedSection = findViewById(R.id.intro_selected_section);
            selectedSection.setVisibility(View.VISIBLE);
            View selectedBorder = findViewById(R.id.intro_selected_border);
            selectedBorder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Close this activity; unless returning to the previous activity,
     * go to the offer or home screen first
     */
    public void onClose(View view) {
        // With the default true extra the activity simply finishes; otherwise it first opens the
        // offer screen for a preloaded reader, or the home screen.
        if (!mReturnToPrev) {
            if(OfferActivity.isPreloadedReader()) {
                goOfferActivity();
            } else {
              goHome(this);
            }
        }
        // Runs in both cases, after any navigation has been started.
        finish();
    }

}
