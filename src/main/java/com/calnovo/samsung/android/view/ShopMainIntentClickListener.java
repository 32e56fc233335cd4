package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;

/**
 * Listener that starts the intent stored in the clicked view's tag.
 */
final class ShopMainIntentClickListener implements View.OnClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopMainIntentClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View button)
  {
    // The connection check runs first, so the offline message can appear even when the view
    // carries no intent.
    if (activity.checkHasConnectionOrShowOfflineMessage())
    {
      Intent startActivity = (Intent)button.getTag();
      // A view without an Intent tag does nothing.
      if (startActivity != null)
      {
        activity.startActivity(startActivity);
      }
    }
  }
}
