/*
 * Hides a layout's toolbar with the hide_toolbar animation, but only while the layout's own
 * visibility field says VISIBLE, and keeps that field and the toolbar view in step.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

final class BottomToolbarHideRunnable implements Runnable {

	private BottomToolbarLayout layout;

	BottomToolbarHideRunnable(BottomToolbarLayout layout) {
		this.layout = layout;
	}
	@Override
	public void run() {
		Context c = App.getAppContext();
		// The field is checked instead of the view, so a second run after hiding does nothing.
		if (layout.visibility == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(c, R.anim.hide_toolbar);
			layout.visibility = View.GONE;
			layout.toolbar.startAnimation(animation);
			layout.toolbar.setVisibility(layout.visibility);
		}
	}
	
}
