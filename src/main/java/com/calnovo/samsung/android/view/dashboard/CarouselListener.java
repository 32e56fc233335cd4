package com.calnovo.samsung.android.view.dashboard;

/**
 * Callback: carousel activity listener interface.
 */
public interface CarouselListener {

    /**
     * Notify on page scrolled event.
     *
     * @param selectedPage selected page
     */
    void onPageSelected(int selectedPage);
}
