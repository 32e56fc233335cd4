/*
 * Show-password switch for the signed-in account screen. Checking it gives all three password
 * fields a visible input type, and unchecking masks them again, so the three fields always change
 * together.
 */
package com.calnovo.samsung.android.view.settings;

import android.widget.CompoundButton;

final class ShowPasswordCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  private AccountSettingsAuthenticatedFragment fragment;

  ShowPasswordCheckedListener(AccountSettingsAuthenticatedFragment paramAccountSettingsAuthenticatedFragment)
  {
    this.fragment = paramAccountSettingsAuthenticatedFragment;
  }

  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // 145 = text|visiblePassword, 129 = text|password
    if (paramBoolean)
    {
      // All three fields must exist when this fires, since none of them is null-checked.
      this.fragment.currentPasswordField.setInputType(145);
      this.fragment.newPasswordField.setInputType(145);
      this.fragment.retypePasswordField.setInputType(145);
      return;
    }
    this.fragment.currentPasswordField.setInputType(129);
    this.fragment.newPasswordField.setInputType(129);
    this.fragment.retypePasswordField.setInputType(129);
  }
}
