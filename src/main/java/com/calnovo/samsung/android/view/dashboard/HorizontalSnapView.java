/*
 * A horizontal scroll view whose single LinearLayout container holds the pages that the carousel
 * and dashboard panels add directly. Page width is taken from the first page's layout width, and a
 * scroll position is currentPage times that width minus scrollOffset. Touches go to
 * HorizontalSnapTouchListener and to a GestureDetector around HorizontalSnapGestureListener; both
 * get this view and share the package-visible currentPage and gestureDetector fields.
 * notifyPageChanged reports currentPage to every registered PicksListener.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class HorizontalSnapView extends HorizontalScrollView {

    /**
     * Package-visible so that owning views add and remove pages directly.
     */
    LinearLayout container;

    private OnTouchListener touchListener;

    GestureDetector gestureDetector;

    int currentPage = 0;

    /**
     * Pixels subtracted from every scroll position. A nonzero value also turns off the child
     * resizing in onSizeChanged.
     */
    int scrollOffset = 0;

    private final ArrayList listeners = new ArrayList();

    public HorizontalSnapView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    final int getPageWidth() {
        // Falls back to the measured width when there are no pages.
        return (container.getChildCount() > 0 ? container.getChildAt(0).getLayoutParams().width : getMeasuredWidth());
    }

    public final void setScrollOffset(int offset) {
        scrollOffset = offset;
        // Page 2 with width 650 and offset 175 scrolls to 2 * 650 - 175 = 1125.
        scrollTo(currentPage * getPageWidth() - scrollOffset, 0);
    }

    public final void scrollToCenter(int pos) {
        int count = container.getChildCount();
        // Jumps to the third page only when more than two pages exist; otherwise the position is
        // unchanged.
        if (2 < count) {
            currentPage = 2;
            scrollTo(currentPage * getPageWidth() - scrollOffset, 0);
        }
    }

    private void init(Context context) {
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);

        touchListener = new HorizontalSnapTouchListener(this);

        gestureDetector = new GestureDetector(new HorizontalSnapGestureListener(this));

        setOnTouchListener(touchListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Pages are stretched to the new size only when no offset is set; all children then share
        // one LayoutParams object.
        if (scrollOffset != 0 || w == 0 || h == 0 || container == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

        for (int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            view.setLayoutParams(params);
        }
    }

    public final void addListener(PicksListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(PicksListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);

            }
        }
    }

    final void notifyPageChanged() {
        // Listeners are called while the list lock is held, each with the same currentPage.
        synchronized (listeners) {
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                PicksListener listener = (PicksListener) it.next();
                listener.onPageSelected(currentPage);
            }
        }
    }
}
