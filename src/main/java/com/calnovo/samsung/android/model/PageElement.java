/*
 * Abstract base for elements placed on a page. It holds bounds, name, description, visibility and
 * selection flags, scale values, links and child regions, and subclasses supply only the view
 * type.
 */
package com.calnovo.samsung.android.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class PageElement {
	private RectF bounds;
	private String name;
	/**
	 * New elements start with empty link and child lists. The copy constructor replaces these
	 * lists with the original's lists.
	 */
	private List links = new ArrayList();
	private boolean visible;
	private boolean selected;
	private List children = new ArrayList();
	private float scale;
	private float baseScale;
	private String description;

	public PageElement() {
	}

	/**
	 * The copy shares state rather than duplicating it. Links, children and the bounds rectangle
	 * are the same objects as in the original, so adding a link or child, or editing the rectangle
	 * in place, affects both elements.
	 */
	public PageElement(PageElement orig) {
		this.links = orig.links;
		this.name = orig.name;
 		this.description = orig.description;
		this.bounds = orig.bounds;
		this.visible = orig.visible;
		this.selected = orig.selected;
		this.children = orig.children;
		this.scale = orig.scale;
		this.baseScale = orig.baseScale;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final RectF getBounds() {
		// Returns the stored rectangle itself, not a copy.
		return bounds;
	}
	
	public final void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Each subclass reports which ViewType renders it.
	 */
	public abstract ViewType getViewType();

	public final List getChildren() {
		return children;
	}
	
	public final void addChild(PageRegion child) {
		children.add(child);
	}

	public final List getLinks() {
		return links;
	}

	public final void addLink(PageSpec link) {
		links.add(link);
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}


	public final void setBaseScale(float baseScale) {
		this.baseScale = baseScale;
	}

	public final String getDescription() {
		return description;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
}
