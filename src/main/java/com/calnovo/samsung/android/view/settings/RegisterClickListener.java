/*
 * Click handler on the signed-out account screen that submits the registration form through
 * submitRegistration, as the keyboard send action also does.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

final class RegisterClickListener
  implements View.OnClickListener
{
  private AccountSettingsUnauthenticatedFragment fragment;

  RegisterClickListener(AccountSettingsUnauthenticatedFragment paramAccountSettingsUnauthenticatedFragment)
  {
    this.fragment = paramAccountSettingsUnauthenticatedFragment;
  }

  public final void onClick(View paramView)
  {
    this.fragment.submitRegistration();
  }
}
