package com.calnovo.samsung.android.view;

import android.view.ViewTreeObserver;

import com.calnovo.samsung.android.R;

/**
 * Posts a delayed (100ms) reload once the library view has been laid out.
 *
 * @see LibraryActivity
 */
final class LibraryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final LibraryActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    LibraryLayoutListener( LibraryActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout()
    {
        // Runs on every layout pass, and each call posts its own reload 100 ms later.
        activity.findViewById( R.id.library ).postDelayed( new ShopReloadRunnable( this ), 100 );
    }
}
