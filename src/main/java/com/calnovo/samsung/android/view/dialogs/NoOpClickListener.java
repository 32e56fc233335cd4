/*
 * Click listener whose onClick does nothing, so a view using it is clickable but its taps have no
 * effect.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	private ManageTipsContentInitializer owner;

	NoOpClickListener(final ManageTipsContentInitializer owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
	}
}
