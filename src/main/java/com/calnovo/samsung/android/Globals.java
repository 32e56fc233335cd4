package com.calnovo.samsung.android;

import android.content.Intent;

/**
 * State shared between screens.
 */
public final class Globals {

    /** The intent to start once the current screen is done. */
    public static Intent nextIntent;

    private Globals() {
    }
}
