/*
 * Handles browse-screen messages on the thread the handler was created on. Message 2 carries a
 * server error code in arg1, as BrowseFetchThread sends it, and the code picks which warning
 * dialog to show. Messages 3, 51 and 1 repopulate thumbnails, update the title and mode, or
 * refresh thumbnails.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class BrowseMessageHandler extends Handler {
	private BrowseActivity activity;

	BrowseMessageHandler(BrowseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Messages that arrive while the activity is paused are dropped rather than deferred, so a
		// paused screen never opens a dialog.
		if (!activity.isPaused()) {
			switch (msg.what) {
			case 2:

				// arg1 holds the server error code
				switch (msg.arg1) {
				case 13:
					DialogFactory dsa = new DialogFactory(activity);

					dsa.buildLibraryWarningDialog(R.string.server_magazine_problem).showIn(activity);
					break;

				case 12:
					//XML parsing error						
					DialogFactory dpx = new DialogFactory(activity);

					dpx.buildLibraryWarningDialog(R.string.server_error_xml_parsing_error).showIn(activity);
					break;

				case 1:
					DialogFactory dme = new DialogFactory(activity);

					dme.buildSdCardFullDialog().showIn(activity);

					break;

				case 50:
					DialogFactory dnes = new DialogFactory(activity);

					// arg2 is widened to long and passed as the amount shown in the
					// not-enough-space dialog.
					dnes.buildNotEnoughSpaceDialog((long) msg.arg2).showIn(activity);

					break;

				// Any error code not listed here, including 0, gets the generic service exception
				// dialog.
				default:
					DialogFactory utce = new DialogFactory(activity);

					utce.buildDefaultServiceExceptionDialog().showIn(activity);
					break;
				}

				break;
			case 3:
				// Populate the thumbnails from the issue resources
				activity.populateThumbnails();
				break;

			case 51:
				activity.updateTitleAndMode();
				break;

			case 1:
				activity.refreshThumbnails();
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
}
