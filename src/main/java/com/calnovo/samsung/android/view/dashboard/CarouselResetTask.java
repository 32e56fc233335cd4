/*
 * Restores the carousel. The primary snap view is made fully opaque and re-centred, the secondary
 * one is hidden, and the first five image children of the secondary one lose their bitmaps.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class CarouselResetTask implements Runnable {

    private CarouselView carouselView;
    private HorizontalSnapView  secondarySnapView;
    private HorizontalSnapView  primarySnapView;

    CarouselResetTask(
        CarouselView carousel,
        HorizontalSnapView firstSnapView,
        HorizontalSnapView secondSnapView) {

        carouselView = carousel;
        primarySnapView = firstSnapView;
        secondarySnapView = secondSnapView;
    }

    public void run() {

        // setAlpha needs API level 11; older releases reach full opacity through an AlphaAnimation
        // that ends at 1.0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            primarySnapView.setAlpha(1.0f);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);

            alpha.setDuration(0); // Make animation instant

            primarySnapView.startAnimation(alpha);
        }

        secondarySnapView.setVisibility(View.GONE);

        primarySnapView.scrollToCenter(2);

        // Expects at least five ImageView children in the secondary container; a missing child
        // makes getChildAt return null.
        for(int i = 0, n = 5;i < n;i++) {
            ImageView child = (ImageView)
                secondarySnapView.container.getChildAt(i);
            Bitmap bitmap = child.getDrawingCache();

            // A cached bitmap is recycled and its cache then destroyed; the image is cleared
            // whether or not a cache existed.
            if(bitmap != null) {
                bitmap.recycle();
                child.destroyDrawingCache();
            }

            child.setImageBitmap(null);
        }
    }
}
