/*
 * Empty public interface with no methods for implementers to supply.
 */
package com.calnovo.samsung.android.view;

public interface LibraryCallbacks
{
}
