/*
 * Scale animation descriptor that builds a uniform ScaleAnimation, with the same factor on both
 * axes, from fromScale to toScale. BaseAnimation's createAnimation then applies the timing.
 */
package com.calnovo.samsung.android.model;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class ScaleSpec extends BaseAnimation {

    private float fromScale;
    private float toScale;

    @SuppressWarnings("unused")
    private float pivotX;

    @SuppressWarnings("unused")
    private float pivotY;

    public ScaleSpec() {
    }

    public final void setFromScale(final float fromScale) {
        this.fromScale = fromScale;
    }

    public final void setToScale(final float toScale) {
        this.toScale = toScale;
    }

    public final void setPivotX(final float pivotX) {
        this.pivotX = pivotX;
    }

    public final void setPivotY(final float pivotY) {
        this.pivotY = pivotY;
    }

    @Override
    public final Animation buildAnimation(final float pivotX, final float pivotY) {
        ScaleAnimation anim;
        // Do we have a pivotPoint?
        if (pivotX != -1 && pivotY != -1) {
            // The pivot comes from the arguments, not the stored fields, in absolute pixels. For
            // example, 0.5 to 1 with pivot (100, 200) grows from half size around that point.
            anim =
                    new ScaleAnimation(this.fromScale, this.toScale, this.fromScale, this.toScale,
                            pivotX, pivotY);
        } else {
            // A -1 in either argument means no pivot, so ScaleAnimation falls back to its default
            // pivot at the view's top-left corner.
            anim = new ScaleAnimation(this.fromScale, this.toScale, this.fromScale, this.toScale);
        }
        return anim;
    }
}
