/*
 * Holds one edge-effect handle per instance and forwards each call to an implementation chosen
 * once per process by API level. From level 14 that is a real EdgeEffect through a; below it, d,
 * which does nothing.
 */
package android.support.v4.a;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public final class c {
    /**
     * Shared by all instances and fixed in the static initializer before any constructor can run.
     */
    private static b b;
    private Object a;

    static {
        if (Build.VERSION.SDK_INT >= 14) {
            b = new a();
        } else {
            b = new d();
        }
    }

    public c(Context context) {
        // Under d this handle is null, which does no harm because d never reads its handle.
        this.a = b.a(context);
    }

    public final void a(int width, int height) {
        b.a(this.a, width, height);
    }

    public final boolean a() {
        return b.a(this.a);
    }

    public final void b() {
        b.b(this.a);
    }

    public final boolean a(float deltaDistance) {
        return b.a(this.a, deltaDistance);
    }

    public final boolean c() {
        return b.c(this.a);
    }

    public final boolean a(Canvas canvas) {
        return b.a(this.a, canvas);
    }
}
