/*
 * Runs the adapter's posted messages on the looper of the thread that built the adapter, turning a
 * message code into a dialog, a refresh or an open. Codes 0 to 5, 11 and 12 show a dialog; all but
 * 0 also stop the manager's initializing state, then 3, 4, 5, 11 and 12 refresh the issue carried
 * in obj while 1 and 2 redraw the whole grid. Code 6 routes to openIfRequested, and 20 and 21 only
 * refresh one issue.
 */
package com.calnovo.samsung.android.view.library;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ResponseException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class LibraryHandler extends Handler {

    private LibraryAdapter adapter;

    LibraryHandler(final LibraryAdapter l) {
        adapter = l;
    }

    @Override
    public final void handleMessage(Message msg) {

        LibraryManager manager = LibraryManager.getInstance();

        switch (msg.what) {
            case 0:
                // Obj is the positive shortfall Long from checkSpaceAvailable.
                long freeSpace = (Long)msg.obj;
                DialogFactory factory1 = new DialogFactory(adapter.activity);
                factory1.buildNotEnoughSpaceDialog(freeSpace)
                    .showIn(adapter.activity);
                break;
            case 1:
                // Sent by IssueDownloadThread for an unmapped error code, without an issue, so
                // stopping initialization redraws the whole grid.
                DialogFactory factory3 = new DialogFactory(adapter.activity);
                factory3.buildDefaultServiceExceptionDialog()
                    .showIn(adapter.activity);

                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.notifyDataSetChanged();
                }

                break;
            case 2:
                DialogFactory factory = new DialogFactory(
                        adapter.activity);
                // Expects a ResponseException in obj; its response fills the dialog.
                factory.buildServiceResponseErrorDialog(
                    ((ResponseException)msg.obj)
                    .getResponse()).showIn(adapter.activity);

                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                DialogFactory factoryMaintenance = new DialogFactory(
                        adapter.activity);
                factoryMaintenance
                        .buildAppVersionNotSupportedDialog().showIn(adapter.activity);
                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                }
                break;
            // IssueDownloadThread sends 4 for error code 1, 5 for code 13 and 12 for code 12, each
            // with the issue in obj for the refresh.
            case 4:
                DialogFactory factorySdCard = new DialogFactory(adapter.activity);
                factorySdCard
                    .buildSdCardFullDialog().showIn(adapter.activity);
                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                }
                break;
            case 5:
                DialogFactory factory4 = new DialogFactory(adapter.activity);
                factory4.buildLibraryWarningDialog(
                    R.string.server_magazine_problem).showIn(adapter.activity);
                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                }
                break;
            case 12:
                DialogFactory factory7 = new DialogFactory(adapter.activity);
                factory7.buildLibraryWarningDialog(
                    R.string.server_error_xml_parsing_error)
                    .showIn(adapter.activity);
                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                }
                break;
            case 11:
                DialogFactory factory9 = new DialogFactory(adapter.activity);
                factory9.buildLibraryWarningDialog(
                    R.string.service_maintenance)
                    .showIn(adapter.activity);
                if (manager.isInitializing()) {
                    manager.stopInitializing();
                    adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                }
                break;
            // Sent by onIssueReady and ContinueDownloadListener; openIfRequested still opens only
            // the requested issue.
            case 6:
                DocumentPage issue = (DocumentPage)msg.obj;
                adapter.openIfRequested(issue);
                break;
            case 21:
                // Sent for known server error codes; refreshes the failed issue's cell only while
                // the activity is live.
                if (adapter.activity != null && !adapter.activity.isPaused()) {
                    adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                }
                break;
            case 20:
                // Unlike 21 this does not check the activity; return ends handling just as break
                // would.
                adapter.activity.scheduleItemRefresh((DocumentPage)msg.obj);
                return;
            default:
                break;

        }

    }

}
