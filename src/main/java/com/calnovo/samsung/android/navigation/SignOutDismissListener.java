/*
 * Dismiss handler for the sign-out dialog that clears the activity's sign-out-displayed flag. Like
 * the cancel listener, it casts to BaseActivity, and showSignOutDialog attaches it only when the
 * activity is one.
 */
package com.calnovo.samsung.android.navigation;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.samsung.android.view.BaseActivity;

/**
 * OnDismissListener of sign out dialog.
 */
final class SignOutDismissListener implements DialogInterface.OnDismissListener {

  private Activity activity;

  SignOutDismissListener(Activity aActivity) {
    this.activity = aActivity;
  }

  @Override
  public final void onDismiss(final DialogInterface aDialog) {
    ((BaseActivity) this.activity).setIsSignOutDisplayed(false);
  }

}
