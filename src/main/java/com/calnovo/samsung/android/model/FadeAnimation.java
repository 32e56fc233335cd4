/*
 * Holds a start and an end alpha and turns them into an Android AlphaAnimation. Both values stay
 * zero until their setters are called.
 */
package com.calnovo.samsung.android.model;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class FadeAnimation extends BaseAnimation {
	private float fromAlpha;
	private float toAlpha;

	public final void setFromAlpha(float alpha) {
		fromAlpha = alpha;
	}

	/**
	 * Returns the end alpha, not the start alpha.
	 */
	public final float getAlpha() {
		return this.toAlpha;
	}

	public final void setToAlpha(float alpha) {
		this.toAlpha = alpha;
	}

	@Override
	public final Animation buildAnimation(float scale, float toScale) {
        return new AlphaAnimation(fromAlpha, toAlpha);
	}
}
