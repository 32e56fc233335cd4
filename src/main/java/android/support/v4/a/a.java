/*
 * Adapts the platform EdgeEffect to the b interface, which passes effects around as plain Object
 * handles: each method casts its handle back to EdgeEffect and forwards the call. c selects this
 * adapter on API level 14 and above.
 */
package android.support.v4.a;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

final class a implements b {
    a() {
    }

    @Override // android.support.v4.a.b
    public final Object a(Context context) {
        return new EdgeEffect(context);
    }

    @Override // android.support.v4.a.b
    public final void a(Object edgeEffect, int width, int height) {
        ((EdgeEffect) edgeEffect).setSize(width, height);
    }

    @Override // android.support.v4.a.b
    public final boolean a(Object edgeEffect) {
        return ((EdgeEffect) edgeEffect).isFinished();
    }

    @Override // android.support.v4.a.b
    public final void b(Object edgeEffect) {
        ((EdgeEffect) edgeEffect).finish();
    }

    @Override // android.support.v4.a.b
    public final boolean a(Object edgeEffect, float deltaDistance) {
        ((EdgeEffect) edgeEffect).onPull(deltaDistance);
        // EdgeEffect.onPull returns nothing, so this adapter reports true after every pull, where
        // d reports false.
        return true;
    }

    @Override // android.support.v4.a.b
    public final boolean c(Object obj) {
        // Releasing starts the effect's fade. The result tells whether the effect has already
        // finished once the release has been applied.
        EdgeEffect edgeEffect = (EdgeEffect) obj;
        edgeEffect.onRelease();
        return edgeEffect.isFinished();
    }

    @Override // android.support.v4.a.b
    public final boolean a(Object edgeEffect, Canvas canvas) {
        // EdgeEffect.draw returns true while the effect is still animating and needs more frames.
        return ((EdgeEffect) edgeEffect).draw(canvas);
    }
}
