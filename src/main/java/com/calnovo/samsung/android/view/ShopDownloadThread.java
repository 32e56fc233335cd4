package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Worker Thread used to download a shop item (magazine)
 *
 * @see ShopActivity
 * @see Thread
 */
final class ShopDownloadThread extends Thread
{
    final ShopActivity activity;

    /**
     * Constructor
     *
     * @param activity Shop Activity
     */
    ShopDownloadThread( ShopActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            // downloads restricted to wifi: warn instead of downloading
            if ( NetworkUtil.isCarrierDownloadRestricted() )
            {
                // The progress dialog is dismissed first so it does not sit behind the warning.
                activity.dismissActivityProgressDialog(); // hide the loading dialog
                new DialogFactory( activity ).buildOkDialog( R.string.dialog_warning_title,
                        R.string.dialog_download_carrier_restricted_wifi_only_msg,
                        new ExitDialogClickListener( this ) ).showIn( activity );
            }
            // However, if the network situation is good, then go ahead and try to download
            else if ( activity.checkHasConnectionOrShowOfflineMessage() )
            {
                // show the loading dialog; dialogs are made on the UI thread, not on this one
                activity.runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        activity.showActivityProgressDialog();
                    }
                } );
                activity.issue.addListener( activity );
                final LibraryManager libInstance = LibraryManager.getInstance();
                // The section is marked as library before the download starts; the catch below
                // reverts it to shop on a server error.
                BaseActivity.setInLibrarySection(); // "mark" that the activity is in library
                libInstance.startIssueDownload( activity.issue ); // start the download process
            }
            else
            {
                // The offline check has already shown its message, so only the progress dialog is
                // dismissed here.
                activity.dismissActivityProgressDialog();
            }
        }
        catch ( ServerException se )
        {
            activity.dismissActivityProgressDialog(); // dismiss whatever dialog was active or showing

            // Known error codes are reported and handed to the issue; any other code posts message
            // 1 to the activity's handler.
            if ( ServerException.isKnownCode( se.getDetail() ) )
            {
                ErrorReporter.report( se ); // report the error
                activity.issue.cancelDownload();
            }
            else
            {
                activity.handler.sendMessage( activity.handler.obtainMessage( 1 ) );
            }
            // Runs for every server error, undoing setInLibrarySection above.
            BaseActivity.setInShopSection(); // so, we set ourselves back to being in Shop

        }
    }
}
