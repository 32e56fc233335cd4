package com.calnovo.samsung.android.view.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;

/**
 * Simple preference storage for tooltip tracking
 */
public final class TooltipPreferences {
    /**
     * Preference file name
     */
    private static final String XML_FILE = "com.calnovo.samsung.android.tooltips";

    /**
     * Returns the key to use in preferences for given type
     */
    private static String tooltipKey(TooltipType type) {
        // Key is the tip text, "@" and the lowercased session name. For example, "page-tip" with
        // session "UserA" gives "page-tip@usera", and with no session "page-tip@".
        String prefKey = type.text + "@";
        ResolvedLink link = SessionManager.getInstance().getCurrentSession();
        // Flags are therefore kept per signed-in user; signing out switches to the shared key.
        if (type.enabled && link != null) {
            return prefKey + link.getName().toLowerCase();
        } else {
            return prefKey;
        }
    }

    /**
     * Checks if the tooltip represented by given type is enabled or not
     */
    public static boolean isTooltipEnabled(TooltipType type) {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(
                XML_FILE, Context.MODE_PRIVATE);
        // A tip with nothing stored counts as enabled.
        return prefs.getBoolean(tooltipKey(type), true);
    }

    /**
     * Checks if at least one tooltip is enabled
     */
    public static boolean isAnyTooltipEnabled() {
        // Returns false only when every type has false stored under the current key.
        boolean atLeastOneEnabled = false;
        TooltipType[] tooltips = TooltipType.values();
        for (TooltipType type : tooltips) {
            if (isTooltipEnabled(type)) {
                atLeastOneEnabled = true;
                break;
            }
        }
        return atLeastOneEnabled;
    }

    /**
     * Sets the flag for every tooltip type under the current session's keys.
     */
    public static void setAllTooltipsEnabled(boolean enabled) {
        TooltipType[] tooltips = TooltipType.values();
        for (TooltipType type : tooltips) {
            // Each type is written and committed on its own, so five synchronous writes run on the
            // calling thread.
            SharedPreferences.Editor editor =
                    App.getAppContext().getSharedPreferences(
                            XML_FILE, Context.MODE_PRIVATE).edit();
            editor.putBoolean(tooltipKey(type), enabled);
            editor.commit();
        }
    }
}
