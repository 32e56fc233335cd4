/*
 * A module that also reports an integer lower bound and an integer upper bound.
 */
package com.calnovo.samsung.android.module;

public interface IdentifiedModule extends Module {
    public int getLowerBound();
    public int getUpperBound();
}
