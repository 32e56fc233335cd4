/*
 * Makes six auto-download rows act as one radio group. A click first clears all six checkboxes on
 * the fragment. It then stores the clicked view's resource entry name as the setting and checks
 * only the box that matches that view's id.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

final class AutoDownloadOptionClickListener
  implements View.OnClickListener
{
  private WifiAutoDownloadFragment fragment;

  AutoDownloadOptionClickListener(WifiAutoDownloadFragment paramWifiAutoDownloadFragment)
  {
    this.fragment = paramWifiAutoDownloadFragment;
  }

  public final void onClick(View paramView)
  {
    // Clearing every box first means at most one box is checked once the switch sets the chosen
    // one.
    this.fragment.offCheckbox.setChecked(false);
    this.fragment.oneMonthCheckbox.setChecked(false);
    this.fragment.twoMonthsCheckbox.setChecked(false);
    this.fragment.threeMonthsCheckbox.setChecked(false);
    this.fragment.sixMonthsCheckbox.setChecked(false);
    this.fragment.allCheckbox.setChecked(false);
    // The choice is kept for the next start of the screen.
    App.cacheSetting(WifiAutoDownloadFragment.prefKey, paramView.getResources().getResourceEntryName(paramView.getId()));
    // An id outside the six rows returns with every box cleared, after the setting has already
    // been written, and all_view falls through to the check after the switch. Example: clicking
    // two_months_view stores "two_months_view" and checks only twoMonthsCheckbox.
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.off_view:
      this.fragment.offCheckbox.setChecked(true);
      return;
    case R.id.one_month_view:
      this.fragment.oneMonthCheckbox.setChecked(true);
      return;
    case R.id.two_months_view:
      this.fragment.twoMonthsCheckbox.setChecked(true);
      return;
    case R.id.three_months_view:
      this.fragment.threeMonthsCheckbox.setChecked(true);
      return;
    case R.id.six_months_view:
      this.fragment.sixMonthsCheckbox.setChecked(true);
      return;
    case R.id.all_view:
    }
    this.fragment.allCheckbox.setChecked(true);
  }
}
