/*
 * Keeps a row of page indicator dots inside a LinearLayout. setPageCount rebuilds the row with one
 * dark dot per page. highlightPage then lights the dot at a zero-based index and darkens the rest,
 * so it has effect only after a count is set.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.R;

/**
 * Assists in displaying various page counts and pagination dots.
 */
public final class PaginationDots {

    private Context context;
    private LinearLayout container;

    public PaginationDots(LinearLayout container, Context context) {
        this.container = container;
        this.context = context;
    }

    /**
     * Highlight the pagination dot for a given page.
     */
    public final void highlightPage(int pageNumber) {
        int i = 0;

        do {
            // The loop covers every child; a pageNumber outside 0 to count-1, such as -1, leaves
            // all dots dark.
            if (i >= container.getChildCount()) {
                return;
            }

            if (i == pageNumber) {
                container.getChildAt(i).setBackgroundResource(
                        R.drawable.pagination_light);
            } else {
                container.getChildAt(i).setBackgroundResource(
                        R.drawable.pagination_dark);
            }

            i++;
        } while (true);
    }

    /**
     * Set the number of pages.
     */
    public final void setPageCount(int pageCount) {
        View child;

        // Old dots are removed first, so each call replaces the row; a count of 0 or less leaves
        // the row empty.
        container.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            child = new ImageView(context);
            ((ImageView) child)
                    .setBackgroundResource(R.drawable.pagination_dark);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // 5 px on each side, which puts a 10 px gap between neighbouring dots.
            layoutParams.setMargins(5, 0, 5, 0);
            container.addView(child, layoutParams);
        }
    }
}
