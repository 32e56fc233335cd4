/*
 * Click listener for preview buttons. It hides the toolbar for every clicked view, then opens the
 * issue through the navigator only when the view is the text_mode button.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * Text mode triggers the text-only contents of a Publication.
 *
 */
final class PreviewCreateCallback implements View.OnClickListener {
	
	private PreviewBrowseActivity activity;

	PreviewCreateCallback(PreviewBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideToolbar(true);
		switch (v.getId()) {

		case R.id.text_mode:
			Navigator.openIssue(activity.issue, activity);
			break;

		}
	}
}
