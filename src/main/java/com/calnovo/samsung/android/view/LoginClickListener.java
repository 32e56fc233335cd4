/*
 * Click handler shared by the login screen buttons. It routes by view id to the FAQ,
 * forgot-password or submit action, and other ids are ignored.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class LoginClickListener implements View.OnClickListener {
    private LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.faq_button:
                this.activity.tryGoFAQ();
                return;
            case R.id.login_forgot_password:
                this.activity.tryGoForgotPassword();
                return;
            case R.id.login_submit:
                // Submit calls the helper's register(), the same call LoginEditorActionListener
                // makes from the keyboard.
                this.activity.helper.register();
                return;
            default:
                return;
        }
    }
}
