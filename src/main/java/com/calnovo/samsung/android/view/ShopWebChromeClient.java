/*
 * Copies the shop web view's load progress, from 0 to 100, into the activity's progress bar. At
 * 100 it removes the bar from the layout with GONE and calls hideProgress.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ShopWebChromeClient extends WebChromeClient
{
    private ShopActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    ShopWebChromeClient( ShopActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged( WebView view, int newProgress )
    {
        activity.downloadProgress.setProgress( newProgress );
        // Only an exact value of 100 ends the display, and nothing here makes the bar visible
        // again on a later load.
        if ( newProgress == 100 )
        {
            final ProgressBar pbar = this.activity.downloadProgress;
            pbar.setVisibility( View.GONE );

            // page has loaded; hide the progress
            this.activity.hideProgress();
        }
    }
}
