/*
 * Base for views laid over a page. Each keeps a rectangle in page space and a view built by the
 * subclass, and places that view in a FrameLayout through margins. setBounds maps the region's
 * fractional bounds into a page rectangle; applyMatrix or translate then move the view without
 * changing that rectangle. Taps and flings reach the subclass only when the event falls inside the
 * view.
 */
package com.calnovo.samsung.android.view.content;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calnovo.samsung.android.model.RegionBounds;

public abstract class Overlay {
	private static final String TAG = Overlay.class.getSimpleName();
	protected Context context;
	private RectF bounds;
	/**
	 * Held by reference and rewritten in place by setBounds; it stays untransformed, and every
	 * layout maps a copy of it.
	 */
	private final RectF target;
	private final View view;
	private final RegionBounds item;
	private final Matrix matrix;
	private OverlayRegistry registry;

	public Overlay(RectF bounds, Context context, RegionBounds region) {
		this.target = bounds;
		this.item = region;

		this.context = context;
		this.matrix = new Matrix();
		// createView runs inside this constructor, before any subclass field initializers, so
		// implementations must not rely on their own fields.
		this.view = this.createView(context);
		// The first layout creates FrameLayout params; later calls with flag false reuse the
		// view's existing params, so this call must come first.
		this.layoutView(matrix, true);
	}

	protected abstract View createView(Context context);

	protected abstract void release();

	protected abstract boolean onFling(MotionEvent event);

	protected abstract boolean onTap(MotionEvent event);

	public final boolean dispatchTap(MotionEvent e) {
		if (hitTest(e)) {
			return this.onTap(e);
		}
		return false;
	}

	public final boolean dispatchFling(MotionEvent e) {
		if (hitTest(e)) {
			return onFling(e);
		}
		return false;
	}

	public final void applyMatrix(Matrix matrix) {
		this.layoutView(matrix, false);
	}

	public final void translate(int translateX, int translateY) {
		// setTranslate replaces the matrix instead of adding to it, so each call places the view
		// relative to the untransformed target, not to its previous position.
		this.matrix.setTranslate(translateX, translateY);
		this.layoutView(this.matrix, false);
	}

	private final boolean hitTest(MotionEvent e) {
		View view = this.view;
		int left = view.getLeft();
		int top = view.getTop();
		int right = view.getRight();
		int bottom = view.getBottom();
		int eventX = Math.round(e.getRawX());
		int eventY = Math.round(e.getRawY());
		// Edges count as hits; the event's raw screen coordinates are compared with the view's
		// edges as placed in its parent.
		return eventX >= left && eventX <= right && eventY >= top && eventY <= bottom;
	}

	protected final void setBounds(RectF bounds) {
		this.bounds = bounds;
		RectF item = this.item.getBounds();
		// Region bounds are fractions of the page rectangle: left 0.25 on bounds with left 100 and
		// width 400 gives 0.25 * 400 + 100 = 200.
		this.target.left = item.left * bounds.width() + bounds.left;
		this.target.top = item.top * bounds.height() + bounds.top;
		this.target.right = item.right * bounds.width() + bounds.left;
		this.target.bottom = item.bottom * bounds.height() + bounds.top;
		this.layoutView(new Matrix(), true);
	}

	private void layoutView(Matrix matrix, boolean flag) {
		View view = this.view;
		RectF temp = new RectF(this.target);
		matrix.mapRect(temp);

		FrameLayout.LayoutParams params;
		
		if (flag) {
			params = new FrameLayout.LayoutParams((int) temp.width(), (int) temp.height());
		} else {
			params = (FrameLayout.LayoutParams) view.getLayoutParams();
		}

		params.gravity = 51;
		params.leftMargin = (int) temp.left;
		params.topMargin = (int) temp.top;
		params.width = (int) temp.width();
		params.height = (int) temp.height();
		
		view.setLayoutParams(params);
	}

	protected final View getView() {
		return this.view;
	}

	protected final String getLabel() {
		return this.item.getName();
	}

	protected final RectF getBounds() {
		return this.bounds;
	}

	public final OverlayRegistry getRegistry() {
		return this.registry;
	}

	public final void setRegistry(OverlayRegistry registry) {
		this.registry = registry;
	}

	public void hide() {
		this.view.setVisibility(View.INVISIBLE);
	}

	public void show() {
		this.view.setVisibility(View.VISIBLE);
	}
}
