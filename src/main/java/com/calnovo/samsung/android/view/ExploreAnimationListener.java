/*
 * Drives the explore category transition. While the animation runs, the activity's pausedFlag is
 * true, which makes CategoryClickListener ignore taps. When it ends, the listener hides the view,
 * moves the group, opens the category and clears the flag.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.calnovo.samsung.android.DeviceInfo;

final class ExploreAnimationListener implements Animation.AnimationListener {
	private View view;
	private boolean flag;
	private ViewGroup viewGroup;
	private ExploreActivity activity;
	
	ExploreAnimationListener(ExploreActivity activity, View view, boolean flag, ViewGroup viewGroup) {
		this.activity = activity;
		this.view = view;
		this.flag = flag;
		this.viewGroup = viewGroup;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.INVISIBLE);
		// With flag true, the group's right edge is set to 0; with flag false, its top is set to
		// the screen width.
		if (this.flag) {
			this.viewGroup.setRight(0);
		} else {
			this.viewGroup.setTop(DeviceInfo.getScreenWidth());
		}
		this.activity.goExploreCategory();
		synchronized (this.activity.pausedFlag) {
			this.activity.pausedFlag = false;
		}
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		synchronized (this.activity.pausedFlag) {
			this.activity.pausedFlag = true;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
