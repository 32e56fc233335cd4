package com.calnovo.samsung.android.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the featured-excerpt strip once its fade-out has run.
 */
final class ExploreFadeOutListener implements Animation.AnimationListener {
	private ExploreActivity activity;
	private View view;

	ExploreFadeOutListener(ExploreActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
