/*
 * Drawable that paints a bitmap at its natural size, centred in whatever bounds it is given rather
 * than stretched. The four-int setBounds computes the offset that draw uses, and the intrinsic and
 * minimum sizes all report the bitmap's own size.
 */
package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BitmapCenteredDrawable extends Drawable {
    private Bitmap bitmap;
    private int bitmapHeight;
    private int bitmapWidth;
    private int offsetX;
    private int offsetY;

    public BitmapCenteredDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        // The starting bounds equal the bitmap size, which gives offsets of zero.
        setBounds(0, 0, this.bitmapWidth, this.bitmapHeight);
    }

    public final void draw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, (float) this.offsetX, (float) this.offsetY, null);
    }

    public final int getOpacity() {
        // -1 is PixelFormat.OPAQUE, so the drawable reports itself as fully opaque.
        return -1;
    }

    // centres the bitmap inside the given bounds
    public final void setBounds(int i, int i2, int i3, int i4) {
        // Example: bounds 10,20,110,220 with a 60x40 bitmap give offsetX (100-60)/2+10 = 30 and
        // offsetY (200-40)/2+20 = 100. A bitmap larger than its bounds gives a negative centring
        // term, so it overhangs both edges.
        this.offsetX = ((i3 - i) - this.bitmapWidth) / 2;
        this.offsetY = ((i4 - i2) - this.bitmapHeight) / 2;
        this.offsetX += i;
        this.offsetY += i2;
    }

    public final void setAlpha(int i) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public final void setDither(boolean z) {
    }

    public final void setFilterBitmap(boolean z) {
    }

    public final void setBounds(Rect rect) {
        // Drawable's Rect overload forwards to the four-int setBounds, so this path also
        // recomputes the centring offsets.
        super.setBounds(rect);
    }

    public final int getIntrinsicWidth() {
        return this.bitmapWidth;
    }

    public final int getIntrinsicHeight() {
        return this.bitmapHeight;
    }

    public final int getMinimumWidth() {
        return this.bitmapWidth;
    }

    public final int getMinimumHeight() {
        return this.bitmapHeight;
    }
}
