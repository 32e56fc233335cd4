/*
 * Click handler shared by the welcome screen buttons. It routes by view id to the FAQ, register,
 * login or forgot-password action on the activity, and any other id does nothing.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class WelcomeClickListener implements View.OnClickListener {
    private WelcomeActivity activity;

    WelcomeClickListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.faq_button:
                this.activity.tryGoFAQ();
                return;
            case R.id.welcome_register:
                // Register and login call plain go methods, while FAQ and forgot password use the
                // try variants.
                this.activity.goRegister();
                return;
            case R.id.welcome_login:
                this.activity.goLogin();
                return;
            case R.id.welcome_forgot_password:
                this.activity.tryGoForgotPassword();
                return;
            default:
                return;
        }
    }
}
