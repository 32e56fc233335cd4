/*
 * Maps the tapped position to a page index and removes pending message 1 from both activity
 * handlers, so neither delivers it after the screen closes. It then finishes the thumbnails screen
 * and goes to that page of the issue.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.navigation.Navigator;

/**
 * A thumbnail has been selected, so open the respective page.
 *
 */
final class TOCThumbnailsItemClickListener implements AdapterView.OnItemClickListener {

	private TOCThumbnailsActivity activity;

	TOCThumbnailsItemClickListener(TOCThumbnailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		int pageNumber = activity.getPageIndex(position);
		activity.scrollHandler.removeMessages(1);
		activity.handler.removeMessages(1);
		activity.finish();
		Navigator.goToPage(activity.issue, pageNumber, false);
	}
}
