/*
 * Click handler on the help screen that asks the hosting BaseActivity to show the introduction
 * overlay through goIntroductionOverlay.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.view.BaseActivity;

final class IntroductionClickListener
  implements View.OnClickListener
{
  private HelpFragment fragment;

  IntroductionClickListener(HelpFragment paramHelpFragment)
  {
    this.fragment = paramHelpFragment;
  }

  public final void onClick(View paramView)
  {
    ((BaseActivity)this.fragment.activity).goIntroductionOverlay();
  }
}
