package com.calnovo.samsung.android.view;

public final class ViewModeState {
    /**
     * Process-wide, not persisted: 1 is list, 2 is grid, 3 is default, and the mode starts at 3.
     */
    private static int mode;

    static {
        ViewModeState.mode = 3;
    }

    public static boolean isGridMode() {
        return ViewModeState.mode == 2;
    }

    public static boolean isListMode() {
        return ViewModeState.mode == 1;
    }

    public static boolean isDefaultMode() {
        return ViewModeState.mode == 3;
    }

    public static void setGridMode() {
        ViewModeState.mode = 2;
    }

    public static void setListMode() {
        ViewModeState.mode = 1;
    }

    public static void setDefaultMode() {
        ViewModeState.mode = 3;
    }
}
