/*
 * Metadata item for an action control that adds a label and an icon name, each written through its
 * own setter.
 */
package com.calnovo.samsung.android.model;

/**
 * Encapsulates user interface elements that perform an action.
 */
public final class ButtonItem extends MetaItem {

    @SuppressWarnings("unused")
    private String label;
    @SuppressWarnings("unused")
    private String iconName;

    public ButtonItem() {
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    public final void setIconName(final String iconName) {
        this.iconName = iconName;
    }
}
