package com.calnovo.samsung.android.view.issue;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calnovo.samsung.android.view.IssueTextModeActivity;

/**
 * Toggles the toolbar on confirmed single taps in the middle band of the layout and records double
 * taps.
 */
final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private boolean doubleTap = false;
    private TextModeLayout parent;

    TapGestureListener(TextModeLayout parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent ev) {
        // Taps within 54 px of the top or bottom do not toggle: with layoutHeight 800, only y
        // between 54 and 746 does. After a double tap, the next confirmed single tap is ignored
        // and the flag is cleared.
        if (!doubleTap) {
            // ignore selection toolbar if in upper margin. also ignore
            // taps on lower toolbar
            if (ev.getY() > 54.0f
                    && ev.getY() < parent.layoutHeight - 54) {
                ((IssueTextModeActivity) parent.getContext())
                        .toggleToolbar();
                return true;
            }
            return false;
        } else {
            doubleTap = false;
            return false; // ignore second tap
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        doubleTap = true; // take note that the user double tapped
        return true;
    }
}
