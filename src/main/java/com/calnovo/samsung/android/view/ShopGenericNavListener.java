/*
 * Routes clicks on the generic issue list's bottom navigation bar to its activity. The library,
 * more and explore buttons call the matching go method, and a click on the toolbar itself only
 * makes it clickable. Any other id is ignored.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Listener for generic issue list navigation bar.
 */
final class ShopGenericNavListener implements View.OnClickListener
{
  private ShopGenericIssueListActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopGenericNavListener(ShopGenericIssueListActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View view)
  {
    switch (view.getId())
    {
      case R.id.bottom_toolbar:
        activity.bottomToolbar.setClickable(true);
        break;
      case R.id.shop_library:
        activity.goLibrary();
        break;
      case R.id.shop_more:
        activity.goMore();
        break;
      case R.id.shop_explore:
        activity.goExplore();
        break;
      default:
    }
  }
}
