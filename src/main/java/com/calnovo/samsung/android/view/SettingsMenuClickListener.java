/*
 * Opens the settings section whose id matches the clicked view's id, and passes true through to
 * showSection.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class SettingsMenuClickListener implements View.OnClickListener {
	private SettingsMenuActivity activity;

	SettingsMenuClickListener(SettingsMenuActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showSection(view.getId(), true);
	}
}
