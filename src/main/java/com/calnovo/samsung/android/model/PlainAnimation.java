/*
 * Animation descriptor that adds a tag, a label and an index to BaseAnimation's timing options.
 * Its buildAnimation ignores the pivot arguments and returns null instead of an Animation.
 */
package com.calnovo.samsung.android.model;

import android.view.animation.Animation;

public final class PlainAnimation extends BaseAnimation {

    private String tag;
    
    // Stored but never read.
    @SuppressWarnings("unused")
    private String label;
    
    private int index;

    public PlainAnimation() {
    }

    public final void setTag(final String tag) {
        this.tag = tag;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(final int index) {
        this.index = index;
    }

    @Override
    public final Animation buildAnimation(final float pivotX, final float pivotY) {
        return null;
    }
}
