/*
 * Feeds every touch to the snap view's gesture detector. When the detector does not consume the
 * event, it snaps to the nearest page as the finger lifts or the gesture is cancelled.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.MotionEvent;
import android.view.View;

public final class HorizontalSnapTouchListener implements View.OnTouchListener {

    private HorizontalSnapView snapView;

    public HorizontalSnapTouchListener(HorizontalSnapView view) {
        super();
        snapView = view;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Other actions that the detector does not consume, such as moves, return false.
        boolean result = false;

        if(!snapView.gestureDetector.onTouchEvent(event)) {
            /**
             * If we cannot find a swipe then
             * snap to the closest view
             */
            if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {

                int scrollX = snapView.getScrollX();

                // Rounds to the nearest page. With pageWidth 300, scrollX 250 gives (250 + 150) /
                // 300 = 1, and scrollX 140 gives 0.
                snapView.currentPage =
                    (scrollX + (snapView.getPageWidth() / 2)) /
                        snapView.getPageWidth();

                snapView.smoothScrollTo(
                        snapView.currentPage *
                            snapView.getPageWidth() -
                            snapView.scrollOffset, 0);

                snapView.notifyPageChanged();

                result = true;
            }
        } else {
            result =  true;
        }

        return result;
    }
}
