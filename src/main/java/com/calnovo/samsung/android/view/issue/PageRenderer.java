/*
 * Renders a document's pages into an OpenGL ES 2.0 surface and runs three kinds of animation: a
 * horizontal page slide, a timed zoom and a friction-damped pan. Callers on other threads use
 * drawPage, drawCurrentPage, animateToPage, animateZoom or animatePan. These lock the renderer and
 * the surface holder, set the shared render state and request a frame. onDrawFrame then reads that
 * state on the render thread and either draws once or advances the running animation, asking for
 * further frames until resetAnimation returns it to IDLE. Zoom, offsets, swipe offset and page
 * sizes live on the SmartSurfaceView and are read and written here, and the page controller is
 * locked while drawables are fetched and drawn. onSurfaceChanged must run before any drawing so
 * that the projection matrix and the view size are set.
 */
package com.calnovo.samsung.android.view.issue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.SurfaceHolder;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.navigation.Navigator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the Renderer callbacks (onSurfaceCreated, onSurfaceChanged, onDrawFrame) on
 * its own render thread, while the public request methods are called from other threads.
 */
final class PageRenderer implements GLSurfaceView.Renderer {
    /**
     * Length in milliseconds of a zoom animation, copied into animDuration when the zoom's first
     * frame runs.
     */
    private static final long ZOOM_ANIM_DURATION = 300;
    /**
     * Length in milliseconds of a pan animation; the pan stops once this much time has passed,
     * even if neither clamping nor the 1-pixel cut-off has ended it.
     */
    private static final long PAN_ANIM_DURATION = 1000;
    /**
     * Owner of the document, the page controller, the zoom level, the offsets and the swipe
     * offset. This renderer reads and writes them while holding the holder and controller locks.
     */
    final SmartSurfaceView surfaceView;
    private boolean ready;
    /**
     * Lock object for state changes. While it is null, every request method returns without doing
     * anything.
     */
    private SurfaceHolder holder = null;
    /**
     * IDLE draws nothing. DRAW renders one frame and goes back to IDLE. ANIMATE and
     * PANNING_ANIMATE advance the current animation on each frame.
     */
    private RenderState state = RenderState.IDLE;
    /**
     * Direction of the requested slide: PREVIOUS, NEXT, or CURRENT to snap back to the page
     * already shown.
     */
    PagePosition navTarget;
    /**
     * Page the slide animation moves to, or -1 when no slide is pending. onDrawFrame treats a
     * value of 0 or more as a slide, so it takes priority over zoom and pan.
     */
    protected int targetPage;
    /**
     * Page index that renderPages draws, set by drawPage, drawCurrentPage and animateZoom.
     */
    private int page;
    /**
     * Surface size in pixels, set in onSurfaceChanged.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Column-major 4x4 matrix that maps pixel coordinates, with the origin at the top left and y
     * growing downward, into clip space.
     */
    private final float[] projection; // holds projection matrix
    private final Paint paint;
    private String traceTag; // used to trace render steps
    /**
     * Signed pixel distance of a slide, computed as startX minus the position where the slide
     * begins on screen.
     */
    private int swipeDistance;
    /**
     * A value of zero tells the next frame to set up the animation. resetAnimation puts it back to
     * zero.
     */
    private long animStartTime; // used for easing animations
    private long lastFrameTime; // time of the last rendered animation frame
    private float targetZoom;
    private float startZoom;
    /**
     * Whether the old (left) and new (right) tiles are drawn during a slide. One is cleared when a
     * snap-back at the edge of a slice uses only half the drag.
     */
    private boolean leftVisible;
    private boolean rightVisible;
    /**
     * Final position of a slide; the eased offset moves toward it on each frame and reaches it on
     * the last one.
     */
    private int startX; // used by translated draws
    /**
     * Pages and tiles captured on a slide's first frame and reused on every later frame of that
     * slide.
     */
    private int fromPage;
    private int toPage;
    private PageDrawable fromTile;
    private PageDrawable toTile;
    /**
     * Length of the running animation in milliseconds. For a slide it comes from the swipe
     * distance; for zoom and pan it comes from the constants above.
     */
    private long animDuration;
    /**
     * Page last drawn or animated to. It starts at -2 so no real page matches it. animateToPage
     * compares against it to drop repeated requests.
     */
    private int lastPage;
    /**
     * Pan velocity while panning, or the focus offset to move while zooming.
     */
    private float panOffsetX;
    /**
     * Vertical counterpart of panOffsetX, holding either the pan velocity or the zoom focus shift.
     */
    private float panOffsetY;
    /**
     * Flag which indicates whether the running animation was interrupted.
     */
    private boolean interrupted;
    /**
     * View used to request frames, which makes GLSurfaceView call onDrawFrame again.
     */
    private GLSurfaceView glView;
    /**
     * Draws a placeholder with the page number when a page has no drawable. It is created the
     * first time it is needed and then reused.
     */
    private PageIconRenderer slideRenderer;
    /**
     * GL object received in onSurfaceCreated and passed to every draw call.
     */
    private GL10 gl;

