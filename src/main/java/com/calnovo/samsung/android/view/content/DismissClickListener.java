/*
 * Click handler that closes a web overlay: it hides the overlay's web view and cover view, then
 * detaches both from the given container.
 */
package com.calnovo.samsung.android.view.content;

import android.view.View;
import android.widget.FrameLayout;

final class DismissClickListener implements View.OnClickListener {
	private WebOverlayView overlay;
	private FrameLayout container;

	DismissClickListener(WebOverlayView view, FrameLayout layout) {
		this.overlay	= view;
		this.container  = layout;
	}
	
	@Override
	public final void onClick(View v) {
		this.overlay.webView.setVisibility(View.INVISIBLE);
		this.overlay.overlayView.setVisibility(View.INVISIBLE);
		this.container.removeView(overlay.webView);
		this.container.removeView(overlay.overlayView);
	}
}
