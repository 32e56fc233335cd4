/*
 * Polls a book from a background thread every 100 ms until it reports it is ready to render. When
 * it is ready, the thread posts it to the library activity's handler as message 2 and stops.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.model.DocumentPage;

final class BookReadyWaitThread extends Thread
{
    private LibraryActivity activity; // final
    private DocumentPage book; // final

    /**
     * Constructor
     *
     * @param activity Activity
     * @param book     Book to render
     */
    BookReadyWaitThread( LibraryActivity activity, final DocumentPage book )
    {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public final void run()
    {
        final long startTime = System.currentTimeMillis();
        // The 20000 ms limit with 100 ms sleeps allows about 200 checks. If the book never becomes
        // ready, the loop ends without sending anything.
        while ( System.currentTimeMillis() - startTime < 20000L )
        {
            try
            {
                Thread.sleep( 100 );
            }
            catch ( InterruptedException e )
            {
                e.printStackTrace();
            }

            if ( book.isReadyToRender() )
            {
                // The book travels as the message object, which LibraryHandler's case 2 casts back
                // to DocumentPage.
                activity.handler.sendMessage( this.activity.handler.obtainMessage( 2, this.book ) );
                break;
            }
        }
    }
}
