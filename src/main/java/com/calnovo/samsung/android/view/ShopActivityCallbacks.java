package com.calnovo.samsung.android.view;

/**
 * Marker of the shop screens.
 */
public interface ShopActivityCallbacks {
}