    /**
     * Starts in IDLE with no slide target (-1), lastPage at -2 and zero view size, so nothing can
     * be drawn until onSurfaceChanged has run.
     */
    public PageRenderer(SmartSurfaceView surfaceView, SurfaceHolder holder,
            GLSurfaceView glView) {
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.traceTag = "";
        this.swipeDistance = 0;
        this.animStartTime = 0;
        this.lastFrameTime = 0;
        this.animDuration = 0;
        this.leftVisible = true;
        this.rightVisible = true;
        this.targetPage = -1;
        this.lastPage = -2;
        this.startX = 0;
        this.targetZoom = 0f;
        this.startZoom = 0f;
        this.interrupted = false;
        this.slideRenderer = null;
        this.projection = new float[16];
        this.glView = null;
        this.surfaceView = surfaceView;
        this.ready = false;
        this.holder = holder;
        this.glView = glView;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    /**
     * Runs when the GL context is created, and again if it is recreated. Pages are flat 2D quads
     * drawn in order, so depth testing, depth writes and blending are turned off.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.gl = gl;
        // glClearColor takes colors in the 0.0 to 1.0 range
        GLES20.glClearColor(0f, 0f, 0f, 1);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Reading the error flag also clears it, so errors raised during this setup do not show up
        // in later checks.
        GLES20.glGetError();

        // GL objects from an earlier context are not valid in a newly created one, so the cached
        // texture and shader handles are dropped here and built again later.
        PageDrawable.releaseTextures();
        PageDrawable.releaseShaderProgram();
    }

    /**
     * Rebuilds the projection whenever the surface size changes.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        Matrix.setIdentityM(projection, 0);
        // The ortho call puts the origin at the centre. The translate moves it to the top left,
        // and the y scale flips the axis so y grows downward. Example for a 1080x1920 surface:
        // pixel (0,0) maps to clip (-1,1) and pixel (1080,1920) maps to clip (1,-1).
        Matrix.orthoM(projection, 0, -0.5f * width, 0.5f * width,
                -0.5f * height, 0.5f * height, -1f, 1f);
        Matrix.translateM(projection, 0, -width / 2, height / 2, 0);
        Matrix.scaleM(projection, 0, 1, -1, 1);
        // The view is told about the change only after viewWidth, viewHeight and the projection
        // already hold the new size.
        surfaceView.updateMinZoom(true);
        ((SmartSurfaceView) glView).markReady();
    }

    /**
     * Read without locking; the value may change right after it is returned.
     */
    public final RenderState getState() {
        return state;
    }

    /**
     * When a holder already exists, it is swapped while holding the old holder's lock. A request
     * method in the middle of an update under that lock then finishes before the swap happens.
     */
    public final void setHolder(SurfaceHolder holder) {
        if (this.holder == null) {
            this.holder = holder;
            if (this.holder == null)
                ;
        } else {
            synchronized (this.holder) {
                this.holder = holder;
            }
        }
    }

    /**
     * Accepted only when the view's surface is ready and nothing is pending or animating.
     * Otherwise the request is dropped, not queued. notifyAll wakes any thread waiting on the
     * holder, and requestRender schedules onDrawFrame to do the drawing.
     */
    public final synchronized void drawPage(int pageToDraw) {
        if (surfaceView.surfaceReady) {
            if (this.holder != null && state == RenderState.IDLE) {
                synchronized (this.holder) {
                    page = pageToDraw;
                    lastPage = pageToDraw;
                    this.state = RenderState.DRAW;
                    this.holder.notifyAll();
                    glView.requestRender(); // just to make sure
                }
            }
        }
    }

    /**
     * Same as drawPage but takes the document's current index, and it does not check the view's
     * surfaceReady flag.
     */
    public final synchronized void drawCurrentPage() {
        if (holder != null) {
            if (state == RenderState.IDLE) {
                synchronized (this.holder) {
                    page = surfaceView.document.getCurrentIndex();
                    lastPage = page;
                    state = RenderState.DRAW;
                    this.holder.notifyAll();
                    glView.requestRender(); // just to make sure
                }
            }
        }
    }

    /**
     * Zooms from the second argument to the first. targetPage is left alone, so onDrawFrame runs
     * the zoom branch only when no slide target is set (-1) and targetZoom is above 0. The request
     * is dropped while another animation is running.
     */
    public final synchronized void animateZoom(float fitZoom, float zoomThreshold) {
        if (this.holder != null) {
            synchronized (this.holder) {
                if (!isAnimating()) {
                    page = surfaceView.document.getCurrentIndex();
                    lastPage = page;
                    state = RenderState.ANIMATE;
                    this.targetZoom = fitZoom;
                    this.startZoom = zoomThreshold;
                    // This time becomes animStartTime on the first zoom frame, so the zoom clock
                    // starts at the request.
                    this.lastFrameTime = System.currentTimeMillis();
                    glView.requestRender(); // just to make sure
                }
            }
        }
    }

    /**
     * Starts a slide toward targetPageNum in the direction navPage, and ignores duplicates.
     */
    public final synchronized void animateToPage(PagePosition navPage,
            int targetPageNum) {
        if (this.holder != null) {
            synchronized (this.holder) {
                if (isAnimating() && targetPage == targetPageNum
                        && navTarget == navPage) {
                    // ignore identical animation requests
                    return;
                }
                // When idle, a NEXT or PREVIOUS request in the same direction to the page last
                // shown is dropped. A CURRENT request is accepted whenever the renderer is idle,
                // so snap-backs can repeat.
                if (!isAnimating() && navPage != PagePosition.CURRENT
                        && lastPage == targetPageNum && navTarget == navPage) {
                    return;
                }
                targetPage = targetPageNum;
                navTarget = navPage;
                state = RenderState.ANIMATE;
                this.holder.notifyAll();
                // This time becomes animStartTime when onDrawFrame sets up the slide, so the slide
                // clock starts at the request, not at the first frame.
                lastFrameTime = System.currentTimeMillis();
                glView.requestRender(); // just to make sure
            }
        }
    }

    /**
     * Starts an animated panning starting with initial velocity of the given
     * amounts
     * 
     * @param vX
     * @param vY
     */
    public final synchronized void animatePan(float vX, float vY) {
        // The velocity goes into the shared pan fields. onDrawFrame runs the pan branch only when
        // no slide target is set and targetZoom is 0 or below, because PANNING_ANIMATE shares its
        // switch case with ANIMATE.
        if (holder != null) {
            synchronized (this.holder) {
                // change pan velocity and change state
                // all drawing should be done in render pipeline:
                // getting notified about the event and draw consecutively
                panOffsetX = vX;
                panOffsetY = vY;
                state = RenderState.PANNING_ANIMATE;
                holder.notifyAll();
                lastFrameTime = System.currentTimeMillis();
                glView.requestRender(); // just to make sure
            }
        }
    }

    /**
     * Draws one frame from the current state. In fit-width mode it draws two neighbouring tiles
     * placed by the swipe offset. Otherwise it draws one page scaled around the view offsets, with
     * a high-resolution tile on top when one is available.
     */
    private void renderPages() {
        // DRAW is a one-shot state. Returning to IDLE before drawing lets a new draw request be
        // accepted right away.
        if (state == RenderState.DRAW)
            state = RenderState.IDLE;
        if (holder != null) {
            if (surfaceView.document == null)
                return;
            final int curPage = page;
            // The same controller lock the animation branches of onDrawFrame take. It is held
            // while drawables are fetched and drawn.
            synchronized (surfaceView.controller) {
                if (surfaceView.document.isFitWidth()) {
                    // get previous view page and next view page
                    int pageStep = 1;
                    if (surfaceView.document.isDoublePage()) {
                        pageStep = 2;
                    }
                    boolean reading_order = surfaceView.document.isRightToLeft();
                    if (reading_order) {
                        pageStep = -pageStep;
                    }
                    int fromPage;
                    int toPage;
                    PageDrawable fromTile = null;
                    PageDrawable toTile = null;
                    boolean right = false, left = false;
                    // A negative swipe (dragged left) makes the current page the old tile and the
                    // next view's page the new tile entering from the right. Example:
                    // left-to-right single-page at page 4 gives fromPage 4 and toPage 5.
                    if (surfaceView.swipeOffset < 0) {
                        fromPage = curPage;
                        toPage = curPage + pageStep;

                        // from page = current page (f = c)
                        fromTile = surfaceView.controller.getPageDrawable(
                                curPage, surfaceView.docSource);
                        // check if on last of slice
                        if ((!reading_order && surfaceView.document.isCurrentOrPairedPage(curPage))
                                || (reading_order && surfaceView.document
                                        .canNavigateTo(curPage))) {
                            // if last of a slice, do not render next one, hide
                            // it
                            left = true;
                        } else {
                            // to page = next view page (t = c + pageStep)
                            toTile = surfaceView.controller.getPageDrawable(
                                    curPage + pageStep, surfaceView.docSource);
                            // A neighbour exists, so both tiles are shown. At the end of a slice
                            // only the old tile is visible and the new slot stays empty.
                            right = true;
                            left = true;
                        }
                    } else {
                        // A swipe of 0 or more makes the current page the new tile and the
                        // previous view's page the old tile. With an offset of 0, drawTranslated
                        // puts the old tile one full width off-screen to the left and the current
                        // page at x=0.
                        fromPage = curPage - pageStep;
                        toPage = curPage;
                        toTile = surfaceView.controller.getPageDrawable(
                                curPage, surfaceView.docSource);
                        // At the start of a slice only the current page is drawn, and the previous
                        // page is not fetched.
                        if ((!reading_order && surfaceView.document
                                .canNavigateTo(curPage))
                                || (reading_order && surfaceView.document
                                        .isCurrentOrPairedPage(curPage))) {
                            // if first of a slice, do not render previous one,
                            // hide it
                            right = true;
                        } else {
                            // from page = prev view page (f = c - pageStep)
                            fromTile = surfaceView.controller
                                    .getPageDrawable(curPage - pageStep,
                                            surfaceView.docSource);
                            right = true;
                            left = true;
                        }
                    }
                    // reset zoom when the page size no longer matches
                    if (toTile != null
                            && surfaceView.pageWidth != -1
                            && surfaceView.pageHeight != -1) {
                        if (surfaceView.pageWidth != -1
                                && surfaceView.pageHeight != -1) {
                            // When the incoming tile's scaled size no longer matches the stored
                            // page size, the zoom is reflowed and the minimum zoom recomputed.
                            // pageWidth and pageHeight are then set to -1, so this check is
                            // skipped until new sizes are stored.
                            if (surfaceView.pageWidth != toTile
                                    .getScaledWidth()
                                    || surfaceView.pageHeight != toTile
                                            .getScaledHeight()) {
                                surfaceView.setZoomReflow(true);
                                surfaceView.setProperMinZoom(surfaceView
                                        .getContext(), 0);
                                if (surfaceView.pageWidth != -1)
                                    surfaceView.pageWidth = -1;
                                if (surfaceView.pageHeight != -1)
                                    surfaceView.pageHeight = -1;
                            }
                        }
                    }
                    // draw into gl rendering framebuffer
                    drawTranslated(fromTile, toTile, left, right, fromPage,
                            toPage, surfaceView.swipeOffset);
                } else {
                    // draw zoomed, with high quality if necessary
                    PageDrawable tile = null;
                    // Holds high-resolution tile information, fetched only when high-resolution
                    // panning is enabled. When it is null, the plain zoomed draw is used instead.
                    HighQualityHolder tileHolder = null;
                    if (App.isPanningHighResEnabled()) {
                        tileHolder = surfaceView.controller.getPageInfo(page);
                    }
                    if (tileHolder == null) {
                        if ((tile = surfaceView.controller.getPageDrawable(
                                page, surfaceView.docSource)) != null) {
                            drawZoomed(tile, surfaceView.zoomLevel,
                                    surfaceView.offsetX, surfaceView.offsetY);
                        }
                    } else {
                        if ((tile = surfaceView.controller.getPageDrawable(
                                page, surfaceView.docSource)) != null) {
                            this.drawHighQuality(tile, tileHolder,
                                    surfaceView.zoomLevel, surfaceView.offsetX,
                                    surfaceView.offsetY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Render a page with transforms. Both newPage and oldPage might be null,
     * meaning that they have not been initialized. If so, a placeholder is
     * rendered in their place.
     * 
     * @param oldPage
     *            Previous page
     * @param newPage
     *            Current page, entering screen
     * @param visibleOld
     *            whether the old page is drawn
     * @param visibleNew
     *            whether the new page is drawn
     * @param oldPageNo
     *            previous page number
     * @param newPageNo
     *            next page number
     * @param slideOffset
     *            horizontal page slide offset
     */
    private void drawTranslated(PageDrawable oldPage, PageDrawable newPage,
            boolean visibleOld, boolean visibleNew, final int oldPageNo,
            final int newPageNo, final int slideOffset) {
        if ((oldPage == null || !oldPage.isRecycled()) && newPage != null) {
            newPage.isRecycled();
        }
        // The two tiles always meet edge to edge: the old tile's left edge is at the new tile's
        // start minus one surface width. Example with width 1080: an offset of -300 puts the new
        // tile at 780 and the old tile at -300; an offset of 200 puts the new tile at 200 and the
        // old tile at -880.
        if (holder != null) {
            // draw to GL buffer
            GLES20.glClearColor(0f, 0f, 0f, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            int newStart = 0;
            int translationOffset = slideOffset;

            // translate: less-than screen width
            if (slideOffset < 0) {
                // A negative offset counts from the right edge, so -300 on a 1080-wide surface
                // becomes 780.
                newStart = slideOffset + surfaceView.surfaceWidth;
                translationOffset = slideOffset + surfaceView.surfaceWidth;
            } else {
                newStart = slideOffset;
            }

            String funcTrace = "\t\t\t\t\t\t\t\t" + traceTag
                    + " --> drawTranslated @ " + slideOffset;
            traceTag = "";
            // draw to direct-render buffer
            if (visibleOld) {
                if (oldPage != null) {
                    // The view's projectionMatrix holds the per-tile model transform here. It is
                    // reset to identity and translated before each tile, so nothing carries over
                    // from earlier contents.
                    Matrix.setIdentityM(surfaceView.projectionMatrix, 0);
                    Matrix.translateM(surfaceView.projectionMatrix, 0,
                            translationOffset - surfaceView.surfaceWidth, 0, 0);
                    oldPage.drawTransformed(gl, projection,
                            surfaceView.projectionMatrix);
                } else {
                    // No drawable exists for this page yet, so a placeholder fills the same slot
                    // the tile would occupy.
                    if (slideRenderer == null) {
                        slideRenderer = new PageIconRenderer(this);
                    }
                    slideRenderer.draw(gl, projection,
                            surfaceView.document.isDoublePage(), translationOffset
                                    - surfaceView.surfaceWidth, 0,
                            surfaceView.surfaceWidth, surfaceView.surfaceHeight,
                            oldPageNo);
                }
            }

            if (visibleNew) {
                if (newPage != null) {
                    // Same reset-and-translate step as for the old tile, placing the new tile at
                    // newStart.
                    Matrix.setIdentityM(surfaceView.projectionMatrix, 0);
                    Matrix.translateM(surfaceView.projectionMatrix, 0,
                            newStart, 0, 0);
                    newPage.drawTransformed(gl, projection,
                            surfaceView.projectionMatrix);
                } else {
                    if (slideRenderer == null) {
                        slideRenderer = new PageIconRenderer(this);
                    }
                    slideRenderer.draw(gl, projection,
                            surfaceView.document.isDoublePage(), newStart, 0,
                            surfaceView.surfaceWidth, surfaceView.surfaceHeight,
                            newPageNo);
                }
            }
        }
    }

    /**
     * Returns the renderer to IDLE and clears the animation clock and zoom target. lastPage takes
     * the slide target, which is -1 after a zoom or pan. The swipe offset is zeroed so the next
     * renderPages draws the current page at x=0. Nothing is reset while the holder is null.
     */
    final void resetAnimation() {
        if (holder != null) {
            synchronized (this.holder) {
                state = RenderState.IDLE;
                animStartTime = 0;
                lastFrameTime = 0;
                lastPage = targetPage;
                targetPage = -1;
                targetZoom = 0f;
                surfaceView.swipeOffset = 0;
            }
        }
    }

    /**
     * Helper function which calculates the friction constant for panning
     * animation.
     * 
     * @return Friction constant
     */
    protected final float getPanFriction() {
        // The friction falls with the square of the zoom. Zoom 1 gives 4 and zoom 2 gives 1. In
        // the pan step it is multiplied by zoom again, so the net pan speed scales with 2/zoom.
        float tuningFactor = 4.0f;
        return tuningFactor / (surfaceView.zoomLevel * surfaceView.zoomLevel);
    }

    /**
     * Draws the page scaled by the zoom level around the given offset.
     * 
     * @param page
     *            the page content to draw.
     */
    private void drawZoomed(PageDrawable page, float zoomLevel,
            float renderOffsetX, float renderOffsetY) {
        // The matrix is translate(offset), then scale, then translate(-offset).
        // android.opengl.Matrix post-multiplies, so vertices get the last translate first. This
        // scales the page around the offset point, which stays fixed. Example with zoom 2 and
        // offset (100,50): page point (200,50) is drawn at (300,50).
        if (page != null) {
            String funcTrace = "\t\t\t\t\t\t\t\t" + traceTag
                    + " --> drawZoomed 1 p" + page.getPageIndex();
            traceTag = "";
            if (holder != null) {
                // draw to GL buffer
                GLES20.glClearColor(0f, 0f, 0f, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // A new matrix is built on every frame, so no transform from an earlier frame
                // remains.
                float[] matPage = new float[16];
                Matrix.setIdentityM(matPage, 0);
                // translate backwards
                Matrix.translateM(matPage, 0, renderOffsetX, renderOffsetY, 0);
                // apply scale
                Matrix.scaleM(matPage, 0, zoomLevel, zoomLevel, 1);
                // translate forward
                Matrix.translateM(matPage, 0, -renderOffsetX, -renderOffsetY, 0);
                page.drawTransformed(gl, projection, matPage);
            }
        }
    }

    /**
     * Main drawing function for high quality. Specifies the bitmap to draw with
     * high-quality rendering.
     * 
     * @param page
     *            the page content to draw.
     */
    private void drawHighQuality(PageDrawable page, HighQualityHolder holder,
            float zoomLevel, float renderOffsetX, float renderOffsetY) {
        // The parameter named holder shadows the surface-holder field, which is reached through
        // this.holder. When the high-quality holder has no tile, nothing is drawn this frame, not
        // even the base page.
        if (page != null && holder != null) {
            PageDrawable highQualityTile = holder.getTile();
            if (highQualityTile != null) {
                if ((this.holder != null)) {
                    String funcTrace = "\t\t\t\t\t\t\t\t" + traceTag
                            + " --> drawZoomed 2 p"
                            + page.getPageIndex() + " (" + renderOffsetX + ","
                            + renderOffsetY + ")";
                    traceTag = "";
                    // draw to GL buffer
                    GLES20.glClearColor(0f, 0f, 0f, 1);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // integrate zoom level
                    float[] matPage = new float[16];
                    Matrix.setIdentityM(matPage, 0);
                    Matrix.translateM(matPage, 0, renderOffsetX, renderOffsetY,
                            0);
                    Matrix.scaleM(matPage, 0, zoomLevel, zoomLevel, 1);
                    Matrix.translateM(matPage, 0, -renderOffsetX,
                            -renderOffsetY, 0);
                    // draw overlay
                    float[] matTile = new float[16];
                    Matrix.setIdentityM(matTile, 0);
                    // The tile is moved but not scaled, by (tile position - view offset) * (zoom -
                    // 1), so its top-left corner lands where that page point ends up after
                    // scaling. Example: tile x 300, offset 100, zoom 2 gives a shift of 200, and
                    // page point 300 is drawn at 500. This step uses the view's offsets, which are
                    // also what renderPages passes in as renderOffsetX and renderOffsetY.
                    Matrix.translateM(matTile, 0,
                            (holder.getX() - surfaceView.offsetX)
                                    * (zoomLevel - 1),
                            (holder.getY() - surfaceView.offsetY)
                                    * (zoomLevel - 1), 0);
                    // first, draw text page
                    page.drawTransformed(gl, projection, matPage);
                    // also draw high-quality tile
                    highQualityTile.draw(gl, projection, matTile);
                    // draw highlights/text selection
                    highQualityTile.drawOverlays(gl, projection, matPage);
                }
            }
        }
    }

    /**
     * Runs under the renderer's lock, so the synchronized request methods wait until the frame is
     * done. In the animation states, a slide target of 0 or more selects the slide, otherwise a
     * positive targetZoom selects the zoom, and anything else is a pan.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        synchronized (this) {
            switch (state) {
            case DRAW:
                traceTag = "-> draw";
                renderPages();
                break;
            case ANIMATE:
            case PANNING_ANIMATE:
                if (targetPage >= 0) {
                    try {
                        if (this.holder == null) {
                            // cannot animate without document
                            resetAnimation();
                            return;
                        }
                        final PageDrawableController cps = surfaceView.controller;
                        // The lock order is holder, then controller, the same in the slide and
                        // zoom branches; code that takes these two locks in the opposite order
                        // risks deadlock.
                        synchronized (this.holder) {
                            synchronized (cps) {
                                // Direction and target are copied once so every use during this
                                // frame sees the same values.
                                final PagePosition navPage = navTarget;
                                final int targetPage = this.targetPage;
                                boolean reading_order = surfaceView.document
                                        .isRightToLeft();
                                int pageStep = 1;
                                if (surfaceView.document.isDoublePage()) {
                                    pageStep = 2;
                                }
                                if (reading_order) {
                                    pageStep = -pageStep;
                                }
                                // First frame of a slide: choose the tiles, startX, the distance
                                // and the duration.
                                if (animStartTime == 0) {
                                    // initialize animation
                                    leftVisible = true;
                                    rightVisible = true;
                                    animStartTime = lastFrameTime;
                                    surfaceView.touchX = 0;
                                    String trace = "> animstart = "
                                            + System.currentTimeMillis();
                                    // The slide width is taken from the holder's surface frame,
                                    // not from the view's surfaceWidth.
                                    final int width = holder
                                            .getSurfaceFrame().width();
                                    // get next page range
                                    if (navPage.equals(PagePosition.PREVIOUS)
                                            || (navPage
                                                    .equals(PagePosition.CURRENT) && this.surfaceView.swipeOffset < 0)) {
                                        // For PREVIOUS, or a snap-back after a left drag, the
                                        // target is the old tile and the slide ends at
                                        // startX=width, where the old tile sits at x=0. Otherwise
                                        // startX is 0 and the target, as the new tile, ends at
                                        // x=0.
                                        startX = width;
                                        fromPage = this.targetPage;
                                        toPage = this.targetPage + pageStep;
                                        // get both old and new page bitmaps
                                        fromTile = cps.getPageDrawable(
                                                this.targetPage, surfaceView.docSource);
                                        toTile = cps.getPageDrawable(
                                                this.targetPage + pageStep, surfaceView.docSource);
                                    } else {
                                        startX = 0;
                                        fromPage = this.targetPage - pageStep;
                                        toPage = this.targetPage;
                                        // get both old and new page bitmaps
                                        fromTile = cps.getPageDrawable(
                                                this.targetPage - pageStep, surfaceView.docSource);
                                        toTile = cps.getPageDrawable(
                                                this.targetPage, surfaceView.docSource);
                                    }
                                    // determine bounds of animation
                                    if (this.surfaceView.swipeOffset < 0) {
                                        // dragged to left
                                        int offset = surfaceView.swipeOffset;
                                        // A left drag starts the slide where the finger left it.
                                        // Example for NEXT with width 1080 and swipe -300: offset
                                        // -300, endX 780, distance -780. The first frame then
                                        // draws the new tile at 780 and the old tile at -300, the
                                        // same as the last drag frame.
                                        if (reading_order) {
                                            if (!navPage
                                                    .equals(PagePosition.CURRENT)) {
                                                offset = surfaceView.swipeOffset;
                                            } else if (surfaceView.document
                                                    .canNavigateTo(this.targetPage)) {
                                                // At the edge of a slice a snap-back starts from
                                                // half the drag, and the tile that has no neighbour
                                                // is hidden.
                                                offset = surfaceView.swipeOffset
                                                        / 2;
                                                rightVisible = false;
                                            }
                                        } else {
                                            if (!navPage
                                                    .equals(PagePosition.CURRENT)) {
                                                offset = surfaceView.swipeOffset;
                                            } else if (surfaceView.document
                                                    .isCurrentOrPairedPage(this.targetPage)) {
                                                offset = surfaceView.swipeOffset
                                                        / 2;
                                                rightVisible = false;
                                            }
                                        }
                                        final int endX = width + offset;
                                        swipeDistance = startX - endX;
                                    } else if (surfaceView.swipeOffset > 0) {
                                        // dragged to right
                                        int offset = surfaceView.swipeOffset;
                                        // A right drag mirrors the left-drag case: endX is the
                                        // swipe offset itself, halved for a snap-back at the edge
                                        // of a slice.
                                        if (!reading_order) {
                                            if (!navPage
                                                    .equals(PagePosition.CURRENT)) {
                                                offset = surfaceView.swipeOffset;
                                            } else if (surfaceView.document
                                                    .canNavigateTo(this.targetPage)) {
                                                offset = surfaceView.swipeOffset
                                                        / 2;
                                                leftVisible = false;
                                            }
                                        } else {
                                            if (!navPage
                                                    .equals(PagePosition.CURRENT)) {
                                                offset = surfaceView.swipeOffset;
                                            } else if (surfaceView.document
                                                    .isCurrentOrPairedPage(this.targetPage)) {
                                                offset = surfaceView.swipeOffset
                                                        / 2;
                                                leftVisible = false;
                                            }
                                        }
                                        final int endX = 0 + offset;
                                        swipeDistance = startX - endX;
                                    } else {
                                        // With no drag, PREVIOUS slides a full width from 0 to
                                        // width and NEXT from width to 0. A CURRENT request with
                                        // no drag has nothing to animate and resets.
                                        if (navPage
                                                .equals(PagePosition.PREVIOUS)) {
                                            final int endX = 0;
                                            swipeDistance = startX - endX;
                                        } else if (navPage
                                                .equals(PagePosition.NEXT)) {
                                            final int endX = width;
                                            swipeDistance = startX - endX;
                                        } else {
                                            resetAnimation();
                                            return;
                                        }
                                    }
                                    // The duration is half a millisecond per pixel, so 780 px
                                    // takes 390 ms and 1080 px takes 540 ms. When the distance is
                                    // 0, the duration is 0 and the first frame is the final one.
                                    animDuration = 50L * Math
                                            .abs(swipeDistance) / 100L;
                                    if (navPage.equals(PagePosition.NEXT)
                                            || navPage
                                                    .equals(PagePosition.PREVIOUS)) {
                                        // The old page's overlays go when the slide starts; the
                                        // new page's load when it ends (setProperMinZoom).
                                        surfaceView.pageOverlay
                                                .clear();
                                    }
                                }
                                // update animation
                                final long currentTime = System
                                        .currentTimeMillis();
                                traceTag = "-> animNav ["
                                        + (currentTime - lastFrameTime)
                                        + "]";
                                lastFrameTime = currentTime;
                                long deltaTime = (lastFrameTime - animStartTime);
                                float duration = animDuration;
                                // Quadratic ease-out: with r = (D - t) / D, the offset is startX -
                                // distance * r^2. Example with D=390, t=195 and distance -780: r
                                // is 0.5, r^2 is 0.25 and the offset is 195, so three quarters of
                                // the way has been covered in half the time.
                                float remainingMultiplier = (duration - deltaTime)
                                        / duration;
                                float easeOut = remainingMultiplier
                                        * remainingMultiplier;
                                int offset = (int) ((float) startX - ((float) swipeDistance * easeOut));
                                // While interrupted, touchX follows the offset drawn in this
                                // frame.
                                if (interrupted) {
                                    surfaceView.touchX = offset;
                                }
                                // The slide continues while time remains and the offset is more
                                // than 1 px from startX. The final frame draws exactly at startX.
                                if ((deltaTime < animDuration)
                                        && Math.abs(startX - offset) > 1) {
                                    drawTranslated(fromTile, toTile,
                                            leftVisible, rightVisible,
                                            fromPage, toPage, offset);
                                    glView.requestRender();
                                    // When not interrupted, return and wait for the next frame.
                                    // When interrupted, this frame is the last one and the code
                                    // falls through to reset.
                                    if (!interrupted)
                                        return;
                                } else {
                                    drawTranslated(fromTile, toTile,
                                            leftVisible, rightVisible,
                                            fromPage, toPage, startX);
                                    if (interrupted) {
                                        surfaceView.touchX = 0;
                                    }
                                }
                                // The animation ends here with the state back in IDLE. touchX is
                                // zeroed unless the animation was interrupted, in which case the
                                // final-frame branch already zeroed it.
                                resetAnimation();
                                if (interrupted) {
                                } else {
                                    surfaceView.touchX = 0;
                                }
                                interrupted = false;
                                // A page change reflows the zoom and the overlays for the new page;
                                // a snap-back on CURRENT only resets the overlay.
                                if (navPage.equals(PagePosition.NEXT)
                                        || navPage
                                                .equals(PagePosition.PREVIOUS)) {
                                    surfaceView.setZoomReflow(true);
                                    surfaceView.setProperMinZoom(
                                            surfaceView.getContext(), 0);
                                } else {
                                    surfaceView.pageOverlay.scrollTo(0, 0);
                                    surfaceView.pageOverlay.resume();
                                }
                                return;
                            }
                        }
                    } catch (Throwable err) {
                        Throwable ex = err;
                        ex.printStackTrace();
                        return;
                    }
                } else if (targetZoom > 0.0f) {
                    try {
                        if (this.holder == null) {
                            // cannot animate without document
                            resetAnimation();
                            return;
                        }
                        if (targetZoom <= 0.0f) {
                            return;
                        }
                        // When the document is already at the target zoom there is nothing to
                        // animate, so the renderer resets.
                        if (this.targetZoom == this.surfaceView.document
                                .getZoom()) {
                            resetAnimation();
                            return;
                        }
                        final PageDrawableController cps = surfaceView.controller;
                        synchronized (this.holder) {
                            synchronized (cps) {
                                // While interrupted, the stepping is skipped and the code jumps
                                // straight to the final zoom state.
                                if (!interrupted) {
                                    if (animStartTime == 0) {
                                        // initialize animation
                                        animStartTime = lastFrameTime;
                                        String trace = "> zoomstart = "
                                                + System.currentTimeMillis();
                                        animDuration = ZOOM_ANIM_DURATION;
                                        // calculate the focus offset for the
                                        // target zoom
                                        PointF targetFocus = surfaceView
                                                .clampFocus(targetZoom,
                                                        surfaceView.offsetX,
                                                        surfaceView.offsetY);
                                        // During a zoom the pan fields hold the shift from the
                                        // current offset to the clamped focus for the target zoom.
                                        panOffsetX = targetFocus.x
                                                - surfaceView.offsetX;
                                        panOffsetY = targetFocus.y
                                                - surfaceView.offsetY;
                                    }
                                    // update animation
                                    final long currentTime = System
                                            .currentTimeMillis();
                                    traceTag = "-> animZoom ["
                                            + (currentTime - lastFrameTime)
                                            + "]";
                                    lastFrameTime = currentTime;
                                    final long deltaTime = (lastFrameTime - animStartTime);
                                    float duration = animDuration;
                                    float remainingMultiplier = (duration - deltaTime)
                                            / duration;
                                    float easeOut = remainingMultiplier
                                            * remainingMultiplier;
                                    // The zoom is interpolated from startZoom to targetZoom using
                                    // 1 - easeOut. Example with start 1, target 2 and half the 300
                                    // ms elapsed: easeOut is 0.25, so the zoom is 1.75.
                                    final float newZoom = (targetZoom - this.startZoom)
                                            * (1.0f - easeOut)
                                            + this.startZoom;
                                    // Stepping continues while time remains and the zoom is still
                                    // more than 0.005 from the target.
                                    if (deltaTime < animDuration
                                            && Math.abs(targetZoom
                                                    - newZoom) > 0.005f) {
                                        PageDrawable tile = null;
                                        // The view offsets are not written until the end, so each
                                        // frame adds its share of the shift to the same base
                                        // offset.
                                        float targetXOffset = surfaceView.offsetX
                                                + this.panOffsetX
                                                * (1.0f - easeOut);
                                        float targetYOffset = (1.0f - easeOut)
                                                * this.panOffsetY
                                                + surfaceView.offsetY;
                                        // The overlay is scaled together with the page on every
                                        // frame so the two stay aligned.
                                        surfaceView.pageOverlay.scale(newZoom,
                                                targetXOffset, targetYOffset);
                                        if ((tile = cps
                                                .getPageDrawable(surfaceView.document.getCurrentIndex(), surfaceView.docSource)) != null) {
                                            drawZoomed(tile, newZoom,
                                                    targetXOffset,
                                                    targetYOffset);
                                        }

                                        // force drawing next frame
                                        glView.requestRender();
                                        return;
                                    }
                                }
                                // animation is done
                                PointF targetFocus = surfaceView
                                        .clampFocus(targetZoom,
                                                surfaceView.offsetX
                                                        + panOffsetX,
                                                surfaceView.offsetY
                                                        + panOffsetY);
                                // Final state: the offset is clamped at the target zoom with the
                                // full shift, stored in the view, overlay and document, and the
                                // view is marked fit or zoomed.
                                surfaceView.offsetX = targetFocus.x;
                                surfaceView.offsetY = targetFocus.y;
                                surfaceView.pageOverlay.scale(targetZoom,
                                        targetFocus.x, targetFocus.y);
                                Navigator.applyTransform(
                                        surfaceView.document, targetZoom,
                                        targetFocus.x, targetFocus.y);
                                resetAnimation();
                                interrupted = false;
                                // update state
                                if (surfaceView.document.isFitWidth()) {
                                    surfaceView.state = ViewState.IDLE_FIT;
                                } else {
                                    surfaceView.state = ViewState.IDLE_ZOOMED;
                                }
                            }
                        }
                        // After the reset the state is IDLE, and this call draws the final zoomed
                        // frame.
                        renderPages();
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // Pan (fling) branch, taken when there is neither a slide target nor a zoom
                    // target.
                    traceTag = "-> animatePanning";
                    if (animStartTime == 0) {
                        // A fling below 100 on both axes is not animated.
                        if (Math.abs(panOffsetX) < 100
                                && Math.abs(panOffsetY) < 100) {
                            resetAnimation();
                            return;
                        }
                        // initialize animation
                        animStartTime = lastFrameTime;
                        animDuration = PAN_ANIM_DURATION;
                    }
                    final long currentTime = System.currentTimeMillis();
                    long deltaTime = currentTime - animStartTime;
                    // The frame time is at least 10 ms and is converted to seconds, so a very
                    // short frame still moves the view.
                    float deltaFrameTime = currentTime - lastFrameTime;
                    lastFrameTime = currentTime;
                    // use at least 10ms per frame
                    deltaFrameTime = (deltaFrameTime < 10.0f) ? 10.0f
                            : deltaFrameTime;
                    float deltaTimeFactor = deltaFrameTime / 1000.0f;
                    if (deltaTime < animDuration) {
                        final float remainingMultiplier = (float) (animDuration - deltaTime)
                                / animDuration;
                        final float easeOut = remainingMultiplier
                                * remainingMultiplier;
                        final float friction = getPanFriction();
                        final float zoom = surfaceView.zoomLevel;
                        // Step = -velocity * 0.5 * zoom * friction * easeOut * seconds. Example at
                        // zoom 2 (friction 1) with velocity 1000, easeOut 1 and a 16 ms frame: dX
                        // is -16.
                        float dX = -panOffsetX * 0.5f * zoom * friction
                                * easeOut * deltaTimeFactor;
                        float dY = deltaTimeFactor
                                * (easeOut * (friction * (-panOffsetY * 0.5f * zoom)));
                        float newX = surfaceView.offsetX + dX;
                        float newY = dY + surfaceView.offsetY;
                        // check clamping
                        PointF targetFocus = surfaceView.clampFocus(
                                surfaceView.zoomLevel, newX, newY);
                        boolean finalFrame = false;
                        // The pan ends when clamping changed both axes, or when the clamped move
                        // is under 1 px on both axes.
                        if (targetFocus.x != newX && targetFocus.y != newY) {
                            finalFrame = true;
                        }
                        // stop panning if the changes are too small
                        if (Math.abs(targetFocus.x - surfaceView.offsetX) < 1f
                                && Math.abs(targetFocus.y
                                        - surfaceView.offsetY) < 1f) {
                            finalFrame = true;
                        }
                        // The clamped offsets are committed. The document is notified only when it
                        // has annotations, and the overlay follows the offsets.
                        surfaceView.offsetX = targetFocus.x;
                        surfaceView.offsetY = targetFocus.y;
                        if (surfaceView.document.hasAnnotations()) {
                            surfaceView.document.notifyZoomChanged(surfaceView.zoomLevel,
                                    targetFocus.x,
                                    targetFocus.y);
                        }
                        surfaceView.pageOverlay.scale(surfaceView.zoomLevel,
                                targetFocus.x, targetFocus.y);
                        traceTag = "-> animPan";

                        // Draws the page at the new offsets. The state stays PANNING_ANIMATE, so
                        // renderPages does not switch it to IDLE.
                        renderPages();

                        if (!finalFrame) {
                            // request next render
                            glView.requestRender();
                            return;
                        }
                    }
                    // Reached once the pan duration has passed or a final frame was drawn.
                    resetAnimation();
                    // force render again
                    glView.requestRender();
                    return;
                }
            // IDLE renders nothing in this frame.
            case IDLE:
            default:
                break;
            }
            return;
        }
    }

    /**
     * DRAW and IDLE both count as not animating.
     */
    public final boolean isAnimating() {
        return state == RenderState.ANIMATE
                || state == RenderState.PANNING_ANIMATE;
    }
}
