/*
 * Keyboard send handler on the sign-in screen: the send action calls register on the fragment's
 * accountHelper and is consumed, and other actions return false.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class SignInEditorActionListener
  implements TextView.OnEditorActionListener
{
  private SignInFragment fragment;

  SignInEditorActionListener(SignInFragment paramSignInFragment)
  {
    this.fragment = paramSignInFragment;
  }

  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 = EditorInfo.IME_ACTION_SEND
    if (paramInt == 4)
    {
      this.fragment.accountHelper.register();
      return true;
    }
    return false;
  }
}
