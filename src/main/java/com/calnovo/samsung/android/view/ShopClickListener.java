/*
 * Routes clicks in the shop screen by view id. A bottom-toolbar click only makes the toolbar
 * non-clickable, the library button calls finishToLibrary, and the more button calls goMore. Other
 * ids are ignored.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class ShopClickListener implements View.OnClickListener
{
    private ShopActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    ShopClickListener( ShopActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View clickedView )
    {
        switch ( clickedView.getId() )
        {
            case R.id.bottom_toolbar:
                activity.bottomToolbar.setClickable( false );
                break;

            case R.id.shop_library:
                activity.finishToLibrary(); // take the user back to library
                break;

            case R.id.shop_more:
                activity.goMore();
                break;
        }
    }
}
