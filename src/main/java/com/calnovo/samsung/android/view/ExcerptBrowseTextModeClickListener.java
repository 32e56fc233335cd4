/*
 * Click listener for the excerpt browse screen: every click first hides the page numbers, and only
 * a click on the text mode view then opens the activity's issue; any other id stops after hiding.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * Issue and excerpt browse mode.
 */
final class ExcerptBrowseTextModeClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ExcerptBrowseActivity activity;

	/**
	 * Constructor.
	 */
	ExcerptBrowseTextModeClickListener(ExcerptBrowseActivity activity) {

		this.activity = activity;
	}

	/**
	 * On click callback.
	 */
	public final void onClick(View v) {

		activity.hidePageNumbers();

		switch (v.getId()) {
		case R.id.text_mode:
			Navigator.openIssue(activity.issue, activity);
			break;

		default:
			break;
		}

	}
}
