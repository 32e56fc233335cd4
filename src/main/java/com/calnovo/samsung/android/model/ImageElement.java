/*
 * Page element for an image, given by a source string and a numeric resource id that is 0 until
 * set. Its view type is always IMAGE.
 */
package com.calnovo.samsung.android.model;

public final class ImageElement extends PageElement {

    private String source;
    private int resourceId;

    public final int getResourceId() {
        return this.resourceId;
    }

    public final void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * element must be an ImageElement or the casts throw ClassCastException.
     */
    public ImageElement(final PageElement element) {
        super(element);

        source = ((ImageElement) element).source;
        resourceId = ((ImageElement) element).resourceId;
    }

    public ImageElement() {

    }

    @Override
    public final ViewType getViewType() {
        return ViewType.IMAGE;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(final String source) {
        this.source = source;
    }
}
