/*
 * Routes clicks in the library screen by view id to the library activity. These cover navigation
 * to shop, more and explore, opening the sort options, and choosing date or title as the sort key.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class LibraryClickListener implements View.OnClickListener
{
    private LibraryActivity activity;

    /**
     * Constructor
     *
     * @param activity    Activity
     */
    LibraryClickListener( LibraryActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View clickedView )
    {
        switch ( clickedView.getId() )
        {
            case R.id.bottom_toolbar:
                // A click on the bottom toolbar itself only changes its clickable flag, setting it
                // to true here.
                this.activity.bottomToolbar.setClickable( true );
                break;

            case R.id.shop_button:
                this.activity.goShop();
                break;

            case R.id.more_button:
                this.activity.goMore();
                break;

            case R.id.explore_button:
                this.activity.goExplore();
                break;

            case R.id.button_delete:
                this.activity.openSortOptions();
                break;

            case R.id.library_top_btn_date:
                // Sort keys are passed as the plain strings "date" and "title"; this listener
                // hands setSortKey no other values.
                this.activity.setSortKey( "date" );
                break;

            case R.id.library_top_btn_title:
                this.activity.setSortKey( "title" );
                break;
        }
    }

}
