/*
 * Cancel handler for the sign-out dialog: clears the activity's sign-out-displayed flag and asks
 * SessionManager to update widgets. The cast to BaseActivity holds because showSignOutDialog
 * attaches this listener only for BaseActivity instances.
 */
package com.calnovo.samsung.android.navigation;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.BaseActivity;

/**
 * OnCancelListener of sign out dialog.
 */
final class SignOutCancelListener implements DialogInterface.OnCancelListener {

  private Activity activity;

  SignOutCancelListener(Activity aActivity) {
    this.activity = aActivity;
  }

  @Override
  public final void onCancel(final DialogInterface aDialog) {
    ((BaseActivity) this.activity).setIsSignOutDisplayed(false);
    SessionManager.updateWidgets();
  }

}
