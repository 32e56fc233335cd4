/*
 * Actionable rectangle on a page that holds bounds, a target, a source, a PageAction and a
 * caption, plus an optional zone rectangle.
 */
package com.calnovo.samsung.android.model;

import android.graphics.RectF;

/**
 * A region of a page that is tied to a particular action.
 */
public final class PageRegion {

    private final String target;
    private final RectF bounds;
    private final RectF zone;
    private final PageAction action;
    private final String source;
    private final String caption;

    /**
     * Regions built here have no zone, so getZone returns null for them. Only the second
     * constructor attaches one.
     */
    public PageRegion(final RectF bounds, final String target, final String source,
            final PageAction action, final String caption) {
        this.bounds = bounds;
        this.target = target;
        this.source = source;
        this.action = action;
        this.zone = null;
        this.caption = caption;
    }

    /**
     * Copies every field except zone from region and attaches the given zone. The bounds RectF is
     * shared rather than cloned, so changing it affects both regions.
     */
    public PageRegion(final PageRegion region, final RectF zone) {
        this.bounds = region.bounds;
        this.target = region.target;
        this.source = region.source;
        this.action = region.action;
        this.caption = region.caption;
        this.zone = zone;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * @see #getBounds()
     */
    public RectF getZone() {
        return zone;
    }

    public PageAction getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getSource() {
        return source;
    }

    public String getCaption() {
        return caption;
    }
}
