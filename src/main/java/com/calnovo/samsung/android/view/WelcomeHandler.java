/*
 * Handler that holds the welcome activity and overrides no Handler methods.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;

final class WelcomeHandler extends Handler {
    private WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }
}
