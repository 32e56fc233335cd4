/*
 * Click handler for a help section. It looks up the children container and the arrow inside the
 * clicked view. Visible children are hidden and the arrow points right; hidden children are shown
 * and the arrow points down.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.R;

final class ExpandToggleClickListener
  implements View.OnClickListener
{
  private HelpFragment fragment;

  ExpandToggleClickListener(HelpFragment paramHelpFragment)
  {
    this.fragment = paramHelpFragment;
  }

  public final void onClick(View paramView)
  {
    View localView = paramView.findViewById(R.id.children);
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.expanded_indicator);
    // A clicked view without a children container does nothing.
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
