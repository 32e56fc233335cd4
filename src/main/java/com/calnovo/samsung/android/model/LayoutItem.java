/*
 * Metadata item describing how content is presented: landscape orientation, double-page spreads, a
 * BackgroundColor layout value and interactivity. Each option is written through its setter. The
 * booleans default to false and layout to null until set.
 */
package com.calnovo.samsung.android.model;

/**
 * Determines how the content should be accessed.
 */
public final class LayoutItem extends MetaItem {

    @SuppressWarnings("unused")
    private boolean landscape;

    @SuppressWarnings("unused")
    private boolean doublePage;

    @SuppressWarnings("unused")
    private BackgroundColor layout;

    @SuppressWarnings("unused")
    private boolean interactive;

    public LayoutItem() {
    }

    public final void setLandscape(final boolean landscape) {
        this.landscape = landscape;
    }

    public final void setDoublePage(final boolean doublePage) {
        this.doublePage = doublePage;
    }
    
    public final void setLayout(final BackgroundColor layout) {
        this.layout = layout;
    }

    public final void setInteractive(final boolean interactive) {
        this.interactive = interactive;
    }
}
