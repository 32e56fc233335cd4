package com.calnovo.samsung.android.view.issue;

/**
 * Receives page change notices and two-finger pan and pinch gestures.
 */
public interface PageListener {
    public void onPageChanged();

    public boolean onPan(TwoFingerGestureTracker tracker);

    public boolean onPinchMove(TwoFingerGestureTracker tracker);
}
