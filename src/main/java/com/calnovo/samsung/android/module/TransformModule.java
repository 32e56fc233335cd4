/*
 * A module that maps one input object to an output object.
 */
package com.calnovo.samsung.android.module;

public interface TransformModule extends Module {
    public Object transform(Object input);
}
