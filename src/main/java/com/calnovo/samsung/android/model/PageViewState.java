/*
 * Pan-and-zoom state of the viewer: the current and previous page, a zoom clamped to [1, 6], the
 * pivot of the last zoom and a double-page flag. Getters are public, but moveToPage, zoomAt and
 * setDoublePage are package-private, so only this package changes the state.
 */
package com.calnovo.samsung.android.model;

/**
 * Encapsulates the state of pan and zoom in a single page.
 */
public final class PageViewState {

    private int page;
    private int previousPage;
    private float zoom;
    private boolean fitted;
    private boolean doublePage;
    private float pivotX;
    private float pivotY;

    public PageViewState() {
        // Defaults are page 1, no previous page (-1), and an unzoomed, fitted view. The pivots
        // stay 0.
        this.page = 1;
        this.previousPage = -1;
        this.zoom = 1;
        this.fitted = true;
        this.doublePage = false;
    }

    public PageViewState(final int page, final int previousPage, final float zoom,
        final boolean doublePage) {
        this.page = page;
        this.previousPage = previousPage;
        this.doublePage = doublePage;
        // applyZoom clamps the given zoom and sets fitted. The pivots stay 0 with this
        // constructor.
        this.applyZoom(zoom);
    }

    public final int getPage() {
        return page;
    }

    final void moveToPage(final int page) {
        // The old page is saved first, so moving to the same page makes previous equal current.
        this.previousPage = this.page;
        this.page = page;
    }

    public final int getPreviousPage() {
        return previousPage;
    }

    public final float getZoom() {
        return this.zoom;
    }

    final boolean isFitted() {
        return this.fitted;
    }

    final void zoomAt(final float zoom, final float pivotX, final float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.applyZoom(zoom);
    }

    // Clamps the zoom to the range [1, 6].
    private void applyZoom(final float zoom) {
        // 2.5 stays 2.5, 0.5 becomes 1 and 9 becomes 6. NaN fails both tests and becomes 6.
        if (1 < zoom && zoom < 6) {
            this.zoom = zoom;
        } else if (zoom <= 1) {
            this.zoom = 1;
        } else {
            this.zoom = 6;
        }
        // fitted is true only when the clamped zoom is 1.
        this.fitted = Math.abs(this.zoom - 1) < 1e-10;
    }

    public final boolean isDoublePage() {
        return doublePage;
    }

    final void setDoublePage(final boolean enabled) {
        this.doublePage = enabled;
    }

    public final float getPivotX() {
        return pivotX;
    }

    public final float getPivotY() {
        return pivotY;
    }
}
