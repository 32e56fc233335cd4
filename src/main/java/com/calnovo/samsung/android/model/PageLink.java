/*
 * Mutable description of a hotspot jump or action, filled in through setters: a target page index,
 * a URL, an external flag, a target name and an ActionType.
 */
package com.calnovo.samsung.android.model;

/**
 * Defines jumps to other content and actions to perform on the content view.
 */
public final class PageLink {

    private int pageIndex;
    private String url;
    @SuppressWarnings("unused")
    private boolean external;
    private String target;
    private ActionType type;

    public PageLink() {
        // -1 marks that no target page has been set, and a link that carries only a URL or an
        // action keeps it.
        this.pageIndex = -1;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void setExternal(final boolean external) {
        this.external = external;
    }

    public final String getTarget() {
        return this.target;
    }

    public final void setTarget(final String target) {
        this.target = target;
    }

    public final ActionType getType() {
        return this.type;
    }

    public final void setType(final ActionType type) {
        this.type = type;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
