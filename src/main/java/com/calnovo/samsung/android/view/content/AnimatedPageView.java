package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.model.ActionType;
import com.calnovo.samsung.android.model.BaseAnimation;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.FadeAnimation;
import com.calnovo.samsung.android.model.PageElement;
import com.calnovo.samsung.android.model.PageLink;
import com.calnovo.samsung.android.model.PageSpec;
import com.calnovo.samsung.android.model.PlainAnimation;
import com.calnovo.samsung.android.model.TransformedElement;

import java.util.Iterator;
import java.util.List;

/** 
 * Base class for {@link Overlay} objects that interact with animations. The typical
 * implementation wraps a View instance.
 */
public abstract class AnimatedPageView extends UrlPageView {
	
	private PageElement item;
	public DocumentPage pageState;
	
	/** 
	 * Constructor.
	 */
	public AnimatedPageView(RectF rect, Context context, TransformedElement region, String url, PageElement item, DocumentPage page) {
		// loadContent runs inside this super call, before item and pageState are assigned. Here
		// loadContent does nothing.
		super(rect, context, region, url);
		this.item = item;
		this.pageState = page;
		this.item.setSelected(false);
		// Every element starts unselected, and elements at scale 0.1 or below start hidden.
		if (this.item.getScale() <= 0.1) {
			this.item.setVisible(false);
		} else {
			this.item.setVisible(true);
		}
	}
   
	/** {@inheritDoc} */
	@Override
	protected boolean onFling(MotionEvent evt) {
		return true;
	}

	/** {@inheritDoc} Overlay override called on tap*/ 
	@Override
	protected boolean onTap(MotionEvent evt) {
		// A tap counts only when there is a 'select' link. It runs SELECT with index -2, which a
		// slideshow reads as "advance one slide".
		List links = this.item.getLinks();
		if (links == null || links.size() == 0) {
			return false;
		}
		for (Iterator i = links.iterator(); i.hasNext();) {
			PageSpec spec = (PageSpec) i.next();
			if ("select".equals(spec.getName())) {
				applyAction(ActionType.SELECT, -2);					
				return true;
			}
		}
		return false;
	}
   
	/** {@inheritDoc} */
	@Override
	protected void release() {
	}
   
	/** We do not want to show content or change it, simply honor tap events and honors animations. */
	@Override
	protected final void loadContent() {
	}
	
	/** Retrieve page transition information for the whole section. */
	public final PageElement getItem() {
		return this.item;
	}

