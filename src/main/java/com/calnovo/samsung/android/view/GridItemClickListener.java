/*
 * On a grid tap, asks the explore manager to load the article at the tapped position, then closes
 * the mosaic activity.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Listener for click events on explore mosaic grid items
 * Opens selected article
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener
{
    private ExploreMosaicActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    GridItemClickListener( ExploreMosaicActivity activity )
    {
        this.activity = activity;
    }

    public final void onItemClick( AdapterView parent, View clickedView, int position, long id )
    {
        // The adapter position goes to loadArticle unchanged; no id or tag lookup happens in
        // between.
        activity.exploreManager.loadArticle( position );
        // finish is called before the title is read below, so the title lookup still runs after
        // the activity has been asked to close.
        activity.finish();

        com.webtrends.mobile.analytics.f wt = com.webtrends.mobile.analytics.f.b();
        try
        {
            HashMap<String, String> params = new HashMap<String, String>();
            // The title comes from getCurrentArticle, read only after loadArticle has run for this
            // position, and is stored under the key "Excerpt".
            String excerpt = activity.exploreManager.getCurrentArticle().getTitle();
            params.put( "Excerpt", excerpt );
            wt.a( "com.calnovo.samsung.android.view.ExploreMosaicActivity", "Select an article in mosaic view", params );
        }
        catch ( com.webtrends.mobile.analytics.w e )
        {
            wt.v();
            String error = e.getMessage();
            com.webtrends.mobile.analytics.f.b();
        }
    }

}
