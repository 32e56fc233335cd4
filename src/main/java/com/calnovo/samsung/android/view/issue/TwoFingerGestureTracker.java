/*
 * Measures a two-finger pinch and reports it to a PageListener. While idle, it waits for a
 * pointer-down with at least two pointers, copies it as the start event and lets the listener
 * decide whether to begin. After that, each move recomputes span, focus and pressure against that
 * start copy. The scale factor is the current span divided by the start span, computed on demand
 * and cached until the next event. Every event is reported as handled.
 */
package com.calnovo.samsung.android.view.issue;

import android.view.MotionEvent;

/**
 * Tracks a two-pointer gesture from second pointer down to a pointer up or cancel. It reports the
 * start to onPinchStart, moves to onPinchMove and the end to onPinchEnd.
 */
public class TwoFingerGestureTracker
{
	
	private static final String TAG = TwoFingerGestureTracker.class.getSimpleName();
	private boolean gestureInProgress;
	private MotionEvent startEvent;
	private MotionEvent currentEvent;
	/**
	 * -1 marks this, cachedSpanLength and scaleFactor stale after each updateState; getScaleFactor
	 * fills them in.
	 */
	private float cachedSpanDeltaLength;
	private float scaleFactor;
	private boolean handled;
	private float focusX;
	private float focusY;
	private float spanDeltaX;
	private float spanDeltaY;
	private float spanX;
	private float spanY;
	private long timeDelta;
	private float pressureSum;
	private float startPressureSum;
	private float cachedSpanLength;
	private PageListener listener;
	
	public TwoFingerGestureTracker(PageListener currentListener)
	{
		this.listener = currentListener;
	}
	
	public final boolean onTouchEvent(MotionEvent motionEvent)
	{
		int action = motionEvent.getAction();
		if(this.handled)
			this.handled = false;
		
		if(!this.gestureInProgress)
		{
			// Only these two action codes, with two or more pointers down, can start a gesture.
			if(((action == 5) || (action == 261)) && (motionEvent.getPointerCount() >= 2))
			{
				// Frees events left over from an earlier gesture before copying the new start.
				resetEvents();
				this.startEvent = MotionEvent.obtain(motionEvent);
				this.timeDelta = 0L;
				updateState(motionEvent);
				
				// If the listener declines, the tracker stays idle and waits for the next
				// qualifying pointer-down.
				this.gestureInProgress = this.listener.onPinchStart(this);
				this.handled = true;
				String message = "mGestureInProgress=" + this.gestureInProgress + " handled=" + this.handled;
			}
		}
		else
		{
			switch(action)
			{
			case MotionEvent.ACTION_MOVE:
				updateState(motionEvent);
				// Moves are passed on only while summed pressure stays above 67% of its start
				// value; a start of 1.0 and a current 0.6 skips the move.
				if((this.pressureSum / this.startPressureSum) > 0.67F)
					this.listener.onPinchMove(this);
				this.handled = true;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				this.listener.onPinchEnd();
				this.gestureInProgress = false;
				resetEvents();
				this.handled = true;
				break;
				
			// Lifting pointer 0 or 1 ends the pinch. The focus is moved to the finger still down
			// before onPinchEnd, so the listener can read it.
			case MotionEvent.ACTION_POINTER_1_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				updateState(motionEvent);
				int remainingIndex;
				if((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0)
					remainingIndex = 1;
				else
					remainingIndex = 0;
				this.focusX = motionEvent.getX(remainingIndex);
				this.focusY = motionEvent.getY(remainingIndex);
				this.listener.onPinchEnd();
				this.gestureInProgress = false;
				resetEvents();
				this.handled = true;
				break;
			}
			String message = "mGestureInProgress=" + this.gestureInProgress + " handled=" + this.handled;
		}
		String message = "handled=" + this.handled;
		
		// Because every event is reported handled, PanZoomTouchHandler returns true whenever an
		// event reaches the tracker.
		if(!this.handled)
			this.handled = true;
		return this.handled;
	}
	
	/**
	 * Always reads pointers 0 and 1. spanX and spanY get the vector between the fingers at start,
	 * and spanDeltaX and spanDeltaY the vector in the current event.
	 */
	private void updateState(MotionEvent motionEvent)
	{
		if(this.currentEvent != null)
			this.currentEvent.recycle();
		this.currentEvent = MotionEvent.obtain(motionEvent);
		this.cachedSpanDeltaLength = -1;
		this.cachedSpanLength = -1;
		this.scaleFactor = -1;
		
		MotionEvent start = this.startEvent;
		
		float startX0 = start.getX(0);
		float startY0 = start.getY(0);
		float startX1 = start.getX(1);
		float startY1 = start.getY(1);
		float x0 = motionEvent.getX(0);
		float y0 = motionEvent.getY(0);
		float x1 = motionEvent.getX(1);
		float y1 = motionEvent.getY(1);
		
		float dx = x1 - x0;
		float dy = y1 - y0;
		this.spanX = (startX1 - startX0);
		this.spanY = (startY1 - startY0);
		this.spanDeltaX = dx;
		this.spanDeltaY = dy;
		// Focus is the fingers' midpoint: (100, 200) and (300, 600) give (200, 400).
		this.focusX = (0.5f * dx + x0);
		this.focusY = (0.5f * dy + y0);
		
		this.timeDelta = (motionEvent.getEventTime() - start.getEventTime());
		
		this.pressureSum = (motionEvent.getPressure(0) + motionEvent.getPressure(1));
		float startPressure = start.getPressure(0) + start.getPressure(1);
		this.startPressureSum = startPressure;
	}
	
	private void resetEvents()
	{
		if(this.startEvent != null)
		{
			this.startEvent.recycle();
			this.startEvent = null;
		}
		if(this.currentEvent != null)
		{
			this.currentEvent.recycle();
			this.currentEvent = null;
		}
	}
	
	public final float getFocusX()
	{
		return this.focusX;
	}
	
	public final float getFocusY()
	{
		return this.focusY;
	}
	
	/**
	 * Fingers 200 px apart at start and 300 px apart now give 1.5.
	 */
	public final float getScaleFactor()
	{
		if(this.scaleFactor == -1)
		{
			if(this.cachedSpanDeltaLength == -1)
			{
				float dx = this.spanDeltaX;
				float dy = this.spanDeltaY;
				this.cachedSpanDeltaLength = ((float)Math.sqrt(dx * dx + dy * dy));
			}
			float currentLength = this.cachedSpanDeltaLength;
			if(this.cachedSpanLength == -1)
			{
				float startDx = this.spanX;
				float startDy = this.spanY;
				this.cachedSpanLength = ((float)Math.sqrt(startDx * startDx + startDy * startDy));
			}
			this.scaleFactor = (currentLength / this.cachedSpanLength);
		}
		return this.scaleFactor;
	}
}
