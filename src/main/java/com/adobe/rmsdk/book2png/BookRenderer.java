/*
 * Renders one or two document pages side by side into a single ARGB bitmap through a PageRenderer,
 * which the constructor creates as the FOXIT type. Callers fill a shared settings object through
 * the setters, then call renderToBitmap. That method snapshots the settings, opens each non-empty
 * path, sizes and positions the page on the renderer, draws it into the bitmap and closes it
 * again. Renders lock on the class, so renders from different instances run one at a time. This
 * matters because the renderer's size and start position are set by calls that carry no document
 * handle.
 */
package com.adobe.rmsdk.book2png;

import android.graphics.Bitmap;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BookRenderer {
    private static final String TAG;
    /**
     * Set by createBitmap and cleared after each successful render. When it is false,
     * renderToBitmap allocates a new bitmap of the current size before drawing.
     */
    private boolean bitmapCreated;
    private Bitmap bitmap;
    private static Lock renderLock;
    private PageRenderer renderer;
    /**
     * Copy of the settings used by the last render that succeeded.
     */
    private RenderSettings lastSettings;
    /**
     * The setters write here. renderToBitmap copies it once at the start, so changes made during a
     * render take effect on the next one.
     */
    private volatile RenderSettings settings;
    private String password;
    private boolean busy;

    static {
        TAG = BookRenderer.class.getName();
        BookRenderer.renderLock = new ReentrantLock();
    }

    public BookRenderer() {
        super();
        this.renderer = null;
        this.bitmap = null;
        this.lastSettings = new RenderSettings(this);
        this.settings = new RenderSettings(this);
        this.busy = false;
        // A failure in library initialisation is caught here and not reported from the
        // constructor.
        this.renderer = RendererType.FOXIT.createRenderer();
        try {
            this.renderer.initLibrary(48);
        }
        catch(RenderException ignored) {
        }
    }

    public final void createBitmap(int width, int height) {
        // ARGB_8888 takes four bytes per pixel, so a 1200x800 bitmap needs 3,840,000 bytes.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.bitmapCreated = true;
    }

    /**
     * Used only when fit is off; fit mode derives the scale from the bitmap size instead.
     */
    public final void setScale(double scale) {
        this.settings.scale = scale;
    }

    public final void setFit(boolean fit) {
        this.settings.fit = fit;
    }

    /**
     * Pixel offset into the page when fit is off. The page is drawn starting at minus x, so a
     * larger x shifts it further left.
     */
    public final void setX(int x) {
        this.settings.x = x;
    }

    public final void setY(int y) {
        this.settings.y = y;
    }

    /**
     * Used for every document opened by renderToBitmap, and appended to the command line when it
     * is not empty.
     */
    public final void setPassword(String password) {
        this.password = password;
    }

    /**
     * An empty right path renders a single page. An empty left path makes renderToBitmap draw
     * nothing and return false.
     */
    public final void setPaths(String leftPath, String rightPath) {
        this.settings.leftPath = leftPath;
        this.settings.rightPath = rightPath;
    }

    public final double getPageWidth(long pageIndex) {
        return this.renderer.getRenderWidth(pageIndex);
    }

    public final double getPageHeight(long pageIndex) {
        return this.renderer.getRenderHeight(pageIndex);
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final long openDocument(String filePath, String password) throws RenderException {
        return this.renderer.openDocument(filePath, password);
    }

    public final void closeDocument(long doc) throws RenderException {
        this.renderer.closeDocument();
    }

    public final boolean renderToBitmap() {
        boolean success = false;
        // Locks on the class rather than on the instance, so every BookRenderer shares a single
        // render at a time.
        synchronized(BookRenderer.class) {
            RenderSettings savedSettings = new RenderSettings(this);
            // Snapshot taken so that setter calls made during the render cannot change the
            // settings half way through.
            savedSettings.copyFrom(this.settings);
            String.format("RenderToBitmap - left:%s", savedSettings.leftPath);
            String.format("RenderToBitmap - right:%s", savedSettings.rightPath);

            if(!"".equals(savedSettings.leftPath)) {
                // The first five characters of each path are dropped for the command line only;
                // openDocument still gets the full paths. A path shorter than five characters
                // makes substring throw StringIndexOutOfBoundsException.
                String commandLine = savedSettings.leftPath.substring(5);
                if(!"".equals(savedSettings.rightPath)) {
                    commandLine = commandLine + " " + savedSettings.rightPath.substring(5);
                    // The gutter option is added only when there are two pages.
                    commandLine = commandLine + String.format(" -gutter %d", Integer.valueOf(savedSettings.gutter));
                }

                double startX;
                double currentTop;
                if(savedSettings.fit) {
                    commandLine = commandLine + " -fit -x 0 -y 0 ";
                }
                else {
                    // With fit off, x 10, y 20 and scale 1.5, this appends " -x 10 -y 20 -scale
                    // 1.50".
                    commandLine = commandLine + String.format(" -x %d -y %d", Integer.valueOf(savedSettings.x), Integer.valueOf(savedSettings.y));
                    commandLine = commandLine + String.format(" -scale %1.02f", savedSettings.scale);
                }

                if(!"".equals(this.password)) {
                    commandLine = commandLine + " -pdf-password " + this.password;
                }

                commandLine = commandLine + " -query-dimensions";
                commandLine = commandLine + " -time";
                String cmdline = "RenderToBitmap - Command Line: " + commandLine;
                String[] commandLineArgs = commandLine.split(" ");
                if(!this.bitmapCreated) {
                    this.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight());
                }

                try {
                    this.renderer.setCommandLine(commandLineArgs);
                    // Set while placing the left page and read when placing the right page beside
                    // it.
                    double currentLeft = 0;
                    double pageWidth = -1;
                    if("".equals(savedSettings.rightPath)) {
                        this.bitmap.getWidth();
                        this.bitmap.getHeight();
                    }

                    if(!"".equals(savedSettings.leftPath)) {
                        long doc = this.openDocument(savedSettings.leftPath, this.password);
                        if(savedSettings.fit) {
                            this.fitPage(doc, savedSettings);
                            // The left page is right-aligned in its area. For example, a
                            // 1000-pixel bitmap with a gutter of 20 gives an area 490 wide. A page
                            // fitted to 400 wide then starts at x 90 and ends exactly at the
                            // gutter.
                            this.renderer.setRenderStartX(this.computeWidth(savedSettings) - this.renderer.getRenderWidth(doc));
                            this.renderer.setRenderStartY(0);
                            pageWidth = this.renderer.getRenderWidth(doc);
                            // Read back from the renderer so that the right page is placed from
                            // the left page's actual start.
                            currentLeft = this.renderer.getRenderStartX();
                        }
                        else {
                            // Offsets are negated so that the page is drawn shifted up by y pixels
                            // and left by x pixels.
                            currentLeft = -((double)savedSettings.x);
                            currentTop = -((double)savedSettings.y);
                            this.renderer.setRenderStartX(currentLeft);
                            this.renderer.setRenderStartY(currentTop);
                            // Scaling comes after positioning, and the width is read back only
                            // once scalePage has applied the new size.
                            this.scalePage(doc, savedSettings.scale);
                            pageWidth = this.renderer.getRenderWidth(doc);
                        }

                        cmdline = "LEFT: X=" + this.renderer.getRenderStartX() + " Width=" + this.renderer.getRenderWidth(doc);
                        try {
                            // Both pages draw into the same bitmap, each at its own start
                            // position.
                            this.renderer.initBitmap(this.bitmap);
                            this.renderer.renderPage(doc, this.bitmap);
                        }
                        finally {
                            // The document is closed before any render exception reaches the outer
                            // catch.
                            this.closeDocument(doc);
                        }
                    }

                    if(!"".equals(savedSettings.rightPath)) {
                        long doc = this.openDocument(savedSettings.rightPath, this.password);
                        if(savedSettings.fit) {
                            this.fitPage(doc, savedSettings);
                            // In fit mode the right page starts where the left page ends, after
                            // the gutter.
                            this.renderer.setRenderStartX(currentLeft + pageWidth + ((double)savedSettings.gutter));
                            this.renderer.setRenderStartY(0);
                        }
                        else {
                            // right page starts after the left page plus the gutter
                            startX = currentLeft + (pageWidth + ((double)savedSettings.gutter));
                            // The right page gets the same vertical offset as the left page. Its x
                            // offset is already included in currentLeft.
                            currentTop = -((double)savedSettings.y);
                            this.renderer.setRenderStartX(startX);
                            this.renderer.setRenderStartY(currentTop);
                            this.scalePage(doc, savedSettings.scale);
                        }

                        cmdline = "RIGHT: X=" + this.renderer.getRenderStartX() + " Width=" + this.renderer.getRenderWidth(doc);
                        try {
                            this.renderer.initBitmap(this.bitmap);
                            this.renderer.renderPage(doc, this.bitmap);
                        }
                        finally {
                            this.closeDocument(doc);
                        }
                    }
                }
                catch(RenderException ex) {
                    // A render error is printed and false is returned.
                    ex.printStackTrace();
                    return success;
                }

                // On success the snapshot becomes lastSettings, and clearing bitmapCreated makes
                // the next render allocate a fresh bitmap of the same size.
                this.lastSettings.copyFrom(savedSettings);
                this.bitmapCreated = false;
                String.format("RenderToBitmap - rendering complete, fit: %s", savedSettings.fit ? "on" : "off");
                success = true;
            }

            return success;
        }
    }

    /**
     * Width available to one page: half the bitmap minus half the gutter when both paths are set,
     * otherwise the full bitmap width. Integer division applies, so a width of 1001 with a gutter
     * of 15 gives 500 - 7 = 493.
     */
    private double computeWidth(RenderSettings settings) {
        double width;
        if(!"".equals(settings.rightPath) && !"".equals(settings.leftPath)) {
            width = ((double)(this.bitmap.getWidth() / 2 - settings.gutter / 2));
        }
        else {
            width = ((double)this.bitmap.getWidth());
        }

        return width;
    }

    /**
     * Scales the page by the smaller of the width and height ratios, so it fits both ways and
     * keeps its aspect ratio. A 600x800 page going into a 490x1000 area gives ratios of about
     * 0.817 and 1.25. The smaller one is used, and the page becomes 490x653.
     */
    private void fitPage(long docPage, RenderSettings source) {
        double width = this.computeWidth(source);
        double height = ((double)this.bitmap.getHeight());
        double pageWidth = this.renderer.getRenderWidth(docPage);
        double pageHeight = this.renderer.getRenderHeight(docPage);
        double dividend = width;
        double divex = dividend / pageWidth;
        dividend = height;
        double divey = dividend / pageHeight;
        if(divex < divey) {
            this.scalePage(docPage, divex);
        }
        else {
            this.scalePage(docPage, divey);
        }
    }

    /**
     * Multiplies the size the renderer currently reports, so applying it twice compounds the
     * scale. FoxitRenderer rounds the results to whole pixels.
     */
    private void scalePage(long docPage, double scale) {
        double width = this.renderer.getRenderWidth(docPage) * scale;
        this.renderer.setRenderWidth(width);
        double height = this.renderer.getRenderHeight(docPage) * scale;
        this.renderer.setRenderHeight(height);
    }

    /**
     * Drops only this object's reference; the bitmap is not recycled here.
     */
    public final void releaseBitmap() {
        this.bitmap = null;
    }
}
