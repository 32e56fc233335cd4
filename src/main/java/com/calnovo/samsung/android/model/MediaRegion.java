/*
 * Describes a named rectangular region tied to a URL and a ContentRef. Its bounds are copied on
 * read, and a change of bounds produces a new region.
 */
package com.calnovo.samsung.android.model;

import android.graphics.RectF;

public final class MediaRegion extends RegionBounds {
	private RectF bounds;
	private String name;
	private String url;
	private ContentRef publication;

	public MediaRegion(String url, RectF bounds, String name, ContentRef publication) {
		this.bounds = bounds;
		this.name = name;
		this.url = url;
		this.publication = publication;
	}

	@Override
	public final RectF getBounds() {
		// Returns a copy, so callers cannot move the stored rectangle.
		return new RectF(this.bounds);
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final RegionBounds withBounds(RectF newBounds) {
		// Keeps url, name and publication and replaces only the bounds. The rectangle passed in is
		// stored as is, not copied.
		return new MediaRegion(url, newBounds, name, publication);
	}

	public final String getUrl() {
		return url;
	}

	public final ContentRef getPublication() {
		return publication;
	}
}
