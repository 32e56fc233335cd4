/*
 * Editor action listener that submits the login form from the keyboard by calling the helper's
 * register().
 */
package com.calnovo.samsung.android.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 4 is the "send" IME action
        if (i != 4) {
            // Other actions return false so the text view applies its default handling.
            return false;
        }
        this.activity.helper.register();
        return true;
    }
}
