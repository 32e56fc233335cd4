/*
 * Hides the single text-mode control with the shrink animation, but only when no action bar is
 * available and the control is currently visible.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;

final class BrowseToolbarHideRunnable implements Runnable {
	private BrowseActivity activity;

	BrowseToolbarHideRunnable(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!ActionBarCompat.isActionBarAvailable()) {
			// The visibility check keeps a repeated run from replaying the animation on a view
			// that is already gone.
			if (activity.textModeSingle.getVisibility() == View.VISIBLE) {
				Animation animShrink = AnimationUtils.loadAnimation(activity, R.anim.hide_toolbar);
				activity.textModeSingle.startAnimation(animShrink);
				activity.textModeSingle.setVisibility(View.GONE);
			}
		}
	}
}