	/** 
	 * Immediately apply a set of animations. The transformation can be the result of
	 * an action executed on this instance, or part of a section presentation.
	 * @param animations
	 *    list of base animations to be applied. Can either be the result of an action
	 *    or from a section.
	 */
	public final void applyAnimations(List animations) {
		// The pivot is the element's centre in overlay pixels. Overlay width 600 and element width
		// 0.5 give pivotX = 150. Without element bounds both pivots stay -1.
		View part = getView();
		float pivotX = -1, pivotY = -1;
		if (this.item.getBounds() != null) {
			double r = getBounds().width() * item.getBounds().width() / 2;
			pivotX = (float)r;
			r = getBounds().height() * item.getBounds().height() / 2;
			pivotY = (float)r;
		}
		// build the animation set; a plain animation is handed to a slideshow instead
		AnimationSet set = new AnimationSet(true);
		for (Iterator i = animations.iterator(); i.hasNext();) {
			BaseAnimation animation = (BaseAnimation) i.next();
			// On a slideshow, a plain animation changes the slide and returns at once, so no set
			// is started and no fade visibility is applied. On other views plain animations are
			// skipped.
			if (animation instanceof PlainAnimation) {
				if ((this instanceof ImageSlideshowView)) {
					((ImageSlideshowView)this).applyIndexAnimation((PlainAnimation)animation);
					return;
				}
				continue;
			}
			set.addAnimation(animation.createAnimation(pivotX, pivotY));
		}
		// apply animation set after all sequences have been loaded
		if (App.isAnimationEnabled()) {
			part.startAnimation(set);
		}
		// make alpha be aware of visibility
		for (Iterator i = animations.iterator(); i.hasNext();) {
			BaseAnimation animation = (BaseAnimation) i.next();
			if (animation instanceof FadeAnimation) {
				FadeAnimation fade = (FadeAnimation) animation;
				// A fade to alpha below 0.1 hides the view, while 0.1 or more shows it. The last
				// fade in the list decides.
				if (fade.getAlpha() >= 0.1) {
					this.getView().setVisibility(View.VISIBLE);
				} else {
					this.getView().setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Updates element state based on an action type. When the state changes, the matching
	 * animations are applied and the linked targets are dispatched.
	 * @param actionType
	 *    type of behavior to execute: select, unselect, hide, show or transition.
	 * @param pageIndex
	 *    index passed on to plain animations.
	 */
	public final void applyAction(ActionType actionType, int pageIndex) {
		// SELECT, UNSELECT, HIDE and SHOW go on only when they flip the state, so a repeated call
		// is a no-op. TRANSITION always goes on.
		boolean stateChange = false;
		if (ActionType.SELECT.equals(actionType)) {
			if (!this.item.isSelected()) {
				stateChange = true;
				this.item.setSelected(true);
			}
		} else if (actionType.equals(ActionType.UNSELECT)) {
			if (this.item.isSelected()) {
				stateChange = true;
				this.item.setSelected(false);
			}
		} else if (ActionType.HIDE.equals(actionType)) {
			if (this.item.isVisible()) {
				stateChange = true;
				this.item.setVisible(false);
			}
		} else if (ActionType.SHOW.equals(actionType)) {
			if (!this.item.isVisible()) {
				stateChange = true;
				this.item.setVisible(true);
			}
		} else if (ActionType.TRANSITION.equals(actionType)) {
			stateChange = true;
		}
		if (stateChange) {
			// get any animations associated with this transition
			List specs = this.item.getLinks();
			for (Iterator i = specs.iterator(); i.hasNext();) {
				PageSpec spec = (PageSpec) i.next();
				// Link names 'unselect' and 'deselect' both match UNSELECT.
				if (("select".equals(spec.getName()) && actionType.equals(ActionType.SELECT))
						|| (("unselect".equals(spec.getName()) || "deselect".equals(spec.getName())) && actionType.equals(ActionType.UNSELECT))
						|| ("hide".equals(spec.getName()) && actionType.equals(ActionType.HIDE))
						|| ("show".equals(spec.getName()) && actionType.equals(ActionType.SHOW))
						|| ("transition".equals(spec.getName()) && actionType.equals(ActionType.TRANSITION))) {
					// apply animations associated with the event
					List animations = spec.getAnimations();
					// Visibility is set before any animation of the same spec starts.
					if (ActionType.SHOW.equals(actionType)) {
						this.getView().setVisibility(View.VISIBLE);
					} else if (ActionType.HIDE.equals(actionType)) {
						this.getView().setVisibility(View.INVISIBLE);
					}
					if (animations != null && !animations.isEmpty()) {
						for (Iterator itr = animations.iterator(); itr.hasNext();) {
							BaseAnimation ba = (BaseAnimation) itr.next();
							if (ba instanceof PlainAnimation) {
								PlainAnimation pa = (PlainAnimation)ba;
								// The caller's index is written into the shared PlainAnimation
								// objects. A slideshow treats it as a one-based slide number, and
								// -1 or -2 as "advance".
								pa.setIndex(pageIndex);
							}
						}
						applyAnimations(animations);
					}
					List links = spec.getHotspots();
					for (Iterator j = links.iterator(); j.hasNext();) {
						PageLink target = (PageLink) j.next();
						// The action is applied only when the spec is visible and it does not repeat
						// a transition, but every target is dispatched to the registry either way.
						if (spec.isVisible() && !(ActionType.TRANSITION.equals(actionType)
								&& ActionType.TRANSITION.equals(target.getType()))) {
							// The target's type and index are applied to this element by
							// recursion.
							applyAction(target.getType(), target.getPageIndex());
						}
						// dispatch events so other parts can change their state
						OverlayRegistry reg = getRegistry();
						reg.dispatch(target);
					}
				}
			}
		}
	}
}
