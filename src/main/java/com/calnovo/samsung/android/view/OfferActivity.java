/*
 * Shows an offer page with continue and skip buttons whose size and position are computed from the
 * page's measured size. onWindowFocusChanged places them on the first focus and again whenever the
 * orientation differs from the last one used. It scales coordinates given for a reference size
 * (1280x768 or 768x1280, or 854x480 and 480x854 below minimum spec) to the container. Each button
 * gets its own listener object that receives this activity. The static isPreloadedReader checks
 * for a fixed reader name when no session exists.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;

public class OfferActivity extends BaseActivity {

    private static final String simpleName = OfferActivity.class.getSimpleName();
    /**
     * scaleReady and landscape record whether the buttons have been placed and for which
     * orientation.
     */
    private boolean scaleReady = false;
    private boolean landscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeviceInfo.isBelowMinimumSpec()) {
            setContentView(R.layout.offer);
        }
        else {
            setContentView(R.layout.offer_sp);
        }

        findViewById(R.id.btn_offer_continue).setOnClickListener(new OfferSecondaryClickListener(this));
        findViewById(R.id.btn_offer_skip).setOnClickListener(new OfferPrimaryClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sizes are read when the window gains focus, when the layout has normally been measured;
        // before layout, getWidth and getHeight return 0. Losing focus changes nothing.
        if (hasFocus) {
            boolean isLandscape = Navigator.isLandscape((Context) this);
            boolean adjustScale = false;
            if (!scaleReady) {
                adjustScale = true;
            } else {
                if (landscape != isLandscape) {
                    adjustScale = true;
                }

            }
            if (adjustScale) {
                scaleReady = true;
                landscape = isLandscape;
                final View secondClickView = findViewById(R.id.btn_offer_continue);
                final View firstClickView = findViewById(R.id.btn_offer_skip);

                final View containerView = findViewById(R.id.offer_page);

                // If any view is missing, the placement is skipped; scaleReady is already set, so
                // it is not tried again until the orientation changes.
                if(containerView != null && secondClickView!=null && firstClickView!=null){
                    int containerHeight = containerView.getHeight();
                    int containerWidth = containerView.getWidth();

                    String message = "height in pixel: " + containerHeight;
                    message = "width in pixel: " + containerWidth;

                    // positions are given for a reference size in pixels and scaled to the container
                    float widthScale, heightScale;
                    int continueTop, continueLeft, skipTop, skipLeft;
                    if (!DeviceInfo.isBelowMinimumSpec())
                    {
                        if (landscape)
                        {
                            // For example, a 1920x1152 landscape container gives a scale of 1.5 on
                            // both axes, so continue goes to left 1338 and top 717.
                            widthScale = ((float) containerWidth) / 1280;
                            heightScale = ((float) containerHeight) / 768;
                            continueTop = Math.round(478 * heightScale );
                            continueLeft = Math.round(892 * widthScale);
                            skipTop = Math.round(682 * heightScale) ;
                            skipLeft = Math.round(930 * widthScale );
                        } else {
                            widthScale = ((float) containerWidth) / 768;
                            heightScale = ((float) containerHeight) / 1280;

                            continueTop = Math.round(935 * heightScale );
                            // The portrait continue button has no left margin because the
                            // CENTER_HORIZONTAL rule added below centres it.
                            continueLeft = 0;
                            skipTop = Math.round(1105 * heightScale );
                            skipLeft = Math.round(248 * widthScale);
                        }
                    } else
                    {
                        if (landscape) {
                            widthScale = ((float) containerWidth) / 854;
                            heightScale = ((float) containerHeight) / 480;
                            continueTop = Math.round(286 * heightScale);
                            continueLeft = Math.round(574 * widthScale);
                            skipTop = Math.round(406 * heightScale);
                            skipLeft = Math.round(584 * widthScale);
                        } else {
                            widthScale = ((float) containerWidth) / 480;
                            heightScale = ((float) containerHeight) / 854;

                            continueTop = Math.round(612 * heightScale);
                            continueLeft = 0;
                            skipTop = Math.round(756 * heightScale);
                            skipLeft = Math.round(128 * widthScale);
                        }
                    }

                    String scaleDetails = "horizontal scale = " + widthScale + ", vertical scale = " + heightScale;
                    int buttonWidth, buttonHeight, skipWidth, skipHeight;
                    // Sizes scale the same way: at scale 1.5 the 345x130 button becomes 518x195,
                    // since Math.round rounds 517.5 up.
                    if (DeviceInfo.isBelowMinimumSpec()) {
                        buttonWidth = Math.round(241 * widthScale);
                        buttonHeight = Math.round(94 * heightScale);

                        skipWidth = Math.round(84 * widthScale);
                        skipHeight = Math.round(26 * heightScale);
                    } else {
                        buttonWidth = Math.round(345 * widthScale);
                        buttonHeight = Math.round(130 * heightScale);

                        skipWidth = Math.round(99 * widthScale);
                        skipHeight = Math.round(33 * heightScale);
                    }

                    // The new params start from a copy of the current ones, then width, height and
                    // margins are replaced; ALIGN_PARENT_TOP makes the top margin count from the
                    // container's top edge.
                    final RelativeLayout.LayoutParams buttonNewParams = new RelativeLayout.LayoutParams(secondClickView.getLayoutParams());
                    buttonNewParams.width = buttonWidth;
                    buttonNewParams.height = buttonHeight;
                    buttonNewParams.setMargins(continueLeft, continueTop, 0, 0);

                    buttonNewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (!landscape) {
                        buttonNewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    secondClickView.setLayoutParams(buttonNewParams);

                    final RelativeLayout.LayoutParams skipNewParams = new RelativeLayout.LayoutParams(firstClickView.getLayoutParams());
                    skipNewParams.width = skipWidth;
                    skipNewParams.height = skipHeight;
                    skipNewParams.setMargins(skipLeft, skipTop, 0, 0);
                    // Skip is never centred, so its left margin applies in both orientations.
                    skipNewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    firstClickView.setLayoutParams(skipNewParams);
                }
            }
        }
    }

    public final void finishWithTransition() {
        // Uses a one-second fade-in and a 100 ms fade-out for the transition.
        overridePendingTransition(R.anim.fade_in_1s, R.anim.fade_out_100ms);
        finish();
    }

    public final void exitAndFinish() {
        // The shared view mode is switched before the account screen opens.
        ViewModeState.setModeTwo();

        Navigator.openAccount(this);
        overridePendingTransition(R.anim.fade_in_1s, R.anim.fade_out_100ms);
        finish();
    }

    /**
     * check if a "preloaded" version is running
     */
    public static boolean isPreloadedReader() {
        String preloadedReaderName = "T-Mobile Preloaded Reader";
        // True only when there is no current session and the reader name, fetched with argument
        // true, equals the fixed name, ignoring case.
        return (SessionManager.getInstance().getCurrentSession() == null) && ((App)App.getAppContext()).getReaderName(true).equalsIgnoreCase(preloadedReaderName);
    }
}
