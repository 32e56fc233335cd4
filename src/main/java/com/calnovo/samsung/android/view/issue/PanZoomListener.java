/*
 * Turns touch gestures into changes to the surface view's state, pan offset and zoom. It drives a
 * small state machine over ViewState. A scroll while zoomed pans the page, and a scroll while
 * fitted starts a page swipe. A fling while panning starts a pan animation. A pinch from an idle
 * state enters ZOOMING and applies zoom relative to the zoom at pinch start. A double tap switches
 * between zoom 2 and zoom 1. A single tap is tried on page actions first, then on the overlay,
 * then handed to the activity.
 */
package com.calnovo.samsung.android.view.issue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calnovo.samsung.android.model.PageAction;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.BrowseActivity;

public final class PanZoomListener implements ViewGestureListener
{
	final SmartSurfaceView view;
	
	/**
	 * Zoom when the pinch began; onPinchMove scales relative to it.
	 */
	private float pinchStartScale = 1f;
	/**
	 * Focus fixed at pinch start or double tap: the touch point in fit-width mode, otherwise the
	 * current pan offset.
	 */
	private float pinchFocusX = 0;
	private float pinchFocusY = 0;
	
	protected PanZoomListener(SmartSurfaceView view)
	{
		this.view = view;
	}
	
	@Override
	public final boolean onDown(MotionEvent e)
	{
		// A new touch stops a running pan animation, so the finger takes over.
		if(this.view.renderer.getState() == RenderState.PANNING_ANIMATE)
			this.view.renderer.resetAnimation();
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("input >> got fling (").append(velocityX).append(",").append(velocityY).append(")");
		
		ViewState state = this.view.state;
		boolean flag = false;
		// Starts a pan animation only while panning and not already animating; otherwise returns
		// false.
		if(!this.view.renderer.isAnimating() && (state == ViewState.PANNING))
		{
			this.view.renderer.animatePan(velocityX, velocityY);
			flag = true;
		}
		return flag;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
	}
	
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY)
	{
		boolean handled = false;
		
		if(!this.view.renderer.isAnimating())
		{
			float friction;
			float newX;
			
			switch(this.view.state)
			{
			// Falls through: the first scroll while zoomed switches to PANNING and pans in the
			// same call.
			case IDLE_ZOOMED:
				this.view.state = ViewState.PANNING;
			case PANNING:
				friction = this.view.renderer.getPanFriction();
				// The offset moves by the scroll distance times the renderer's friction, then goes
				// through clampFocus for the current zoom.
				newX = this.view.offsetX + (friction * dX);
				float newY = this.view.offsetY + (friction * dY);
				PointF clampedFocus = this.view.clampFocus(this.view.zoomLevel, newX, newY);
				this.view.offsetX = clampedFocus.x;
				this.view.offsetY = clampedFocus.y;
				
				if(this.view.document.hasAnnotations())
					this.view.document.notifyZoomChanged(this.view.zoomLevel, clampedFocus.x, clampedFocus.y);
				
				this.view.renderer.drawCurrentPage();
				this.view.pageOverlay.scale(this.view.zoomLevel, this.view.offsetX, this.view.offsetY);
				return true;
				
			// NAVIGATING, and the first scroll from IDLE_FIT, reach the swipe code below; ZOOMING
			// and any other state return false.
			case NAVIGATING:
				break;
				
			case IDLE_FIT:
				this.view.state = ViewState.NAVIGATING;
				break;
				
			default:
				return handled;
			}
			
			// Horizontal distance from the first down event: from x 400 to x 250 gives -150,
			// halved to -75 when the condition below holds.
			this.view.swipeOffset = ((int)(e2.getX() - e1.getX()));
			// the swipe moves at half speed here
			if(this.view.document.canNavigateTo(this.view.document.getCurrentIndex()) || this.view.document.isCurrentOrPairedPage(this.view.document.getCurrentIndex()))
				this.view.swipeOffset = (this.view.swipeOffset / 2);
			
			// The overlay is paused while the page is being swiped.
			this.view.renderer.drawPage(this.view.document.getCurrentIndex());
			this.view.pageOverlay.pause();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final void onShowPress(MotionEvent e)
	{
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public final boolean onPinchMove(TwoFingerGestureTracker gestureTracker)
	{
		if(!this.view.renderer.isAnimating())
		{
			// Equals the start zoom times the tracker's scale factor: start zoom 1.5 with factor
			// 1.2 gives 1.5 + 0.2 × 1.5 = 1.8.
			float zoomAmount = this.pinchStartScale + ((gestureTracker.getScaleFactor() - 1) * this.pinchStartScale);
			// The focus stays at the point captured in onPinchStart and does not follow the fingers.
			PointF clampedFocus = this.view.clampFocus(zoomAmount, this.pinchFocusX, this.pinchFocusY);
			
			Navigator.applyTransform(this.view.document, zoomAmount, clampedFocus.x, clampedFocus.y);
			// The overlay follows the document's zoom after the transform, not zoomAmount itself.
			this.view.pageOverlay.scale(this.view.document.getZoom(), clampedFocus.x, clampedFocus.y);
		}
		return false;
	}
	
	@Override
	public final boolean onPinchStart(TwoFingerGestureTracker tracker)
	{
		boolean handled = false;
		// A pinch begins only from an idle state, with no animation running and the current page
		// loaded. Returning false keeps the tracker from entering a gesture.
		if((this.view.state.equals(ViewState.IDLE_FIT) || this.view.state.equals(ViewState.IDLE_ZOOMED)) && !this.view.renderer.isAnimating() && this.view.controller.getPageDrawable(this.view.document.getCurrentIndex(), this.view.docSource) != null)
		{
			if(this.view.document.isFitWidth())
			{
				// Fit width: focus on the fingers' midpoint, cut to whole pixels; zoomed: keep the
				// current pan offset.
				this.pinchFocusX = (int)tracker.getFocusX();
				this.pinchFocusY = (int)tracker.getFocusY();
			}
			else
			{
				this.pinchFocusX = this.view.offsetX;
				this.pinchFocusY = this.view.offsetY;
			}
			
			// While ZOOMING, onScroll falls to its default case and ignores scrolls.
			this.view.state = ViewState.ZOOMING;
			this.pinchStartScale = this.view.document.getZoom();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final void onPinchEnd()
	{
		// End handling is put off by 100 ms through GestureEndTask on the UI handler.
		this.view.uiHandler.postDelayed(new GestureEndTask(this), 100L);
	}
	
	@Override
	public final boolean onDoubleTap(MotionEvent event)
	{
		// Skipped when something is selected, when the overlay takes the tap, while animating, or
		// when the page is not loaded. The method returns true in every case.
		if(!this.view.document.isSelected() && !this.view.pageOverlay.dispatchSelect(event) && !this.view.renderer.isAnimating() && this.view.controller.getPageDrawable(this.view.document.getCurrentIndex(), this.view.docSource) != null)
		{
			float newZoom;
			// From fit width, zoom to 2 at the tap point; otherwise go back to 1 at the current
			// offset.
			if(this.view.document.isFitWidth())
			{
				this.pinchFocusX = (int)event.getX();
				this.pinchFocusY = (int)event.getY();
				newZoom = 2f;
			}
			else
			{
				this.pinchFocusX = this.view.offsetX;
				this.pinchFocusY = this.view.offsetY;
				newZoom = 1f;
			}
			this.view.offsetX = this.pinchFocusX;
			this.view.offsetY = this.pinchFocusY;
			this.view.renderer.animateZoom(newZoom, this.view.document.getZoom());
		}
		return true;
	}
	
	@Override
	public final boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event)
	{
		boolean handled = false;
		
		// Tests a 34 by 34 square centred on the tap and shifted down by savedPage. A tap at (100,
		// 200) with savedPage 50 gives the rectangle (83, 233) to (117, 267).
		float touchTop = event.getY() + this.view.savedPage - 17f;
		float touchLeft = event.getX() - 17f;
		RectF rectTouch = new RectF(touchLeft, touchTop, touchLeft + 34f, touchTop + 34f);
		// A copy of the event shifted by savedPage with action 0 (ACTION_DOWN), for the overlay;
		// it is recycled before returning.
		MotionEvent pageEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), 0, event.getX(), event.getY() + this.view.savedPage, event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags());
		
		PageAction action = null;
		PageDrawable pageDrawable = this.view.controller.getPageDrawable(this.view.document.getCurrentIndex(), this.view.docSource);
		if(pageDrawable != null)
			action = pageDrawable.findOverlay(rectTouch);
		
		// A page action comes first. The activity's onPageTap runs only when the overlay also
		// declines, and an overlay hit still returns false.
		if(action != null)
		{
			Navigator.performPageAction(this.view.document, action, this.view.getContext());
			handled = true;
		}
		else if(!this.view.pageOverlay.dispatchTouch(pageEvent))
		{
			((BrowseActivity)this.view.getContext()).onPageTap();
			handled = true;
		}
		pageEvent.recycle();
		return handled;
	}
}
