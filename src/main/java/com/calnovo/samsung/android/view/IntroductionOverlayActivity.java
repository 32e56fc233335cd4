/*
 * Hosts an IntroductionOverlay. Creation builds the overlay, registers this activity as its
 * listener and shows it, and configuration changes are forwarded to the overlay. When the overlay
 * calls back through execute, the activity finishes, so the overlay decides when this screen goes
 * away.
 */
package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity that just wraps around an IntroductionOverlay on it.
 */
public class IntroductionOverlayActivity extends BaseActivity implements Callback {

    private IntroductionOverlay overlay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overlay = new IntroductionOverlay(this);
        overlay.setListener(this);
        overlay.show(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        overlay.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void execute() {
        finish();
    }

}
