package com.calnovo.samsung.android.view.dashboard;

/**
 * Callback: staff picks listener interface.
 */
public interface PicksListener {

    /**
     * Notify on page scroll event.
     *
     * @param selectedPage selected page
     */
    void onPageSelected(int selectedPage);
}
