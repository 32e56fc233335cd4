package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.model.BaseAnimation;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.IssueEntry;
import com.calnovo.samsung.android.model.PageLink;
import com.calnovo.samsung.android.model.RegionBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * <p>Manages the interactive overlay views laid over the current page.</p>
 */
public final class PageViewManager {
	
	/** Load the overlays of the current page. */
	private static final int MSG_LOAD = 1;
	
	/** Clear the current overlays. */
	private static final int MSG_CLEAR = 2;
	
	/** Scroll message. */
	private static final int MSG_SCROLL = 3;
	
	/** Scale message, carries a scale matrix. */
	private static final int MSG_SCALE = 4;

	/** Message sent by {@link #pause()}. */
	private static final int MSG_START = 5;
	
	/** Message sent by {@link #resume()}. */
	private static final int MSG_STOP = 6;

	/** Root element for all overlays. */
	FrameLayout container;
	
	/** Delegate handling and invocation of overlay views. */
	private OverlayManager factory;

	private DocumentPage pageState;

	private RectF bounds;

	private ImageView backgroundView;

	/** Overlays created for the current page. */
	List views = new ArrayList();

	/** Handler that processes the page messages. */
	private Handler handler;

   private String videoPath1 = "/sdcard/sample1.mp4";

   private String videoPath2 = "/sdcard/sample2.mp4";

   private String audioPath = "/sdcard/audio_sample1.mp3";

	/** 
	 * Constructor. Specifies the parent container for the overlays.
	 */
	public PageViewManager(FrameLayout box) {
		// Public operations post messages to OverlayHandler and return before the work is done.
		// Only setBounds and the dispatch methods act directly.
		this.handler = new OverlayHandler(this);
		this.container = box;
	}
	
	/** Stores the page and bounds and posts a load message when interactive content is enabled. */
	public synchronized final void load(Context context, DocumentPage doc, RectF size) {
	    // When interactive content is off, nothing is posted and the previous page stays stored.
	    if (App.isInteractiveContentEnabled()) {
	        // Clear is queued ahead of load on the same handler, so old overlays go before the new
	        // page is laid out.
	        handler.sendEmptyMessage(MSG_CLEAR);
	        // These fields are read when the load message runs. A later load or clear before then
	        // replaces or nulls them.
	        this.pageState = doc;
			this.bounds = size;
			Message msg = this.handler.obtainMessage(MSG_LOAD, context);
			handler.sendMessage(msg);
	    }
	}
	
	/** Posts a clear message and forgets the current page. */
	public synchronized final void clear() {
		handler.sendEmptyMessage(MSG_CLEAR);
		pageState = null;
		bounds = null;
	}
	
	/** Posts a scroll message; the offsets are not passed on. */
	public final void scrollTo(int xOffset, int yOffset) {
		Message msg = this.handler.obtainMessage(MSG_SCROLL, 0, 0);
	    this.handler.sendMessage(msg);
	}

	/** Posts a scale matrix for the views. Controlled by component gesture detector. */
	public final void scale(float scaleFactor, float focusX, float focusY) {
		// translate scale factor into internal float
		Matrix matrix = new Matrix();
		// The scale is about the focus point. Factor 2 with focus (100,50) maps point (110,50) to
		// (120,50).
		matrix.setScale(scaleFactor, scaleFactor, focusX, focusY);
		Message msg = this.handler.obtainMessage(MSG_SCALE, matrix);
	    this.handler.sendMessage(msg);
	}
	
	/**
	 * Generic event dispatching from an external control to decorated views.
	 * It is important to maintain this as generic as possible, only dealing
	 * with events such as touch and swipe gestures.
	 * @param evt
	 *    event notification such as tap or touch.
	 * @return
	 *    true if an overlay gets notified and handles an evt. 
	 */
	public final boolean dispatchTouch(MotionEvent evt) {
	   // interface follows the standard pattern: return true if an object has capture
	   for (Iterator i = this.views.iterator(); i.hasNext();){
		   // Overlays are asked in creation order, and the first one that handles the tap ends the
		   // search.
		   Overlay view  = (Overlay) i.next();
		   if (view.dispatchTap(evt)) {
			   return true;
		   }
	   }
	   return false;
	}

