/*
 * Implements PageRenderer on the static AndrJFPDFEMB calls. Each method maps to one or a few
 * native calls and turns a non-zero return code into a RenderException carrying that code. The
 * native calls take no document or page handle, so the loaded document, page, render size and
 * start position live in the library, not in this object. BookRenderer calls openDocument first,
 * then the size and position setters, initBitmap and renderPage, and closeDocument last.
 */
package com.adobe.rmsdk.book2png;

import android.graphics.Bitmap;

import com.Foxit.AndJFPDFEMB.AndrJFPDFEMB;

import java.math.BigDecimal;

public class FoxitRenderer implements PageRenderer {
    private static final String TAG;
    /**
     * Shared by all instances, so the library is initialised at most once per process. It is set
     * even when initialisation fails, so a failure is reported once and never retried.
     */
    private static boolean initialized;

    static {
        TAG = FoxitRenderer.class.getName();
        FoxitRenderer.initialized = false;
    }

    public FoxitRenderer() {
        super();
    }

    @Override
    public final void initLibrary(int interval) throws RenderException {
        int result;
        result = 0;
        if(!FoxitRenderer.initialized) {
            result = AndrJFPDFEMB.a(0x3000000);
            FoxitRenderer.initialized = true;
        }

        // On later calls result stays 0, so they succeed without touching the library.
        if(result != 0) {
            throw new RenderException("", result);
        }
    }

    @Override
    public final double getRenderWidth(long pageNumber) {
        return ((double)AndrJFPDFEMB.GetRenderSizeX());
    }

    @Override
    public final double getRenderStartX() {
        return ((double)AndrJFPDFEMB.GetRenderStartX());
    }

    @Override
    public final void setRenderWidth(double renderWidth) {
        // The value goes through its decimal string and is rounded half up, so 489.5 becomes 490
        // and 653.33 becomes 653.
        BigDecimal bigDec = new BigDecimal("" + renderWidth).setScale(0, BigDecimal.ROUND_HALF_UP);
        AndrJFPDFEMB.SetRenderSizeX(bigDec.intValue());
    }

    @Override
    public final double getRenderHeight(long pageNumber) {
        return ((double)AndrJFPDFEMB.GetRenderSizeY());
    }

    @Override
    public final void setRenderHeight(double renderHeight) {
        BigDecimal bigDec = new BigDecimal("" + renderHeight).setScale(0, BigDecimal.ROUND_HALF_UP);
        AndrJFPDFEMB.SetRenderSizeY(bigDec.intValue());
    }

    @Override
    public final void setCommandLine(String[] commandLine) {
    }

    /**
     * Opens the file, loads page 0 and parses it, undoing earlier steps in reverse order when a
     * step fails. A failed load closes the document; a failed parse closes the page and then the
     * document. On success it returns the constant 1 as the handle.
     */
    @Override
    public final long openDocument(String filePath, String password) throws RenderException {
        int error = AndrJFPDFEMB.a(filePath, password);
        if(error != 0) {
            // The message names the file but leaves the password out.
            throw new RenderException("Error Code: " + error + " calling AndrJFPDFEMB.StartLoadDocument(" + filePath + ",<pwd>)", error);
        }

        error = AndrJFPDFEMB.LoadPage(0);
        if(error != 0) {
            AndrJFPDFEMB.a();
            throw new RenderException("Error Code: " + error + " AndrJFPDFEMB.LoadPage(0)", error);
        }

        error = AndrJFPDFEMB.StartParsePage();
        if(error == 0) {
            return 1;
        }

        AndrJFPDFEMB.ClosePage();
        AndrJFPDFEMB.a();
        throw new RenderException("Error Code: " + error + " AndrJFPDFEMB.StartParsePage()", error);
    }

    @Override
    public final void closeDocument() throws RenderException {
        // Closes the page before the document, the reverse of the order openDocument used.
        int error = AndrJFPDFEMB.ClosePage();
        if(error != 0) {
            throw new RenderException("Error Code: " + error + " calling AndrJFPDFEMB.ClosePage()", error);
        }

        error = AndrJFPDFEMB.a();
        if(error != 0) {
            throw new RenderException("Error Code: " + error + " calling AndrJFPDFEMB.CloseDocument()", error);
        }
    }

    @Override
    public final void renderPage(long pageNumber, Bitmap bitmap) throws RenderException {
        AndrJFPDFEMB.SetRenderFlags(0);
        AndrJFPDFEMB.SetHalftoneLimit(0x800000);
        int error = AndrJFPDFEMB.StartRenderPageToBMP(bitmap);
        if(error != 0) {
            throw new RenderException("Error Code: " + error + " calling StartRenderPageToBMP(bitmap)", error);
        }
    }

    @Override
    public final void setRenderStartX(double renderStartX) {
        // The int cast truncates toward zero, unlike the rounding applied to sizes: 90.7 becomes
        // 90 and -10.7 becomes -10.
        AndrJFPDFEMB.SetRenderStartX(((int)renderStartX));
    }

    @Override
    public final void setRenderStartY(double renderStartY) {
        AndrJFPDFEMB.SetRenderStartY(((int)renderStartY));
    }

    @Override
    public final void initBitmap(Bitmap bitmap) throws RenderException {
        // BookRenderer calls this before every renderPage, each time with the same bitmap.
        int error = AndrJFPDFEMB.InitBMP2(bitmap);
        if(error != 0) {
            throw new RenderException("Error Code: " + error + " calling InitBMP(bitmap)", error);
        }
    }
}
