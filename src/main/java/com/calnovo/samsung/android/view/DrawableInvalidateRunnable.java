/*
 * Wraps a cross-fade drawable so that invalidateSelf can be posted as a Runnable, requesting a
 * redraw whenever the runnable runs.
 */
package com.calnovo.samsung.android.view;

final class DrawableInvalidateRunnable implements Runnable
{
    private CrossFadeDrawable drawable;

    /**
     * Constructor
     *
     * @param d Drawable to invalidate
     */
    DrawableInvalidateRunnable( CrossFadeDrawable d )
    {
        this.drawable = d;
    }

    @Override
    public final void run()
    {
        drawable.invalidateSelf();
    }
}
