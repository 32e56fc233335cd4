/*
 * Click handler that starts a password change by calling changePassword on the signed-in account
 * fragment, the same call the keyboard send action makes.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

final class ChangePasswordClickListener
  implements View.OnClickListener
{
  private AccountSettingsAuthenticatedFragment fragment;

  ChangePasswordClickListener(AccountSettingsAuthenticatedFragment paramAccountSettingsAuthenticatedFragment)
  {
    this.fragment = paramAccountSettingsAuthenticatedFragment;
  }

  public final void onClick(View paramView)
  {
    this.fragment.changePassword();
  }
}
