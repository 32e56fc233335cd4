/*
 * Keeps ShopMainActivity's page indicator in step with its ViewPager by passing each selected
 * position to indicatorGroup; scroll progress and scroll state changes are ignored.
 */
package com.calnovo.samsung.android.view;

final class ShopMainPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    private ShopMainActivity shopActivity;

    ShopMainPageChangeListener(ShopMainActivity activity) {
        shopActivity = activity;
    }

    public final void onPageSelected(int position) {
        String message = "onPageSelected() - position: " + position;

        shopActivity.indicatorGroup.setCurrentPage(position);
    }

    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public final void onPageScrollStateChanged(int state) {
    }
}
