package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.model.ContentKind;
import com.calnovo.samsung.android.model.ContentListener;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.ThumbnailRef;

/**
 * Listens for content loads. When a page thumbnail arrives for a grid position now on screen, it
 * marks an update as pending and sends message 1, with the activity, to the activity's
 * scrollHandler, which redraws the visible thumbnails. Other content kinds and refreshes are
 * ignored.
 */
final class TocThumbnailsListener implements ContentListener {
	private TOCThumbnailsActivity activity;

	TocThumbnailsListener(TOCThumbnailsActivity paramTOCThumbnailsActivity) {
		this.activity = paramTOCThumbnailsActivity;
	}

	@Override
	public final void onContentReady(ContentRef paramContentRef) {
		ContentKind localContentKind = paramContentRef.getKind();
		if (localContentKind.equals(ContentKind.THUMBNAIL)) {
			int i = ((ThumbnailRef) paramContentRef).getPageIndex();
			// The page index is compared directly with grid positions, so a thumbnail for page 12
			// causes a redraw when the visible positions are 8 to 15, but not when they are 0 to
			// 7.
			if (activity.grid != null
					&& i >= activity.grid.getFirstVisiblePosition()
					&& i <= activity.grid.getLastVisiblePosition()) {
				Handler localHandler = activity.scrollHandler;
				Message localMessage = localHandler.obtainMessage(1,
						this.activity);
				// The flag is set before the message is sent, so it is already true when the
				// handler runs.
				activity.pendingUpdate = true;
				localHandler.sendMessage(localMessage);
			}
		}
	}

	@Override
	public final void onRefresh() {
	}
}
