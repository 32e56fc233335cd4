package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.calnovo.samsung.android.Intents;

/**
 * Listener for the tagged links of the shop main activity.
 */
final class ShopMainTagClickListener implements View.OnClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopMainTagClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View view)
  {
    View localView = view;
    if (localView.getTag() != null)
    {
      Handler hand = new Handler();
      hand.sendEmptyMessage(-1);
      String tagName = localView.getTag().toString();
      // The tag text is the key into shopUrlMap. Tags with no URL are ignored, and the offline
      // message can appear only for known tags.
      String tagUrl = (String) activity.shopUrlMap.get(tagName);
      if (tagUrl != null)
      {
        if (activity.checkHasConnectionOrShowOfflineMessage())
        {
          Intent intent = Intents.shopBuyPageIntent(tagUrl);
          activity.startActivity(intent);
        }
      }
    }
  }
}
