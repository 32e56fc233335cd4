/*
 * Callbacks for zoom and pivot changes during a frame, its end, and page selection.
 */
package com.calnovo.samsung.android.model;

public interface FrameListener {

    void onFrame(float zoom, float pivotX, float pivotY);

    void onPageSelected(int page, boolean changeDoubleView);

    void onFrameDone(float zoom, float pivotX, float pivotY);
}
