package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;

import com.calnovo.samsung.android.model.PageKey;

/**
 * Fetches a holder's page thumbnail from the owner's cache and posts it to the holder's image
 * view.
 */
final class CoverBitmapLoader implements Runnable
{
    final BrowseThumbnailAdapter owner;

    public TileViewHolder pageHolder;

    /**
     * Constructor
     *
     * @param owner       owner adapter
     * @param holder      page holder
     */
    public CoverBitmapLoader( BrowseThumbnailAdapter owner, TileViewHolder holder )
    {
        this.owner = owner;
        this.pageHolder = holder;
    }

    public final void run()
    {
        PageKey key;
        Bitmap bitmap;

        key = this.pageHolder.item;
        // A cache miss (null) leaves the image view unchanged.
        bitmap = owner.thumbnailCache.get( key );

        // Check if by chance, a recycled view has already been assigned to another item
        if ( this.pageHolder.item == key && bitmap != null )
        {
            // Posting through the view sets the bitmap on the UI thread, 5 ms later.
            this.pageHolder.imageView.postDelayed( new BitmapSetRunnable( this, bitmap ), 5 );
        }
    }
}
