/*
 * Scale factor set once at class load: 2 with high-res cache, else 1.
 */
package com.calnovo.samsung.android.model;

import com.calnovo.samsung.android.App;

public final class DisplayConstants {

    public static final float SCALE_FACTOR = App.isHighResCacheEnabled() ? 2 : 1;
}
