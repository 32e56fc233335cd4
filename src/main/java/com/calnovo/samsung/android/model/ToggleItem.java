/*
 * Metadata item for an on/off application option, with visible, enabled, locked and selected flags
 * that are all false until set. Each flag is written through its setter, and visible, locked and
 * selected can also be read back.
 */
package com.calnovo.samsung.android.model;

/**
 * Encapsulates application defined behavior that can be turned on or off.
 */
public final class ToggleItem extends MetaItem {

    private boolean visible;
    @SuppressWarnings("unused")
    private boolean enabled;
    private boolean locked;
    private boolean selected;

    public ToggleItem() {
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }
}
