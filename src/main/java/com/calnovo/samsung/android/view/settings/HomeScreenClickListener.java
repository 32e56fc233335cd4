/*
 * Makes the explore, read and shop rows a radio group for the start screen: all three buttons are
 * cleared, then the clicked row's button is checked and its index is saved under
 * settings_menu_home_screen.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.R;

final class HomeScreenClickListener
  implements View.OnClickListener
{
  private AccountSettingsAuthenticatedFragment fragment;

  HomeScreenClickListener(AccountSettingsAuthenticatedFragment paramAccountSettingsAuthenticatedFragment)
  {
    this.fragment = paramAccountSettingsAuthenticatedFragment;
  }

  public final void onClick(View paramView)
  {
    this.fragment.exploreRadioButton.setChecked(false);
    this.fragment.readRadioButton.setChecked(false);
    this.fragment.shopRadioButton.setChecked(false);
    // The saved indexes are 0 explore, 1 read and 2 shop, and commit writes them at once. Other
    // ids leave all three buttons unchecked and save nothing; shop_layout falls through to the
    // code after the switch.
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.explore_layout:
      this.fragment.exploreRadioButton.setChecked(true);
      this.fragment.prefs.edit().putInt("settings_menu_home_screen", 0).commit();
      return;
    case R.id.read_layout:
      this.fragment.readRadioButton.setChecked(true);
      this.fragment.prefs.edit().putInt("settings_menu_home_screen", 1).commit();
      return;
    case R.id.shop_layout:
    }
    this.fragment.shopRadioButton.setChecked(true);
    this.fragment.prefs.edit().putInt("settings_menu_home_screen", 2).commit();
  }
}
