package com.calnovo.samsung.android.view.dialogs;

import android.view.View;

/**
 * Forwards a view click to the DialogActivity passed as an argument
 */
final class DialogActivityClickListener implements View.OnClickListener {
	private DialogActivity activity;

	DialogActivityClickListener(final DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Every click is forwarded the same way; the clicked view is not passed on.
		this.activity.returnToSplash();
	}

}
