/*
 * Click listener that opens the browse activity's current issue through the navigator, whatever
 * view was clicked.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.navigation.Navigator;

final class BrowseTextModeClickListener implements View.OnClickListener {

	private BrowseActivity activity;

	BrowseTextModeClickListener(BrowseActivity browseActivity) {
		this.activity = browseActivity;
	}

	@Override
	public void onClick(View arg0) {
		Navigator.openIssue(activity.issue, activity);
	}
}
