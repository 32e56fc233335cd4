/*
 * Handles bottom toolbar taps in TOCArticlesSmallActivity by view id. Library and shop finish the
 * activity after navigating, while explore does not finish it. A tap on the toolbar itself makes
 * the toolbar non-clickable.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class TocArticlesSmallClickListener implements View.OnClickListener {

    private TOCArticlesSmallActivity activity;

    TocArticlesSmallClickListener(TOCArticlesSmallActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.library_button:
            activity.goLibrary();
            activity.finish();
            break;
        case R.id.shop_button:
            activity.tryGoShop();
            activity.finish();
            break;
        case R.id.explore_button:
            activity.goExplore();
            break;
        case R.id.bottom_toolbar:
            activity.toolbar.setClickable(false);
            break;
        default:
            break;
        }
    }

}
