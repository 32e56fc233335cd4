package android.support.v4.a;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The edge-effect operations that {@link c} hands to its implementation.
 */
interface b {

    Object a(Context context);

    void a(Object edgeEffect, int width, int height);

    boolean a(Object edgeEffect);

    void b(Object edgeEffect);

    boolean a(Object edgeEffect, float deltaDistance);

    boolean c(Object edgeEffect);

    boolean a(Object edgeEffect, Canvas canvas);
}
