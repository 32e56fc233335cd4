/*
 * Checks for a signed-in session and an active network, asks the server for the library status,
 * and reports the result to the library manager by posting a numbered message on its handler. The
 * only codes it sends are 1, 2, 10 and 11. It posts nothing when there is no session. It also
 * posts nothing when the server throws an exception with a known code; that exception goes to
 * ErrorReporter.report instead. It uses only the manager's handler and database fields.
 */
package com.calnovo.samsung.android.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.LibraryStatusResponse;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;

final class ConnectivityCheckTask implements Runnable {
    private LibraryManager downloader;

    ConnectivityCheckTask(LibraryManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        // Without a current session the task ends here and posts no message.
        ResolvedLink session = SessionManager.getInstance().getCurrentSession();
        if (session != null) {
            Context appContext = App.getAppContext();
            ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A missing or disconnected active network skips the server call, and the else branch
            // posts message 2.
            if (info != null && info.isConnected()) {
                LibraryStatusResponse response = null;
                try {
                    response = ErrorReporter.fetchLibraryStatus(session.getExtra(),
                            downloader.database);
                } catch (ServerException e) {
                    e.printStackTrace();

                    // An exception whose detail is not a known code is treated like having no
                    // network and posts message 2. A known code is passed to ErrorReporter.report,
                    // and no handler message follows.
                    if (!ServerException.isKnownCode(e.getDetail())) {
                        downloader.handler.sendMessage(
                                downloader.handler.obtainMessage(2));
                        return;
                    } else {
                        ErrorReporter.report(e);
                        return;
                    }
                }

                Message statusMessage = null;
                // The checks run in order. APP_VERSION_NOT_SUPPORTED gives 10.
                // SYSTEM_NOT_AVAILABLE gives 11, but only with status 0. Anything else gives 1,
                // including a null response or SYSTEM_NOT_AVAILABLE with a non-zero status.
                if (response != null &&
                        "APP_VERSION_NOT_SUPPORTED".equals(response.getErrorCode())) {
                    statusMessage = downloader.handler.obtainMessage(10);
                } else if (response != null &&
                        "SYSTEM_NOT_AVAILABLE".equals(response.getErrorCode()) &&
                        response.getStatus() == 0) {
                    statusMessage = downloader.handler.obtainMessage(11);
                } else {
                    statusMessage = downloader.handler.obtainMessage(1);
                }

                downloader.handler.sendMessage(statusMessage);
            } else {
                downloader.handler.sendMessage(
                        downloader.handler.obtainMessage(2));
            }
        }
    }
}
