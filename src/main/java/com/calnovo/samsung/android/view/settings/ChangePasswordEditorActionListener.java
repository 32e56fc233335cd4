/*
 * Lets the keyboard send action submit a password change: that action calls changePassword on the
 * fragment and is reported as handled, while any other action returns false so the default
 * handling runs.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class ChangePasswordEditorActionListener
  implements TextView.OnEditorActionListener
{
  private AccountSettingsAuthenticatedFragment fragment;

  ChangePasswordEditorActionListener(AccountSettingsAuthenticatedFragment paramAccountSettingsAuthenticatedFragment)
  {
    this.fragment = paramAccountSettingsAuthenticatedFragment;
  }

  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 = EditorInfo.IME_ACTION_SEND
    if (paramInt == 4)
    {
      this.fragment.changePassword();
      return true;
    }
    return false;
  }
}
