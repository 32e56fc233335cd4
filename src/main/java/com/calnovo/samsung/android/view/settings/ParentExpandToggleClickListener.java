/*
 * Works like the help section toggle, except that the children container is looked up in the
 * clicked view's parent while the arrow is looked up in the clicked view itself. A header row can
 * therefore fold the sibling content below it.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovo.samsung.android.R;

final class ParentExpandToggleClickListener
  implements View.OnClickListener
{
  private HelpFragment fragment;

  ParentExpandToggleClickListener(HelpFragment paramHelpFragment)
  {
    this.fragment = paramHelpFragment;
  }

  public final void onClick(View paramView)
  {
    // The cast requires the clicked view to sit inside a ViewGroup.
    View localView = ((ViewGroup)paramView.getParent()).findViewById(R.id.children);
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.expanded_indicator);
    if (localView != null)
    {
      // 0 = View.VISIBLE, 8 = View.GONE
      if (localView.getVisibility() == 0)
      {
        localView.setVisibility(8);
        localImageView.setImageResource(R.drawable.arrow_right);
        return;
      }
      localView.setVisibility(0);
      localImageView.setImageResource(R.drawable.arrow_down);
    }
  }
}
