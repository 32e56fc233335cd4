/*
 * Focus listener for the login email and password fields. It swaps the field's background between
 * the activity's focused and normal drawables as focus arrives and leaves.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class LoginFocusChangeListener implements View.OnFocusChangeListener {
    private LoginActivity activity;

    LoginFocusChangeListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final void onFocusChange(View view, boolean z) {
        switch (view.getId()) {
            case R.id.login_email:
                // The field is read from the activity and skipped when null. The view argument is
                // used only for its id.
                if (this.activity.emailField != null) {
                    if (z) {
                        // z is true when the field gains focus and false when it loses it.
                        this.activity.emailField.setBackgroundDrawable(this.activity.focusedBackground);
                        return;
                    } else {
                        this.activity.emailField.setBackgroundDrawable(this.activity.normalBackground);
                        return;
                    }
                }
                return;
            case R.id.login_password:
                if (this.activity.passwordField != null) {
                    if (z) {
                        this.activity.passwordField.setBackgroundDrawable(this.activity.focusedBackground);
                        return;
                    } else {
                        this.activity.passwordField.setBackgroundDrawable(this.activity.normalBackground);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
