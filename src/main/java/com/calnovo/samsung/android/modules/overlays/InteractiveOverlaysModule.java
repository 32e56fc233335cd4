/*
 * Module that turns a PageDrawable into an OverlayRenderer over that drawable's regions; transform
 * casts its argument, so anything other than a PageDrawable throws ClassCastException.
 */
package com.calnovo.samsung.android.modules.overlays;

import com.calnovo.samsung.android.module.TransformModule;
import com.calnovo.samsung.android.view.issue.PageDrawable;

public class InteractiveOverlaysModule implements TransformModule {

    @Override
    public final Class getModuleClass() {
        return PageDrawable.class;
    }

    @Override
    public final Object transform(Object object) {
        return createOverlay((PageDrawable) object);
    }

    public static OverlayRenderer createOverlay(PageDrawable drawable) {
        return new OverlayRenderer(drawable.getRegions());
    }
}
