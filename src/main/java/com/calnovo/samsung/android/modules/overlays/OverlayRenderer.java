/*
 * Draws a thin highlight strip along the bottom edge of selected page regions with OpenGL ES 2.0,
 * and finds which region a touch rectangle hits. Both draw and findHitItem map each region's
 * bounds through the same model-view-projection matrix, so drawn strips and hit areas line up. The
 * index buffer, vertex buffer and paint are static and shared by all instances. draw rewrites the
 * vertex buffer for each region right before that region's draw call, and it reads only the
 * paint's color.
 */
package com.calnovo.samsung.android.modules.overlays;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.calnovo.samsung.android.model.PageAction;
import com.calnovo.samsung.android.model.PageRegion;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

public final class OverlayRenderer {
    /**
     * Indices 0,1,2,3 drawn as a triangle strip give two triangles, (0,1,2) and (1,2,3), which
     * together cover the four-vertex quad.
     */
    private static ShortBuffer drawListBuffer = null;
    private static FloatBuffer vertexBuffer = null;
    private static final Paint paint;

    static {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFakeBoldText(true);
        paint.setColor(0xFF48B1EA);

        // 4 shorts × 2 bytes = 8 bytes, in native byte order so that GL reads the values correctly
        // from the direct buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(4 * 2);
        bb.order(ByteOrder.nativeOrder());
        drawListBuffer = bb.asShortBuffer();
        drawListBuffer.put(new short[]{ 0, 1, 2, 3 } );
        ((Buffer) drawListBuffer).position(0);

        // 4 vertices × 3 floats × 4 bytes = 48 bytes; draw fills it for each region.
        bb = ByteBuffer.allocateDirect(4 * 3 * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);
    }

    /**
     * Raw list whose elements are each cast to PageRegion, so any other element type throws
     * ClassCastException in draw or findHitItem.
     */
    private List items = null;

    public OverlayRenderer(List items) {
        this.items = items;
    }

    /**
     * glUniform4f acts on the program currently in use, so the caller must have bound the shader
     * that owns colorHandle and positionHandle before calling.
     */
    public final void draw(float[] modelViewProjectionMatrix, int positionHandle, int colorHandle) {
        int color = paint.getColor();
        // Converts the 0..255 ARGB channels of the paint color to the 0..1 floats GL expects; for
        // example, channel 128 becomes about 0.502.
        GLES20.glUniform4f(colorHandle,
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f
        );
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 12 = 3 floats × 4 bytes per vertex; the pointer is set once, and the same buffer
        // is refilled for each region.
        GLES20.glVertexAttribPointer(positionHandle, 3,
                GLES20.GL_FLOAT, false,
                12, vertexBuffer);
        int status = 0;
        // z and w are both 1, so the matrix's translation column applies; only x and y of each
        // product are used afterwards.
        float[] point = new float[] { 1f, 1f, 1f, 1f };
        float[] newPoint1 = new float[4];
        float[] newPoint2 = new float[4];
        RectF itemRect;
        for (Object regionObject : items) {
            itemRect = new RectF(((PageRegion) regionObject).getBounds());

            point[0] = itemRect.left;
            point[1] = itemRect.top;
            Matrix.multiplyMV(newPoint1, 0, modelViewProjectionMatrix, 0, point, 0);
            point[0] = itemRect.right;
            point[1] = itemRect.bottom;
            Matrix.multiplyMV(newPoint2, 0, modelViewProjectionMatrix, 0, point, 0);

            // The matrix may flip an axis, so min and max are taken per axis; for example, y
            // values 0.8 and 0.2 give top 0.2 and bottom 0.8.
            if (newPoint1[0] < newPoint2[0]) {
                itemRect.left = newPoint1[0];
                itemRect.right = newPoint2[0];
            } else {
                itemRect.left = newPoint2[0];
                itemRect.right = newPoint1[0];
            }
            if (newPoint1[1] < newPoint2[1]) {
                itemRect.top = newPoint1[1];
                itemRect.bottom = newPoint2[1];
            } else {
                itemRect.top = newPoint2[1];
                itemRect.bottom = newPoint1[1];
            }

            // A one unit high strip along the bottom edge of the region
            ((Buffer) vertexBuffer).position(0);
            // The vertex order is right then left at bottom−1, then right then left at bottom,
            // which matches the 0..3 strip; put writes all 12 floats from position 0.
            vertexBuffer.put(new float[]{itemRect.right, itemRect.bottom - 1f, 0.0f,
                    itemRect.left, itemRect.bottom - 1f, 0.0f,
                    itemRect.right, itemRect.bottom, 0.0f,
                    itemRect.left, itemRect.bottom, 0.0f
            });
            // A strip is drawn only when the action kind is exactly "folio" or "text/html", or
            // when it starts with "video"; other kinds still refill the buffer and get the error
            // check.
            if (!((PageRegion) regionObject).getAction().getKind().equals("folio") && !((PageRegion) regionObject).getAction().getKind().equals("text/html")) {
                if (((PageRegion) regionObject).getAction().getKind().startsWith("video")) {
                    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
                }
            } else {
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
            }
            // Errors are logged for each region and the loop continues, so one failing region does
            // not stop the rest from drawing.
            status = GLES20.glGetError();
            if (status != GLES20.GL_NO_ERROR) {
                String errorMsg = "Got GL Error: " + status;
                Log.e("OverlayRenderer", errorMsg);
            }
        }

        // Pairs with the enable before the loop, and runs even when items is empty.
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /**
     * Returns the action of the first region in list order whose transformed bounds overlap rect,
     * or null if none does; rect must be in the same space as the matrix output.
     */
    public final PageAction findHitItem(float[] modelViewProjectionMatrix, RectF rect) {
        float[] point = new float[] { 1f, 1f, 1f, 1f };
        float[] newPoint1 = new float[4];
        float[] newPoint2 = new float[4];
        RectF itemRect;

        for (Object regionObject : items) {
            itemRect = new RectF(((PageRegion) regionObject).getBounds());

            point[0] = itemRect.left;
            point[1] = itemRect.top;
            Matrix.multiplyMV(newPoint1, 0, modelViewProjectionMatrix, 0, point, 0);
            point[0] = itemRect.right;
            point[1] = itemRect.bottom;
            Matrix.multiplyMV(newPoint2, 0, modelViewProjectionMatrix, 0, point, 0);

            if (newPoint1[0] < newPoint2[0]) {
                itemRect.left = newPoint1[0];
                itemRect.right = newPoint2[0];
            } else {
                itemRect.left = newPoint2[0];
                itemRect.right = newPoint1[0];
            }
            if (newPoint1[1] < newPoint2[1]) {
                itemRect.top = newPoint1[1];
                itemRect.bottom = newPoint2[1];
            } else {
                itemRect.top = newPoint2[1];
                itemRect.bottom = newPoint1[1];
            }

            // RectF.intersect needs a non-empty overlap, so edges that only touch don't count; it
            // also shrinks itemRect to the overlap, which does no harm because itemRect is rebuilt
            // on each pass.
            if (itemRect.intersect(rect)) {
                return ((PageRegion) regionObject).getAction();
            }
        }
        return null;
    }
}
