/*
 * Joins the platform tap and gesture callbacks with PageListener's pinch callbacks in one type.
 */
package com.calnovo.samsung.android.view.issue;

import android.view.GestureDetector;

public abstract interface ViewGestureListener extends GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, PageListener
{
	
}
