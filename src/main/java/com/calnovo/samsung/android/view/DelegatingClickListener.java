/*
 * Click listener that hands every click, with its view, to the overlay's onIconClicked.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
	private IntroductionOverlay host;
	
	DelegatingClickListener(IntroductionOverlay host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		host.onIconClicked(view);
	}
}
