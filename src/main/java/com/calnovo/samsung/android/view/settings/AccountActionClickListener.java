/*
 * Click handler for the signed-in account screen that passes the fragment's activity to Navigator
 * so a sign-out dialog is shown; it changes no account state itself.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.navigation.Navigator;

final class AccountActionClickListener
  implements View.OnClickListener
{
  private AccountSettingsAuthenticatedFragment fragment;

  AccountActionClickListener(AccountSettingsAuthenticatedFragment paramAccountSettingsAuthenticatedFragment)
  {
    this.fragment = paramAccountSettingsAuthenticatedFragment;
  }

  public final void onClick(View paramView)
  {
    Navigator.showSignOutDialog(this.fragment.activity);
  }
}
