package com.adobe.rmsdk.book2png;

/**
 * The page rendering engines BookRenderer can use.
 */
public enum RendererType {
    FOXIT {
        @Override
        public PageRenderer createRenderer() {
            return new FoxitRenderer();
        }
    };

    public abstract PageRenderer createRenderer();
}
