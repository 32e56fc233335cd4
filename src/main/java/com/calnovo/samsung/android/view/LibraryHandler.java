/*
 * Applies library updates that are posted as messages to the library activity. These cover list
 * refreshes, opening a book once it is ready, redrawing one book's item, and a maintenance
 * warning. Message 2 is the one the ready-wait thread sends, carrying the book as its object.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class LibraryHandler extends Handler
{
    private LibraryActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    LibraryHandler( LibraryActivity activity )
    {
        this.activity = activity;
    }

    public final void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            case 1:
                // The adapter may not exist yet; the refresh time below is recorded either way.
                if ( this.activity.adapter != null )
                {
                    this.activity.adapter.notifyDataSetChanged();
                }

                // remember the time of the last refresh
                this.activity.lastRefreshTime = System.currentTimeMillis();
                break;

            case 2:
                final DocumentPage book = (DocumentPage) msg.obj;
                // Readiness is checked again because message 2 may carry a book that is not ready.
                // In that case the download spinner, if present, is only hidden.
                if ( book.isReadyToRender() )
                {
                    // book is ready to be opened
                    this.activity.openIssue( book );
                }
                else
                {
                    // hide the download spinner
                    View spinner = this.activity.findViewById( R.id.download_spinner );
                    if ( spinner != null )
                    {
                        spinner.setVisibility( View.INVISIBLE );
                    }
                }
                break;

            case 4:
                final DocumentPage book2 = (DocumentPage) msg.obj;
                this.activity.refreshItemView( book2 );
                break;

            case 3:
                // The progress dialog is dismissed before the warning is shown, so the two are not
                // on screen together.
                this.activity.dismissActivityProgressDialog();
                new DialogFactory( this.activity ).buildLibraryWarningDialog( R.string.service_maintenance ).showIn( activity );
                break;
        }
    }
}
