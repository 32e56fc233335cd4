/*
 * Runs the issue download on its own thread. A ServerException whose detail is a known code is
 * reported. Any other failure is sent to the activity's handler as message 2 with the error code
 * in arg1, but only while the activity is neither paused nor finishing and has a handler.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;

final class BrowseFetchThread extends Thread {

	private BrowseActivity activity;

	BrowseFetchThread(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.controller.startIssueDownload(activity.issue);						
		} catch (ServerException e) {
			if (ServerException.isKnownCode(e.getDetail())) {
				ErrorReporter.report(e);
			} else if (!activity.isPaused() && !activity.isFinishing() && (activity.handler != null)) {
				activity.handler.sendMessage(activity.handler.obtainMessage(2, e.getErrorCode(), 0));
			}

		}
	}

}
