/*
 * Bottom toolbar whose show and hide are timed through an external Handler. show makes it visible
 * with an animation and posts a delayed hide. hide posts a hide only while the toolbar is visible.
 * toggle flips it at once with an animation. toolbar is the layout itself, and the visibility
 * field mirrors its current state. setHandler must run before show or hide, because both post
 * through that handler.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

public class BottomToolbarLayout extends RelativeLayout {
    private final Runnable hideRunnable;
    /**
     * 0 is View.VISIBLE and 8 is View.GONE; the methods below compare against and assign these
     * values.
     */
    public int visibility;
    private Handler handler;
    public RelativeLayout toolbar;

    public BottomToolbarLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        hideRunnable = new BottomToolbarHideRunnable(this);
        visibility = View.GONE;
        handler = null;
        toolbar = this;
    }

    public final void hide() {
        // Removing pending callbacks first keeps at most one hide queued.
        handler.removeCallbacks(hideRunnable);
        if(visibility == 0) {
            scheduleHide(0);
        }
    }

    public final void show(int delay) {
        handler.removeCallbacks(hideRunnable);
        Animation animation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.show_toolbar);
        visibility = 0;
        toolbar.startAnimation(animation);
        // Because toolbar is this view, the call goes through the setVisibility override below,
        // which stores the same value again.
        toolbar.setVisibility(visibility);
        scheduleHide(delay);
    }

    public final void hideNow() {
        visibility = 8;
        toolbar.setVisibility(visibility);
    }

    private void scheduleHide(int delay) {
        // A delay of 0 or less falls back to 3000 ms. hide() passes 0, so the toolbar goes away
        // after 3 s rather than at once, while show() waits the delay it is given.
        handler.postDelayed(hideRunnable, (delay > 0) ? delay : 3000);
    }

    public final void toggle() {
        Animation animation;
        Context context = App.getAppContext();
        if(visibility == 0) {
            animation = AnimationUtils.loadAnimation(context, R.anim.hide_toolbar);
            visibility = 8;
        }
        else {
            animation = AnimationUtils.loadAnimation(context, R.anim.show_toolbar);
            visibility = 0;
        }
        toolbar.startAnimation(animation);
        toolbar.setVisibility(visibility);
    }

    /**
     * Keeps the visibility field in sync when the layout is shown or hidden from outside, such as
     * the GONE that ChangePasswordActivity sets.
     */
    public void setVisibility(int newVisibility) {
        visibility = newVisibility;
        super.setVisibility(newVisibility);
    }

    /**
     * Applies the recorded visibility to the toolbar again, e.g. when its screen resumes.
     */
    public final void refresh() {
        toolbar.setVisibility(visibility);
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
}
