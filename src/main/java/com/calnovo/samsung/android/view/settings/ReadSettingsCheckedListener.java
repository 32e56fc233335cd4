/*
 * Maps a reading-settings switch to sleep mode in reverse: checking it disables sleep mode through
 * SessionManager and unchecking it enables sleep mode, so the stored flag is the opposite of the
 * switch.
 */
package com.calnovo.samsung.android.view.settings;

import android.widget.CompoundButton;

import com.calnovo.samsung.android.config.SessionManager;

final class ReadSettingsCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  private ReadSettingsFragment fragment;

  ReadSettingsCheckedListener(ReadSettingsFragment paramReadSettingsFragment)
  {
    this.fragment = paramReadSettingsFragment;
  }

  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      SessionManager.setSleepModeEnabled(false);
      return;
    }
    SessionManager.setSleepModeEnabled(true);
  }
}
