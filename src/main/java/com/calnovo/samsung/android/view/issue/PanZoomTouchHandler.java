/*
 * Sends each touch event first to a GestureDetector for taps, scrolls and flings. Only when the
 * detector declines does the event go to a TwoFingerGestureTracker for pinches. The tracker exists
 * only if the class-load check finds MotionEvent.ACTION_POINTER_1_DOWN.
 */
package com.calnovo.samsung.android.view.issue;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calnovo.samsung.android.App;

public final class PanZoomTouchHandler implements View.OnTouchListener
{
	private static boolean multiTouchSupported = true;
	
	private GestureDetector gestureDetector = null;
	private TwoFingerGestureTracker scaleTracker = null;
	
	/**
	 * Uses reflection, so platforms without this constant get no pinch tracking instead of
	 * failing.
	 */
	static
	{
		try
		{
			MotionEvent.class.getField("ACTION_POINTER_1_DOWN");
		}
		catch(Exception e)
		{
			multiTouchSupported = false;
		}
	}
	
	public PanZoomTouchHandler(ViewGestureListener listener)
	{
		this.gestureDetector = new GestureDetector(App.getAppContext(), listener);
		// Long press is off, so this detector never calls onLongPress.
		this.gestureDetector.setIsLongpressEnabled(false);
		this.gestureDetector.setOnDoubleTapListener(listener);
		
		if(multiTouchSupported)
		{
			this.scaleTracker = new TwoFingerGestureTracker(listener);
		}
		else
		{
			String className = getClass().getName();
		}
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		boolean handled = this.gestureDetector.onTouchEvent(event);
		if(!handled && (this.scaleTracker != null))
			handled = this.scaleTracker.onTouchEvent(event);
		return handled;
	}
}
