/*
 * Lets the keyboard send action submit the registration form: that action calls submitRegistration
 * and is consumed, while other actions return false and keep their default behaviour.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class RegisterEditorActionListener
  implements TextView.OnEditorActionListener
{
  private AccountSettingsUnauthenticatedFragment fragment;

  RegisterEditorActionListener(AccountSettingsUnauthenticatedFragment paramAccountSettingsUnauthenticatedFragment)
  {
    this.fragment = paramAccountSettingsUnauthenticatedFragment;
  }

  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 = EditorInfo.IME_ACTION_SEND
    if (paramInt == 4)
    {
      this.fragment.submitRegistration();
      return true;
    }
    return false;
  }
}
