package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * Asks the TOCThumbnailsActivity passed with a message to refresh its thumbnails.
 */
final class ThumbnailMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Message 1 must carry the TOCThumbnailsActivity in obj. Other codes are ignored.
		switch (msg.what) {
			case 1:
				((TOCThumbnailsActivity) msg.obj).refreshVisibleThumbnails(false);
				break;
		}
	}
}
