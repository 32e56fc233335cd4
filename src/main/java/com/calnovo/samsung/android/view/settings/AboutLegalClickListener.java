/*
 * Click handler for the about screen that casts the fragment's host activity to BaseActivity on
 * each click and asks it to open the legal screen through tryGoLegal.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;

import com.calnovo.samsung.android.view.BaseActivity;

final class AboutLegalClickListener
  implements View.OnClickListener
{
  private AboutCalnovoFragment fragment;

  AboutLegalClickListener(AboutCalnovoFragment paramAboutCalnovoFragment)
  {
    this.fragment = paramAboutCalnovoFragment;
  }

  public final void onClick(View paramView)
  {
    ((BaseActivity)this.fragment.activity).tryGoLegal();
  }
}
