/*
 * Both page-number views always end up gone. The shrink animation plays only in landscape, and
 * only on a side where the page index passes a test that depends on reading direction.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * Hides both side toolbars, animating those that apply to the current page in landscape
 */
final class BrowseToolbarAnimRunnable implements Runnable {
	private BrowseActivity activity;

	BrowseToolbarAnimRunnable(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Animation animShrink = AnimationUtils.loadAnimation(activity, R.anim.hide_toolbar);
		boolean rtl = activity.issue.isRightToLeft();
		
		// In a left-to-right issue the left view animates when the index is above 0, and in a
		// right-to-left issue when it is below the last page index minus 1. The right view uses
		// the mirrored test. For example, at index 0 of a left-to-right issue only the right view
		// animates; at index 3 of 10 both do.
		if (
				Navigator.isLandscape(activity)
				&&
				(
					(!rtl && (activity.issue.getCurrentIndex() > 0)) ||
					(rtl && (activity.issue.getCurrentIndex() < activity.issue.getLastPageIndex() - 1)))
				) {
			activity.pageNumberLeft.startAnimation(animShrink);
		}

		activity.pageNumberLeft.setVisibility(View.GONE);

		if (
				Navigator.isLandscape(activity)
				&&
				(
					(!rtl && (activity.issue.getCurrentIndex() < activity.issue.getLastPageIndex() - 1)) ||
					(rtl && (activity.issue.getCurrentIndex() > 0)))
				) {
			activity.pageNumberRight.startAnimation(animShrink);
		}

		activity.pageNumberRight.setVisibility(View.GONE);
	}
}
