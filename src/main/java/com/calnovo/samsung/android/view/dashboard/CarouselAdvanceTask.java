/*
 * Runnable that, when run, re-centres the carousel's first snap view by calling scrollToCenter(2)
 * on it.
 */
package com.calnovo.samsung.android.view.dashboard;

final class CarouselAdvanceTask implements Runnable {

    private CarouselView carouselView;

    CarouselAdvanceTask(CarouselView carouselView) {

        this.carouselView = carouselView;
    }

    public void run() {
        // Does nothing while firstSnapView is unset.
        if(carouselView.firstSnapView != null) {
            carouselView.firstSnapView.scrollToCenter(2);
        }
    }
}
