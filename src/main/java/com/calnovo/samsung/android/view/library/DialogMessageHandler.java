/*
 * Turns codes sent from worker code into dialogs on the library activity. DownloadThread and
 * IssueListAdapter.isReadyToOpen send messages whose what value picks the dialog. For every error
 * code except NOT_ENOUGH_SPACE_EXC, it also stops the library manager's initialization if it is
 * running and refreshes the list so the rows redraw. The handler is created by the adapter's field
 * initializer with the no-argument Handler constructor, so it is bound to the Looper of the thread
 * that built the adapter, and dialogs appear there.
 */
package com.calnovo.samsung.android.view.library;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ResponseException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class DialogMessageHandler extends Handler {

    /**
     * The adapter whose activity hosts the dialogs; it must still hold its activity when a message
     * arrives, since each case reads owner.activity.
     */
    private IssueListAdapter owner;

    /**
     * Message codes read in handleMessage. DownloadThread maps ServerException error code 1 to
     * SD_CARD_FULL (4) and error code 12 to SP_SERVER_PARSERXML_ERROR, whose value happens to
     * equal that error code.
     */
    static final int NOT_ENOUGH_SPACE_EXC = 0;
    static final int SERVICE_EXCEPTION = 1;
    static final int RESPONSE_EXCEPTION = 2;
    static final int APP_VERSION_NOT_SUPPORTED = 3;
    static final int SD_CARD_FULL = 4;
    static final int SERVER_EXCEPTION = 5;
    static final int SP_SERVER_PARSERXML_ERROR = 12;

    DialogMessageHandler(final IssueListAdapter aowner) {
        this.owner = aowner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // A new DialogFactory is built for each message from the adapter's current activity.
        DialogFactory dFactory = null;
        LibraryManager downloadManager = LibraryManager.getInstance();
        switch (msg.what) {
            case DialogMessageHandler.SERVICE_EXCEPTION:
                dFactory = new DialogFactory(owner.activity);
                dFactory.buildDefaultServiceExceptionDialog().showIn(owner.activity);

                // Stopping initialization and calling notifyDataSetChanged makes the list call
                // getView again, so row states match the aborted work.
                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                    owner.notifyDataSetChanged();
                }

                break;
            case DialogMessageHandler.RESPONSE_EXCEPTION:
                dFactory = new DialogFactory(owner.activity);
                // This case requires msg.obj to be a ResponseException; any other object makes the
                // cast throw ClassCastException.
                ResponseException resExc = ((ResponseException) msg.obj);
                dFactory.buildServiceResponseErrorDialog(resExc.getResponse()).showIn(owner.activity);

                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                    owner.notifyDataSetChanged();
                }

                break;
            case DialogMessageHandler.NOT_ENOUGH_SPACE_EXC:
                // msg.obj must be a positive Long. isReadyToOpen sends the negated space left
                // after download, so -3000 arrives as 3000.
                Long diff = (Long) msg.obj;

                // Unlike the other error cases, this one leaves initialization running and only
                // shows the dialog with the missing amount.
                dFactory = new DialogFactory(owner.activity);
                dFactory.buildNotEnoughSpaceDialog(diff.longValue()).showIn(owner.activity);
                break;
            case DialogMessageHandler.APP_VERSION_NOT_SUPPORTED:

                dFactory = new DialogFactory(owner.activity);
                dFactory.buildAppVersionNotSupportedDialog().showIn(owner.activity);

                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                    owner.notifyDataSetChanged();
                }
                break;
            case DialogMessageHandler.SD_CARD_FULL:

                dFactory = new DialogFactory(owner.activity);
                dFactory.buildSdCardFullDialog().showIn(owner.activity);

                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                    owner.notifyDataSetChanged();
                }
                break;
            // Server errors show a warning built from a string resource rather than a dedicated
            // dialog.
            case DialogMessageHandler.SERVER_EXCEPTION:
                dFactory = new DialogFactory(owner.activity);
                dFactory.buildLibraryWarningDialog(R.string.service_maintenance).showIn(owner.activity);
                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                    owner.notifyDataSetChanged();
                }
                break;
            case DialogMessageHandler.SP_SERVER_PARSERXML_ERROR:
                dFactory = new DialogFactory(owner.activity);
                dFactory.buildLibraryWarningDialog(R.string.server_error_xml_parsing_error).showIn(owner.activity);
                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                    owner.notifyDataSetChanged();
                }
            // Unknown codes are ignored.
            default:
                break;
        }

    }
}
