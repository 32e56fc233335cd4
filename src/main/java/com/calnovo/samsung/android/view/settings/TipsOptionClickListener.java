/*
 * Makes the show-tips and never rows a two-option radio group. Both buttons are cleared, the
 * clicked row's button is checked, and TooltipPreferences enables or disables all tooltips to
 * match.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;

final class TipsOptionClickListener
  implements View.OnClickListener
{
  private ManageTipsFragment fragment;

  TipsOptionClickListener(ManageTipsFragment paramManageTipsFragment)
  {
    this.fragment = paramManageTipsFragment;
  }

  public final void onClick(View paramView)
  {
    this.fragment.showTipsButton.setChecked(false);
    this.fragment.neverButton.setChecked(false);
    // Other ids leave both buttons unchecked and the preference unchanged; never_layout falls
    // through to the code after the switch.
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.show_tips_layout:
      this.fragment.showTipsButton.setChecked(true);
      TooltipPreferences.setAllTooltipsEnabled(true);
      return;
    case R.id.never_layout:
    }
    this.fragment.neverButton.setChecked(true);
    TooltipPreferences.setAllTooltipsEnabled(false);
  }
}
