/*
 * Declares one no-argument hook, onComplete, for signalling that an action has finished.
 */
package com.calnovo.samsung.android.view.settings;

public interface ActionCallback
{

    public abstract void onComplete();
}
