/*
 * Builds an Android rotation animation from stored start and end angles, turning about a supplied
 * pivot when one is given.
 */
package com.calnovo.samsung.android.model;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Creates rotation animations
 *
 */
public final class RotationAnimator extends BaseAnimation 
{
	private String label;
	/**
	 * Angles are in degrees, as RotateAnimation expects, and both default to 0, which gives no
	 * rotation.
	 */
	private int startAngle, endAngle;
	public final void setLabel(String label) 
	{
		this.label = label;
	}

	public final void setStartAngle(int startAngle) 
	{
		this.startAngle = startAngle;
	}

	public final void setEndAngle(int endAngle) 
	{
		this.endAngle = endAngle;
	}

	/**
	 * Uses the pivot only when both coordinates are set (-1 means unset)
	 */
	@Override
	public final Animation buildAnimation(float pivotX, float pivotY) 
	{
		// With pivot (50, -1), the two-argument constructor is used, so the rotation turns about
		// the view's top-left corner rather than (50, y).
		return pivotX != -1 && pivotY != -1
				? new RotateAnimation(startAngle, endAngle, pivotX, pivotY)
				: new RotateAnimation(startAngle, endAngle);
	}
}
