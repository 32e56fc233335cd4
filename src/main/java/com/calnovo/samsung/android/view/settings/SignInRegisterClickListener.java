/*
 * Switches the settings panel from sign-in to registration. It replaces whatever fragment is in
 * settings_viewer with a new AccountSettingsUnauthenticatedFragment in one committed transaction,
 * and no back stack entry is added.
 */
package com.calnovo.samsung.android.view.settings;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnovo.samsung.android.R;

final class SignInRegisterClickListener
  implements View.OnClickListener
{
  private SignInFragment fragment;

  SignInRegisterClickListener(SignInFragment paramSignInFragment)
  {
    this.fragment = paramSignInFragment;
  }

  public final void onClick(View paramView)
  {
    FragmentTransaction localFragmentTransaction = this.fragment.getFragmentManager().beginTransaction();
    localFragmentTransaction.replace(R.id.settings_viewer, new AccountSettingsUnauthenticatedFragment());
    localFragmentTransaction.commit();
  }
}
