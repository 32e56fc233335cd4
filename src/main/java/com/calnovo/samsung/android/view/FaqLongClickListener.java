/*
 * Long-click listener that consumes every long press by returning true, so no other long-click
 * handling runs for the view.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class FaqLongClickListener implements View.OnLongClickListener {
    private FAQActivity activity;

    FaqLongClickListener(FAQActivity p_activity)
    {
      activity = p_activity;
    }

    @Override
    public final boolean onLongClick(View p_paramView)
    {
      return true;
    }
}
