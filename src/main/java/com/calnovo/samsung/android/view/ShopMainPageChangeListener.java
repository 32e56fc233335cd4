package com.calnovo.samsung.android.view;

final class ShopMainPageChangeListener implements android.support.v4.view.z {

    private ShopMainActivity shopActivity;

    ShopMainPageChangeListener(ShopMainActivity activity) {
        shopActivity = activity;
    }

    /**
     * Keeps the page indicator in step with the newly selected pager position.
     */
    public final void a(int position) {
        String message = "onPageSelected() - position: " + position;

        shopActivity.pageIndicator.selectPage(position);
    }
}
