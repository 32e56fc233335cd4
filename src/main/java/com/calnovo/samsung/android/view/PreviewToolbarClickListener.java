/*
 * Routes the preview screen's shop buttons. Library and explore navigate and then finish the
 * preview screen; more navigates but leaves it open. Any other view id does nothing.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Nav buttons on the PreviewBrowseActivity trigger an activity change.
 *
 */
final class PreviewToolbarClickListener implements View.OnClickListener {
	
	private PreviewBrowseActivity activity;

	PreviewToolbarClickListener(PreviewBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.shop_library:
			activity.goLibrary();
			activity.finish();
			break;
			
		case R.id.shop_more:
			activity.goMore();
			break;
			
		case R.id.shop_explore:
			activity.goExplore();
			activity.finish();
			break;
			
		}
	}
}
