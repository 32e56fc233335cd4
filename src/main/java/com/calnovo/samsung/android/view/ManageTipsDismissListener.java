/*
 * Clears the activity's mIsManageTipsDisplayed flag whenever the manage-tips dialog is dismissed,
 * by any route, so the flag does not stay set after the dialog closes.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class ManageTipsDismissListener implements DialogInterface.OnDismissListener {
    private BaseActivity activity;
    
    ManageTipsDismissListener(BaseActivity p_activity)
    {
      activity = p_activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface p_arg0)
    {
      activity.mIsManageTipsDisplayed = false;
    }
  }
