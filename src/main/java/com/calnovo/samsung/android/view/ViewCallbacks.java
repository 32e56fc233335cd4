/*
 * Public interface that declares no methods or constants.
 */
package com.calnovo.samsung.android.view;

public interface ViewCallbacks {
}
