package com.calnovo.samsung.android.view.dashboard;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Implementation: auto scroll task.
 */
public final class CarouselAutoScroller implements Runnable {

    // scrollers' owner carousel view
    private CarouselView carousel;
    // weak linked carousel
    private final WeakReference carouselRef;

    /**
     * Constructor.
     *
     * @param carousel carousel to assign
     */
    public CarouselAutoScroller(CarouselView carousel, CarouselView carouselRef) {

        // Pause state and liveness are read through carouselRef, while the snap views are read
        // through carousel.
        this.carousel = carousel;
        this.carouselRef = new WeakReference(carouselRef);
    }

    @Override
    public final void run() {

        // obtain carousel reference
        CarouselView cv = (CarouselView) carouselRef.get();
        // before it turns over - lock
        if (cv != null) { // process data
            // The lock is this scroller's own WeakReference object.
            synchronized (carouselRef) {
                // if paused - skip
                if (cv.isPaused()) {
                    return; // no further processing
                }
                // if not paused - process
                HorizontalSnapView sv;
                // Only the visible one of the two snap views is advanced.
                if (carousel.firstSnapView.getVisibility() == View.VISIBLE) { // first snap view is active
                    sv = carousel.firstSnapView;
                } else {
                    sv = carousel.secondSnapView;
                }

                // move to the next page only if snap view has pages and is visible
                if ((sv.container.getChildCount() > 0) && (sv.getVisibility() == View.VISIBLE)) {
                    // Wraps around: with 4 pages, page 3 moves to page 0.
                    sv.currentPage = (sv.currentPage + 1) % (sv.container.getChildCount());
                    // Target x is page * pageWidth - scrollOffset, e.g. page 2, width 300 and
                    // offset 20 give 580.
                    int newPagePosition = sv.currentPage * sv.getPageWidth() - sv.scrollOffset;
                    sv.smoothScrollTo(newPagePosition, 0);
                    // Listeners are notified as soon as the smooth scroll starts, not when it
                    // finishes.
                    sv.notifyPageChanged();
                }
            }
        }
    }
}
