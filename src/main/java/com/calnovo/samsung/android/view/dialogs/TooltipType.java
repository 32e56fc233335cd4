package com.calnovo.samsung.android.view.dialogs;

/**
 * Enumeration for types of tooltip dialogs
 */
public enum TooltipType {
    /**
     * These strings are stored preference key prefixes; changing one, even its spelling, loses the
     * saved state for that tip.
     */
    NO_TEXT_TIP("no-text-tip"),
    READ_TIPS("read-tips"),
    CONNECTION_TIP("conection-tip"),
    PAGE_TIP("page-tip"),
    WIRELESS_SETTINGS_TIP("wireless-setting-tip");

    /**
     * Used to unique identify the tooltip to be used as a key in preferences
     */
    String text;
    /**
     * Whether the preference key is made specific to the current user
     */
    boolean enabled;

    TooltipType(String textKey) {
        this(textKey, true);
    }

    /**
     * Every type ends up with enabled set to true.
     */
    TooltipType(String textKey, boolean isEnabled) {
        text = textKey;
        enabled = true;
    }
}
