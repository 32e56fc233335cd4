package com.calnovo.samsung.android.view;

/**
 * Marker interface.
 */
public interface Marker
{
}
