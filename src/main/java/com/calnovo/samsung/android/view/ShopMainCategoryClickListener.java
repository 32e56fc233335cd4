/*
 * Opens a shop category screen for the tapped category view. The screen is built from the title,
 * subtitle and image URL of the ShopInfo stored as that view's tag.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopInfo;

final class ShopMainCategoryClickListener implements View.OnClickListener
{
    private ShopMainActivity mainActivity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    ShopMainCategoryClickListener( ShopMainActivity activity )
    {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick( View clickedView )
    {
        if ( this.mainActivity.checkHasConnectionOrShowOfflineMessage() )
        {
            // The clicked view's tag must hold a ShopInfo; any other tag makes this cast throw.
            ShopInfo si = (ShopInfo) clickedView.getTag();
            Intent intent = Intents.shopCategoryIntent( si.getTitle(), si.getSubtitle(), si.getImageUrl() );
            mainActivity.startActivity( intent );
        }
    }

}
