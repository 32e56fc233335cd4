package com.calnovo.samsung.android.model;

import android.graphics.RectF;

/**
 * RegionBounds specifies a named bounding rectangle.
 */
public abstract class RegionBounds {
    public abstract String getName();

    public abstract RectF getBounds();
    
    /**
     * Returns a RegionBounds; which instance comes back is up to the subclass.
     */
    public abstract RegionBounds withBounds(RectF rect);

}
