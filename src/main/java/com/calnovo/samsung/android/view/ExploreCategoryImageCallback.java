/*
 * Image-load callback for explore category images. It hides an optional loading view once an image
 * arrives, then defers to the base class's a() and returns its result.
 */
package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.github.ignition.support.b.a.c;

final class ExploreCategoryImageCallback extends c {
    private ExploreCategoryActivity activity;
    private final View loadingView;

    public ExploreCategoryImageCallback(ExploreCategoryActivity exploreCategoryActivity, ImageView imageView, String str, View view) {
        super(imageView, str, null);
        this.activity = exploreCategoryActivity;
        this.loadingView = view;
    }

    protected final boolean a(Bitmap bitmap, Message message) {
        // The loading view may be null. Otherwise it is set to View.GONE (8) before the base class
        // handles the bitmap.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        return super.a(bitmap, message);
    }
}
