/*
 * No-op implementation of b used below API level 14. It creates no object, ignores every handle,
 * reports every effect as finished, and returns false from pull, release and draw.
 */
package android.support.v4.a;

import android.content.Context;
import android.graphics.Canvas;

final class d implements b {
    d() {
    }

    @Override // android.support.v4.a.b
    public final Object a(Context context) {
        return null;
    }

    @Override // android.support.v4.a.b
    public final void a(Object obj, int width, int height) {
    }

    @Override // android.support.v4.a.b
    public final boolean a(Object obj) {
        // Reporting finished means callers never see an active effect to animate.
        return true;
    }

    @Override // android.support.v4.a.b
    public final void b(Object obj) {
    }

    @Override // android.support.v4.a.b
    public final boolean a(Object obj, float deltaDistance) {
        // Unlike a, which returns true after a pull, a pull here never reports a change.
        return false;
    }

    @Override // android.support.v4.a.b
    public final boolean c(Object obj) {
        return false;
    }

    @Override // android.support.v4.a.b
    public final boolean a(Object obj, Canvas canvas) {
        // There is nothing to draw, so this never asks for another frame.
        return false;
    }
}
