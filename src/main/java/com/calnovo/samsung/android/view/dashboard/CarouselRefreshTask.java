/*
 * Runnable that runs CarouselView.layoutItems again on the given carousel each time it is
 * executed.
 */
package com.calnovo.samsung.android.view.dashboard;

final class CarouselRefreshTask implements Runnable {

    private CarouselView carouselView;

    CarouselRefreshTask(CarouselView view) {

        carouselView = view;
    }

    public void run() {
        carouselView.layoutItems();
    }
}
