/*
 * Handler that holds the login activity and overrides no Handler methods.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;

final class LoginHandler extends Handler {
    private LoginActivity activity;

    LoginHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
