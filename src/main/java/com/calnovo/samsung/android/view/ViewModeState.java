package com.calnovo.samsung.android.view;

public final class ViewModeState {
    /**
     * Process-wide, not persisted: 1 is explore, 2 is the library (full issues), 3 is the shop
     * (default), and the mode starts at 3.
     */
    private static int mode;

    static {
        ViewModeState.mode = 3;
    }

    public static boolean isModeTwo() {
        return ViewModeState.mode == 2;
    }

    public static boolean isModeOne() {
        return ViewModeState.mode == 1;
    }

    public static boolean isModeThree() {
        return ViewModeState.mode == 3;
    }

    public static void setModeTwo() {
        ViewModeState.mode = 2;
    }

    public static void setModeOne() {
        ViewModeState.mode = 1;
    }

    public static void setModeThree() {
        ViewModeState.mode = 3;
    }
}
