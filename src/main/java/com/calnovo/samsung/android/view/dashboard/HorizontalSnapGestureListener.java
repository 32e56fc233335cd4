/*
 * Turns a fast horizontal fling into a one-page move of a HorizontalSnapView. It updates the
 * view's currentPage, smooth-scrolls to that page minus scrollOffset and notifies the change. Slow
 * flings return false, so HorizontalSnapTouchListener snaps to the nearest page instead.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalSnapGestureListener
    extends GestureDetector.SimpleOnGestureListener {

    private HorizontalSnapView snapView;

    HorizontalSnapGestureListener(HorizontalSnapView view) {
        super();
        snapView = view;
    }

    @Override
    public boolean onFling(
        final MotionEvent e1,
        final MotionEvent e2,
        float velocityX,
        float velocityY
    ) {
        // An exception thrown while updating the page is swallowed, and false is returned.
        boolean result = false;

        try  {

            String velocityMessage = "velocity: " + String.valueOf(velocityX);

            // Positive velocityX moves back one page, clamped at 0. For example, page 0 with
            // velocity 800 stays at 0 but still scrolls and notifies.
            if(velocityX > 0) {
                if (Math.abs(velocityX) > 500) {
                    snapView.currentPage = snapView.currentPage > 0
                        ? snapView.currentPage - 1 : 0;

                    snapView.smoothScrollTo(
                        snapView.currentPage * snapView.getPageWidth() -
                            snapView.scrollOffset, 0);

                    snapView.notifyPageChanged();

                    result = true;
                }
            } else if(velocityX < 0) {
                // Negative velocity moves forward, clamped to the last child; with five children,
                // page 4 stays at 4.
                if(Math.abs(velocityX) > 500) {
                    int childCount =
                        snapView.container.getChildCount();

                    snapView.currentPage =
                        snapView.currentPage < childCount - 1
                            ? snapView.currentPage + 1
                            : childCount - 1;

                    snapView.smoothScrollTo(
                        snapView.currentPage * snapView.getPageWidth() -
                            snapView.scrollOffset, 0);

                    snapView.notifyPageChanged();

                    result = true;
                }
            }
        } catch (Exception e) {
            /**
             * Do nothing.
             */
        }

        return result;
    }
}
