/*
 * Wraps a PageElement as a RegionBounds whose bounds are read from, and written to, the element.
 */
package com.calnovo.samsung.android.model;

import android.graphics.RectF;

public final class TransformedElement extends RegionBounds {
	private PageElement element;
	private RectF bounds;

	public TransformedElement(PageElement elt, RectF b) {
		this.element = elt;
		this.bounds = b;
	}

	@Override
	public final RegionBounds withBounds(RectF b) {
		RectF bb = new RectF(b);
		PageElement newElt = element;
		if (element instanceof ImageElement) {
			newElt = new ImageElement(element);
		} else if (element instanceof ControlElement) {
			newElt = new ControlElement(element);
		}
		newElt.setBounds(bb);
		return new TransformedElement(newElt, bb);
	}

	@Override
	public final RectF getBounds() {
		// Bounds come from the element, not from the bounds field.
		return new RectF(element.getBounds());
	}

	public final void setBounds(RectF b) {
		bounds = b;
		element.setBounds(b);
	}

	@Override
	public final String getName() {
		// Wrapped elements report no name.
		return null;
	}

	public final PageElement getElement() {
		return this.element;
	}
}
