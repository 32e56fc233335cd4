/*
 * Handles a click on a dialog owned by a LoginController: it opens the library, finishes the
 * activity, opens the market rating and marks the review as done in SessionManager. Any exception
 * from these steps is printed and answered with a system error dialog shown in the same activity.
 */
package com.calnovo.samsung.android.util;

import android.content.DialogInterface;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.BaseActivity;

/**
 * Implements an action when an action is performed on a dialog.
 *
 */
final class LogoutDialogListener implements DialogInterface.OnClickListener {

    private LoginController owner;

    LogoutDialogListener(LoginController activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            this.owner.activity.startActivity(Intents.libraryIntent);
            this.owner.activity.finish();
            SessionManager.getInstance().openMarketRating();
            SessionManager.getInstance().markReviewed();

            this.owner.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            owner.dialog.buildSystemErrorDialog( new ErrorDialogListener(owner)).showIn((BaseActivity) owner.activity);
        }
    }
}
