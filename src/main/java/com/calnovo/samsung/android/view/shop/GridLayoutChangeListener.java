/*
 * Holds every argument of MosaicRenderer.populate so the grid can be built again once the
 * container has been laid out and has a usable width; populate installs it when the measured width
 * is still zero or less.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * One-shot listener that retries MosaicRenderer.populate after the container's next layout.
 */
final class GridLayoutChangeListener implements View.OnLayoutChangeListener {

  private LinearLayout layout;
  private ArrayList items;
  private String title;
  private float textSize;
  private Context context;
  private int columns;
  private View.OnClickListener listener;

  GridLayoutChangeListener(LinearLayout layout, ArrayList items, String title,
                           float textSize, Context context, int columns,
                           View.OnClickListener listener) {
    super();
    this.layout = layout;
    this.items = items;
    this.title = title;
    this.textSize = textSize;
    this.context = context;
    this.columns = columns;
    this.listener = listener;
  }

  @Override
  public final void onLayoutChange(View v, int l, int t, int r, int b, int oldl,
                                   int oldt, int oldr, int oldb) {
    // Removed before repopulating so it fires only once; if the width is still not positive,
    // populate simply adds a new listener.
    layout.removeOnLayoutChangeListener(this);
    MosaicRenderer.populate(items, layout, title, textSize, context,
        columns, listener);
  }
}
