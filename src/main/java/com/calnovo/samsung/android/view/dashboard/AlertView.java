package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calnovo.samsung.android.App;

/**
 * AlertView inflates a given layout and sets its click listener on every button in it.
 * A layout ID of 0 leaves the view empty.
 */
public class AlertView extends RelativeLayout {
    private OnClickListener clickListener;

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = new AlertClickListener(this);
    }

    /**
     * Detaches the listener from every button in the tree.
     */
    @Override
    protected void finalize() {
        setClickListenerRecursive(this, null);
    }
    
    /**
     * Only Button children get the listener. Other view groups are searched recursively, and any
     * other view is skipped.
     */
    private void setClickListenerRecursive(ViewGroup v, OnClickListener listener) {
        if (v != null) {
            for (int i=0; i < v.getChildCount(); i++) {
                View child = v.getChildAt(i);
                if (child instanceof Button) {
                    ((Button)child).setOnClickListener(listener);
                }
                else if (child instanceof ViewGroup) {
                    setClickListenerRecursive((ViewGroup)child, listener);
                }
            }
        }
    }
    
    /**
     * Inflate the layout into this view and wire up its buttons.
     */
    public final void inflateLayout(int viewId) {
        // inflate with attachToRoot true appends to the existing children, so the old buttons are
        // detached and removed first. With viewId 0 the view stays empty.
        this.setClickListenerRecursive(this, null);
        this.removeAllViews();
        if (viewId != 0) {
            try {
                LayoutInflater inf = LayoutInflater.from(App.getAppContext());
                inf.inflate(viewId, this, true);
            } catch (Exception e) {
                // the view keeps whatever could be inflated
            }
            // This runs even when inflation threw, so any buttons that were added still get the
            // listener.
            this.setClickListenerRecursive(this, clickListener);
        }
    }
}
