/*
 * Declares an empty public interface; implementers supply no methods.
 */
package com.calnovo.samsung.android.view;

public interface ActionCallbacks
{
}
