/*
 * Contract that BookRenderer uses to open a page, set its render size and start position, and draw
 * it into a bitmap. openDocument returns a handle that the size getters and renderPage take, while
 * closeDocument takes none. FoxitRenderer is the implementation shown.
 */
package com.adobe.rmsdk.book2png;

import android.graphics.Bitmap;

public interface PageRenderer {
    double getRenderWidth(long pageNumber);

    void setCommandLine(String[] commandLine);

    long openDocument(String filePath, String password) throws RenderException;

    void closeDocument() throws RenderException;

    void setRenderStartX(double renderStartX);

    void initLibrary(int interval) throws RenderException;

    void renderPage(long pageNumber, Bitmap bitmap) throws RenderException;

    void initBitmap(Bitmap bitmap) throws RenderException;

    double getRenderStartX();

    double getRenderHeight(long pageNumber);

    void setRenderStartY(double renderStartY);

    /**
     * BookRenderer reads the width back through getRenderWidth right after scaling, to place the
     * next page.
     */
    void setRenderWidth(double renderWidth);

    void setRenderHeight(double renderHeight);
}
