package com.calnovo.samsung.android.model;

/**
 * There is one shared instance, so all cover references are the same object.
 */
public final class CoverResource implements ContentRef {
    /**
     * A private constructor keeps INSTANCE the only instance.
     */
    private CoverResource() { }

    /**
     * Returns the singleton instance of this object.
     *
     * @return Singleton instance.
     */
    public static CoverResource getInstance() {
        return INSTANCE;
    }

    // --- overrides from interface ---
    @Override
    public final ContentKind getKind() {
        return ContentKind.COVER;
    }

    @Override
    public final String toString() {
        return "{Cover}";
    }

    private static CoverResource INSTANCE = new CoverResource();
}
