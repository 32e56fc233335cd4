/*
 * Holds the parameters of one render. BookRenderer keeps a live copy written by its setters,
 * copies it into a snapshot when a render starts, and copies that snapshot into a last-used copy
 * on success. The defaults are empty paths meaning no page, no gutter, scale 1, fit off and zero
 * offsets.
 */
package com.adobe.rmsdk.book2png;

final class RenderSettings {
    private BookRenderer owner;
    public String leftPath;
    public String rightPath;
    public int gutter;
    public double scale;
    public boolean fit;
    public int x;
    public int y;

    RenderSettings(BookRenderer ownerRenderer) {
        super();
        this.owner = ownerRenderer;
        this.leftPath = "";
        this.rightPath = "";
        this.gutter = 0;
        this.scale = 1.00;
        this.fit = false;
        this.x = 0;
        this.y = 0;
    }

    /**
     * Copies field by field; the path Strings are shared, which is harmless because Strings are
     * immutable.
     */
    public final void copyFrom(RenderSettings anotherSettings) {
        this.leftPath = anotherSettings.leftPath;
        this.rightPath = anotherSettings.rightPath;
        this.gutter = anotherSettings.gutter;
        this.scale = anotherSettings.scale;
        this.fit = anotherSettings.fit;
        this.x = anotherSettings.x;
        this.y = anotherSettings.y;
    }
}
