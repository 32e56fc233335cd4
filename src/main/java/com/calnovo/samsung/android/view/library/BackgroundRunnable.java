/*
 * Resets a view's background to the default download-button drawable, reading resources through
 * the context of the listener's owner; as a Runnable it can be posted to run later.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;

import com.calnovo.samsung.android.R;

final class BackgroundRunnable implements Runnable {

    private ButtonClickListener owner;

    private View view;

    BackgroundRunnable(final ButtonClickListener o, final View v) {
        owner = o;
        view = v;
    }

    @Override
    public final void run() {
        view.setBackgroundDrawable(
            owner.owner.getContext().getResources().getDrawable(
                R.drawable.download_button_default));
    }

}
