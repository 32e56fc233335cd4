/*
 * Click handler on the signed-out account screen that asks the hosting BaseActivity to open the
 * legal screen, the same tryGoLegal call the about screen makes.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.view.BaseActivity;

final class LegalClickListener
  implements View.OnClickListener
{
  private AccountSettingsUnauthenticatedFragment fragment;

  LegalClickListener(AccountSettingsUnauthenticatedFragment paramAccountSettingsUnauthenticatedFragment)
  {
    this.fragment = paramAccountSettingsUnauthenticatedFragment;
  }

  public final void onClick(View paramView)
  {
    ((BaseActivity)this.fragment.activity).tryGoLegal();
  }
}
