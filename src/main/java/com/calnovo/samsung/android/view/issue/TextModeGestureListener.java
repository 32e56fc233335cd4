/*
 * Handles gestures on a TextModeView: a double tap low on the screen pages the view down, and a
 * long press opens its context menu through the view's activity.
 */
package com.calnovo.samsung.android.view.issue;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TextModeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private TextModeView webView;

	TextModeGestureListener(TextModeView webView) {
		super();

		this.webView = webView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		super.onDoubleTap(e);

		// double-tap in the lower third of the screen pages down
		if (e.getY() > this.webView.getContext().getResources()
				.getDisplayMetrics().heightPixels * 0.6667) {
			// The threshold uses the display height, not the view height; on a 1920-pixel display
			// it is y above about 1280.
			this.webView.pageDown(false);
		}

		return true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		super.onLongPress(event);

		this.webView.showContextMenuForChild(this.webView.getRootView());
		// activity must be set through setActivity before a long press.
		this.webView.activity.openContextMenu(this.webView);
	}

}
