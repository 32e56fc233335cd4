/*
 * Click handler on the sign-in screen that asks the hosting BaseActivity to open the
 * forgotten-password flow through tryGoForgotPassword.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.view.BaseActivity;

final class ForgotPasswordClickListener
  implements View.OnClickListener
{
  private SignInFragment fragment;

  ForgotPasswordClickListener(SignInFragment paramSignInFragment)
  {
    this.fragment = paramSignInFragment;
  }

  public final void onClick(View paramView)
  {
    ((BaseActivity)this.fragment.activity).tryGoForgotPassword();
  }
}
