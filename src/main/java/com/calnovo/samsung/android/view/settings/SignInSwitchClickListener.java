/*
 * Counterpart of the sign-in screen's register link: it replaces the fragment in settings_viewer
 * with a new SignInFragment and commits. No back stack entry is added, so the registration
 * fragment is simply swapped out.
 */
package com.calnovo.samsung.android.view.settings;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnovo.samsung.android.R;

final class SignInSwitchClickListener
  implements View.OnClickListener
{
  private AccountSettingsUnauthenticatedFragment fragment;

  SignInSwitchClickListener(AccountSettingsUnauthenticatedFragment paramAccountSettingsUnauthenticatedFragment)
  {
    this.fragment = paramAccountSettingsUnauthenticatedFragment;
  }

  public final void onClick(View paramView)
  {
    FragmentTransaction localFragmentTransaction = this.fragment.getFragmentManager().beginTransaction();
    localFragmentTransaction.replace(R.id.settings_viewer, new SignInFragment());
    localFragmentTransaction.commit();
  }
}
