package com.calnovo.samsung.android.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Schedules thumbnail refreshes through the activity's scroll handler as the TOC list is touched.
 * It never consumes the event.
 */
final class TocTouchListener implements View.OnTouchListener
{
    private TOCThumbnailsActivity tocActivity;

    private float downX;
    private float downY;
    private final float touchSlop;

    /**
     * Constructor
     *
     * @param activity TOCThumbnailsActivity
     */
    TocTouchListener( TOCThumbnailsActivity activity )
    {
        this.tocActivity = activity;

        // Float.MIN_VALUE is the smallest positive float, not a negative sentinel, so the first
        // move is measured against roughly zero.
        downX = Float.MIN_VALUE;
        downY = Float.MIN_VALUE;
        touchSlop = 10.0F;
    }

    public final boolean onTouch( View v, MotionEvent event )
    {
        // Check for "smooth scrolling" gestures
        switch ( event.getAction() )
        {
            // The touch has either ended or been interrupted,
            // and as such we "may" need to smooth scroll now
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.tocActivity.smoothScroll = true;
                break;

            default:
                this.tocActivity.smoothScroll = false;
                break;
        }

        // Condition - The user is done with a touch event, and we are "not" currently "in" a fling op
        if ( this.tocActivity.smoothScroll && this.tocActivity.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING )
        {
            final Message refresh = this.tocActivity.scrollHandler.obtainMessage( 1, this.tocActivity );
            this.tocActivity.scrollHandler.removeMessages( 1 );
            this.tocActivity.pendingUpdate = true;
            this.tocActivity.scrollHandler.sendMessage( refresh );
        }

        // Condition - The user is still touching, we are "currently" scrolling and moved beyond the touch slop
        if ( !this.tocActivity.smoothScroll && this.tocActivity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
                ( Math.abs( downX - event.getX() ) > touchSlop || Math.abs( downY - event.getY() ) > touchSlop ) )
        {
            final Message refresh = this.tocActivity.scrollHandler.obtainMessage( 1, this.tocActivity );
            this.tocActivity.scrollHandler.removeMessages( 1 );
            this.tocActivity.pendingUpdate = true;
            this.tocActivity.scrollHandler.sendMessageDelayed( refresh, 100L );
            downX = event.getX();
            downY = event.getY();
        }

        // Returning false lets the list still handle and scroll on the touch.
        return false;
    }
}
