/*
 * Routes clicks from the table-of-contents toolbar and its library, shop and explore buttons to
 * the activity, choosing the action by the clicked view's id.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class TOCArticlesClickListener implements View.OnClickListener {

    /** Reference to the parent activity */
    private TOCArticlesActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    TOCArticlesClickListener(TOCArticlesActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param v the clicked view
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        // A click on the toolbar itself only makes it unclickable; ids not listed here are
        // ignored.
        case R.id.toc_articles_toolbar:
            this.activity.toolbar.setClickable(false);
            break;

        case R.id.library_button:
            this.activity.openLibrary();
            break;

        case R.id.shop_button:
            this.activity.tryGoShop();
            break;

        case R.id.explore_button:
            this.activity.goExplore();
            break;

        default:
            break;
        }
    }

}