	/** Offers a fling event to each overlay until one handles it. */
	public final boolean dispatchSelect(MotionEvent evt) {
	   for (Iterator i = this.views.iterator(); i.hasNext();){
		   Overlay view  = (Overlay) i.next();
		   if (view.dispatchFling(evt)) {
			   return true;
		   }
	   }
	   return false;
	}

	/** 
	 * Creates the overlays of the current page, applies their animations and
	 * adds them to the container.
	 * @param context
	 *    primary UI anchor for the created views.
	 */
	protected final synchronized void layoutPages(Context context) {
		// A cleared or never-loaded page lays out nothing.
		if (this.pageState != null) {
			// normalize page
			int page = pageState.getCurrentIndex();
			// A right-to-left double page steps back one index, so current index 5 lays out page
			// 4.
			if (pageState.isDoublePage() && pageState.isRightToLeft()) {
				page--;
			}
			IssueEntry pageEntry = pageState.getPageAt(page);
			
			// create a new overlay factory for this page
			this.factory = new OverlayManager(pageState);
			// create all views for component sections
			List text = pageState.getTextRects(page);
			if (text != null) {
				for (Iterator i = text.iterator(); i.hasNext();) {
					RegionBounds zone = (RegionBounds) i.next();
					Overlay frame = factory.createOverlay(zone, bounds, context);
					// A null overlay ends the whole layout. Overlays made so far stay in views,
					// but none reach the container.
					if (frame == null) {
						// stop when an overlay cannot be created
						return;
					}
					this.views.add(frame);
				}
			}
			List animations = pageEntry.getPageLinks();
			// create the background view once
			if (this.backgroundView == null) {
				this.backgroundView = new ImageView(context);
				ViewGroup.LayoutParams rules = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				this.backgroundView.setLayoutParams(rules);
				// The view is not focusable or clickable, so it does not consume touches meant for
				// the overlays.
				this.backgroundView.setFocusable(false);
				this.backgroundView.setFocusableInTouchMode(false);
				this.backgroundView.setClickable(false);
				this.container.addView(this.backgroundView);
			}
			// show the container only when the page has animations
			if (!animations.isEmpty()) {
				this.container.setVisibility(View.VISIBLE);
			} else {
				this.container.setVisibility(View.INVISIBLE);
			}
			List sections = pageEntry.getSections();
			// Every overlay is added to the container, but only AnimatedPageView overlays get
			// animations and section events.
			for (Iterator i = this.views.iterator(); i.hasNext();) {
				Overlay frame = (Overlay) i.next();
				if (frame instanceof AnimatedPageView) {
					AnimatedPageView pv = (AnimatedPageView) frame;
					String key = pv.getItem().getName();
					// apply the animations grouped under this element's name
					if (App.isAnimationEnabled()) {
						List list = new ArrayList();
						if (animations != null && !animations.isEmpty()){
							for (Iterator j = animations.iterator(); j.hasNext();){
								BaseAnimation ba = (BaseAnimation)j.next();
								String anime = ba.getGroup();
								// An animation belongs to an element when its group equals the
								// element's name.
								if (key.equals(anime)){
									list.add(ba);
								}
							}
							if (!list.isEmpty()){
								pv.applyAnimations(list);
							}
						}
					}
					// All sections are dispatched once per animated overlay, so three animated
					// overlays dispatch each section three times.
					for (Iterator j = sections.iterator(); j.hasNext();) {
						PageLink evt = (PageLink) j.next();
						factory.dispatchEvent(evt);
					}
				}
				this.container.addView(frame.getView());
			}
		}
	}
	
	/** Change bounding rectangle, measured in device coordinates. */
	public final synchronized void setBounds(RectF rf) {
		// This updates existing overlays immediately on the calling thread, not through the
		// handler.
		this.bounds = rf;
		// update any existing views immediately
		for (Iterator i = this.views.iterator(); i.hasNext();){
			Overlay view = (Overlay) i.next();
			view.setBounds(rf);
		}
	}
	
	/** Posts the pause message to the handler. */
	public final void pause() {
		Message msg = this.handler.obtainMessage(MSG_START);
	    this.handler.sendMessage(msg);
	}
	
	/** Posts the resume message to the handler. */
	public final void resume() {
		Message msg = this.handler.obtainMessage(MSG_STOP);
	    this.handler.sendMessage(msg);
	}

}
