package com.calnovo.samsung.android.view.issue;

/**
 * Primitive kinds a draw can produce: textured quads or coloured lines.
 */
public enum DrawMode {
    /**
     * Textured quad
     */
    TEX_QUAD,
    /**
     * Colored line
     */
    COL_LINE;
}
