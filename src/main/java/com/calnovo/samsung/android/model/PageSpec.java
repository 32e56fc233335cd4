/*
 * Per-page specification that holds a name, the page's animation descriptors and its hotspot
 * links.
 */
package com.calnovo.samsung.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * List of animation descriptors and hotspot windows that occur in a single page
 * of the content.
 */
public final class PageSpec {

    private boolean visible;
    private String name;
    private List<BaseAnimation> animations;
    private List<PageLink> hotspots;

    /**
     * Both lists start empty, so the add methods work at once. The getters return these live
     * lists, so changes made by callers show up here.
     */
    public PageSpec() {
        this.animations = new ArrayList<BaseAnimation>();
        this.hotspots = new ArrayList<PageLink>();
    }

    public final boolean isVisible() {
        return visible;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final List<BaseAnimation> getAnimations() {
        return animations;
    }

    /**
     * Animations and hotspots keep the order in which they are added.
     */
    public final void addAnimation(final BaseAnimation anim) {
        this.animations.add(anim);
    }

    public final List<PageLink> getHotspots() {
        return hotspots;
    }

    public final void addHotspot(final PageLink link) {
        this.hotspots.add(link);
    }
}
