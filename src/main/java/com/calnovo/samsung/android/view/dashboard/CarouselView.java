/*
 * An auto-advancing image carousel made of two HorizontalSnapView strips stacked in one
 * FrameLayout, each holding five ImageViews centred on the current item. setData stores the URLs
 * and posts layoutTask, and layoutItems sizes the five slots, fills the first strip with the items
 * from two before to two after currentIndex, and shows it while hiding the second. When a strip
 * reports a page through onPageSelected, the slot's URL tag is mapped back to a data index,
 * listeners are told, and the hidden strip is refilled around it and revealed over the visible
 * one. A Handler reposts autoScrollTask every intervalMs unless paused; pause, resume,
 * scheduleNext and the paused flag share the view's monitor.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CarouselView extends FrameLayout implements PicksListener {
    /**
     * Delay between automatic advances in milliseconds; 15000 is 15 seconds.
     */
    private int intervalMs = 15000;

    /**
     * Index into imageUrls of the centred item; slot 2 of a strip holds it, and slots 0 to 4 hold
     * currentIndex-2 to currentIndex+2 with wrap-around.
     */
    private int currentIndex = 0;

    /**
     * CarouselListener objects told the data index of each selected item; every access
     * synchronizes on the list itself.
     */
    private final ArrayList listeners = new ArrayList();

    private Handler handler;

    /**
     * Nulled by release and recreated by setup and resume, so scheduling has a task to post again.
     */
    private Runnable autoScrollTask = null;

    /**
     * The two strips alternate: one is visible while the other is refilled. Both are null between
     * release and the next setup.
     */
    HorizontalSnapView firstSnapView;

    HorizontalSnapView secondSnapView;

    private String[] imageUrls;

    private View.OnClickListener clickListener;

    /**
     * Read and written only under the view's monitor.
     */
    private Boolean paused = false;

    /**
     * Width set through setItemWidth; 0 means the slot width is derived from the measured height.
     */
    private int itemWidth = 0;

    private Runnable layoutTask = new CarouselRefreshTask(this);

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        clickListener = null;
        setup(context);
    }

    /**
     * Runs from the constructor and again from onSizeChanged after release has emptied the view,
     * so each call adds two fresh strips.
     */
    public final void setup(Context context) {
        if (autoScrollTask == null) {
            autoScrollTask = new CarouselAutoScroller(this, this);
        }

        firstSnapView = new HorizontalSnapView(context);
        secondSnapView = new HorizontalSnapView(context);
        addView(firstSnapView);
        addView(secondSnapView);

        firstSnapView.addListener(this);
        secondSnapView.addListener(this);

        // A paused carousel stays paused across a rebuild: pause is reapplied instead of
        // scheduling.
        synchronized (this) {
            if (!paused) {
                scheduleNext();
            } else {
                pause();
            }
        }
    }

    /**
     * Afterwards both strip fields are null. layoutItems and onSizeChanged test for that, until
     * setup runs again.
     */
    public final void release() {
        synchronized (this) {
            handler.removeCallbacks(autoScrollTask);
            // Also drops any message with what == 0 queued on this handler.
            handler.removeMessages(0);
            autoScrollTask = null;
        }

        if (firstSnapView != null) {
            firstSnapView.removeListener(this);
            recycleBitmaps(firstSnapView);
            firstSnapView.removeAllViews();
        }

        if (secondSnapView != null) {
            secondSnapView.removeListener(this);
            recycleBitmaps(secondSnapView);
            secondSnapView.removeAllViews();
        }

        secondSnapView = null;
        firstSnapView = null;
        removeAllViews();
    }

    private static void recycleBitmaps(HorizontalSnapView view) {
        // Five matches the slot count layoutItems creates; getChildAt returns null for missing
        // slots, so a strip with fewer children is handled. Only the drawing-cache bitmap is
        // recycled, then the image's bitmap is cleared.
        for (int i = 0; i < 5; ++i) {
            ImageView image = (ImageView) view.container.getChildAt(i);
            if (image != null) {
                Bitmap bitmap = image.getDrawingCache();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                image.setImageBitmap(null);
            }
        }
    }

    public final void addListener(CarouselListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice has no effect.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(CarouselListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public final void setData(String[] urls, OnClickListener listener) {
        imageUrls = urls;
        clickListener = listener;
        // Removing the pending task first keeps a single layout run queued; posting defers it
        // until after the current pass, when the view may be measured.
        removeCallbacks(layoutTask);
        post(layoutTask);
    }

    final void layoutItems() {
        removeCallbacks(layoutTask);
        // Nothing happens until both strips exist and at least one URL is set; with an empty array
        // the modulo below would divide by zero.
        if (firstSnapView != null && secondSnapView != null && imageUrls != null && imageUrls.length != 0) {
            int containerWidth = getMeasuredWidth();
            int containerHeight = getMeasuredHeight();
            int w;
            // The slot width is itemWidth divided by 0.4614, or else the measured height divided
            // by it, capped at the container width. For example, itemWidth 300 gives round(650.2)
            // = 650, which a 600-wide container caps to 600.
            if (itemWidth != 0) {
                w = Math.min(Math.round((float) itemWidth / (float) 0.4614), containerWidth);
            } else if (containerHeight > 0) {
                w = Math.min((int) ((float) containerHeight / (float) 0.4614), containerWidth);
            } else {
                w = containerWidth;
            }

            if (w <= 0) {
                // not measured yet, try again shortly
                postDelayed(layoutTask, 100);
            } else {
                // Height stays 0 unless the device is below minimum spec, where it is w times
                // 0.4614; w 600 gives 276.
                int h = 0;
                if (DeviceInfo.isBelowMinimumSpec()) {
                    h = (int) ((float) w * (float) 0.4614);
                }

                LinearLayout.LayoutParams params;
                // With itemWidth set, slots use the fixed height h on low-spec devices and wrap
                // content otherwise; without it, slots fill the strip's height.
                if (itemWidth > 0) {
                    if (DeviceInfo.isBelowMinimumSpec()) {
                        params = new LinearLayout.LayoutParams(w, h);
                    } else {
                        params = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
                    }
                    if (itemWidth > 0) {
                        firstSnapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                        secondSnapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        firstSnapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        secondSnapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                } else {
                    params = new LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
                }

                // Both strips are rebuilt with exactly five slots; recycleBitmaps, onPageSelected
                // and the fill loop below all index children 0 to 4.
                firstSnapView.container.removeAllViews();
                secondSnapView.container.removeAllViews();

                for (int i = 0; i < 5; ++i) {
                    ImageView firstImage = new ImageView(getContext());
                    if (itemWidth > 0) {
                        firstImage.setLayoutParams(params);
                    } else {
                        firstImage.setLayoutParams(params);
                    }
                    firstImage.setOnClickListener(clickListener);
                    firstImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    firstImage.setAdjustViewBounds(true);
                    firstSnapView.container.addView(firstImage);

                    ImageView secondImage = new ImageView(getContext());
                    if (itemWidth > 0) {
                        secondImage.setLayoutParams(params);
                    } else {
                        secondImage.setLayoutParams(params);
                    }
                    secondImage.setAdjustViewBounds(true);
                    secondImage.setOnClickListener(clickListener);
                    secondImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    secondSnapView.container.addView(secondImage);
                }

                currentIndex = 0;
                // The offset centres one slot: a 1000-wide container with w 650 gives (1000 - 650)
                // / 2 = 175.
                int offset = (containerWidth - w) / 2;
                firstSnapView.setScrollOffset(offset);
                secondSnapView.setScrollOffset(offset);

                // onPageSelected later decides which strip is the visible one from this
                // visibility.
                secondSnapView.setVisibility(View.GONE);
                firstSnapView.setVisibility(View.VISIBLE);

                // Starts two items before currentIndex (0 here); adding the length before the
                // modulo keeps the index non-negative. With 3 URLs the five slots get indices 1,
                // 2, 0, 1, 2.
                int index = imageUrls.length - 2 + currentIndex;
                for (int i = 0; i < 5; ++i) {
                    ImageView image = (ImageView) firstSnapView.container.getChildAt(i);
                    String url = imageUrls[(imageUrls.length + index) % imageUrls.length];
                    // The URL is kept as the tag so onPageSelected can map a slot back to its
                    // position in imageUrls.
                    image.setTag(url);
                    BitmapLoader.load(url, image);
                    image.setBackgroundDrawable(App.getAppContext().getResources().getDrawable(R.drawable.background_folio_icon));
                    ++index;
                }

                postDelayed(new CarouselAdvanceTask(this), 500);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped before data is set and on below-minimum-spec devices, which keep their current
        // strips; otherwise both strips are rebuilt and layout is posted again.
        if (imageUrls == null || imageUrls.length == 0 || DeviceInfo.isBelowMinimumSpec()) {
            return;
        }

        release();
        setup(getContext());
        if (firstSnapView != null && secondSnapView != null) {
            removeCallbacks(layoutTask);
            post(layoutTask);
        }
    }

    @Override
    public final void onPageSelected(int index) {
        if (imageUrls != null && imageUrls.length != 0) {
            synchronized (this) {
                HorizontalSnapView visibleView;
                HorizontalSnapView hiddenView;
                if (firstSnapView.getVisibility() == View.VISIBLE) {
                    visibleView = firstSnapView;
                    hiddenView = secondSnapView;
                } else {
                    visibleView = secondSnapView;
                    hiddenView = firstSnapView;
                }

                // index is a slot position (0 to 4) in the visible strip, not a data index; the
                // slot's URL tag is searched for in imageUrls, and with duplicate URLs the first
                // match wins.
                View centerImage = visibleView.container.getChildAt(index);
                for (int i = 0; i < imageUrls.length; ++i) {
                    // A null URL or a missing slot sets currentIndex to 0 for that step but the
                    // loop goes on, so a later match still overrides it. With no match and no
                    // nulls, currentIndex keeps its old value.
                    if (imageUrls[i] != null && centerImage != null) {
                        if (imageUrls[i].equals(centerImage.getTag())) {
                            currentIndex = i;
                            synchronized (listeners) {
                                for (Iterator it = listeners.iterator(); it.hasNext();) {
                                    CarouselListener listener = (CarouselListener) it.next();
                                    listener.onPageSelected(currentIndex);
                                }
                            }
                            break;
                        }
                    } else {
                        currentIndex = 0;
                    }
                }

                // fill the hidden view around the new position, then fade it in over the visible one
                int urlIndex = imageUrls.length - 2 + currentIndex;
                for (int i = 0; i < 5; ++i) {
                    ImageView image = (ImageView) hiddenView.container.getChildAt(i);
                    String url = imageUrls[(imageUrls.length + urlIndex) % imageUrls.length];
                    image.setTag(url);
                    // Slot 2 is the centred item and is fully opaque; its neighbours get alpha 80
                    // out of 255.
                    image.setAlpha(i == 2 ? 255 : 80);
                    BitmapLoader.load(url, image);
                    ++urlIndex;
                }

                // View.setAlpha exists from API 11 on; older versions instead start a zero-length
                // AlphaAnimation from 1 to 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    hiddenView.setAlpha(0);
                } else {
                    AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                    alphaAnim.setDuration(0);
                    hiddenView.startAnimation(alphaAnim);
                }

                hiddenView.setVisibility(View.VISIBLE);
                // 300 ms later the reset task receives the strip just revealed and the one that
                // was visible.
                hiddenView.postDelayed(new CarouselResetTask(this, hiddenView, visibleView), 300);

                synchronized (this) {
                    // A selection restarts the interval, so the next automatic advance comes
                    // intervalMs after the latest selection.
                    if (!paused) {
                        scheduleNext();
                    }
                }

            }
        }
    }

    public final synchronized void pause() {
        paused = true;
        handler.removeCallbacks(autoScrollTask);
        handler.removeMessages(0);
    }

    public final synchronized void resume() {
        // Only acts when paused, so a second call does not schedule twice.
        if (paused) {
            if (autoScrollTask == null) {
                autoScrollTask = new CarouselAutoScroller(this, this);
            }

            paused = false;
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        // Removing first keeps at most one autoScrollTask pending on the handler.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, intervalMs);
    }

    protected final synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Takes effect at the next layoutItems run; it does not trigger layout itself.
     */
    public final void setItemWidth(int w) {
        itemWidth = w;
    }
}
