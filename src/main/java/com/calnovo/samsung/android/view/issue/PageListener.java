package com.calnovo.samsung.android.view.issue;

/**
 * Receives the start, each move and the end of a two-finger pinch.
 */
public interface PageListener {
    public void onPinchEnd();

    public boolean onPinchStart(TwoFingerGestureTracker tracker);

    public boolean onPinchMove(TwoFingerGestureTracker tracker);
}
