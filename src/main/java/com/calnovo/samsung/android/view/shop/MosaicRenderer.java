/*
 * Builds a grid of item thumbnails inside a LinearLayout: one horizontal LinearLayout per row and
 * one FrameLayout cell per column, each filled cell tagged with its ShopItemInfo and given the
 * caller's click listener. If a title is passed, it fills the first cell and shifts every item one
 * cell along. Image and cell sizes come from the container's measured width, so while that width
 * is not yet known the work is deferred to a GridLayoutChangeListener, which calls populate again
 * after layout.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

public final class MosaicRenderer {

  public static void populate(final ArrayList<ShopItemInfo> itemList, final LinearLayout container, final String title,
                              final float textSize, final Context context, final int numGridColumns,
                              final View.OnClickListener clickListener) {
    // A null container or list, or an empty list, changes nothing and leaves any views already in
    // the container.
    if (container != null && itemList != null && !itemList.isEmpty()) {
      int tileWidth = container.getMeasuredWidth();
      // a title, if given, takes the first cell of the grid
      int extraRowOffset = (title != null ? 1 : 0);
      if (tileWidth <= 0)
        container.addOnLayoutChangeListener(
            new GridLayoutChangeListener(container, itemList, title, textSize, context, numGridColumns, clickListener));
      else {
        container.removeAllViews();

        // The title counts as an extra cell: 5 items with a title in 3 columns need ceil(6/3) = 2
        // rows.
        int numberRows = (int) Math.ceil((double) (itemList.size() + extraRowOffset) / numGridColumns);

        LinearLayout.LayoutParams rowParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Resources r = App.getAppContext().getResources();
        // Column width less 20dp; e.g. 1080 px wide, 3 columns, density 3: 360 - 60 = 300 px,
        // which gives imgHeight 391 and cellHeight 391 + 144 = 535.
        int imgWidth = (int) ((float) tileWidth / numGridColumns - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, r.getDisplayMetrics()));
        int imgHeight = (int) (imgWidth / 0.7657658f);
        int cellHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, r.getDisplayMetrics()) + imgHeight);

        LinearLayout.LayoutParams cellParams =
            new LinearLayout.LayoutParams(0,
                cellHeight);
        // Zero width with weight 1, against a weight sum equal to the column count, gives every
        // cell, filled or empty, an equal share of the row.
        cellParams.weight = 1;
        cellParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams imageParams =
            new LinearLayout.LayoutParams(imgWidth, imgHeight);
        imageParams.gravity = Gravity.CENTER;
        for (int i = 0; i < numberRows; i++) {
          LinearLayout row = new LinearLayout(context);
          row.setOrientation(LinearLayout.HORIZONTAL);
          row.setWeightSum(numGridColumns);
          for (int j = 0; j < numGridColumns; j++) {
            FrameLayout currentCell = new FrameLayout(context);
            row.addView(currentCell, cellParams);
            if (extraRowOffset > 0 && i == 0 && j == 0) {
              TextView tv = new TextView(context);
              tv.setText(title);
              tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
              currentCell.addView(tv, imageParams);
            } else if ((i * numGridColumns + j - extraRowOffset) < itemList.size()) {
              // The item index is the cell index minus the title offset; with a title and 3
              // columns, cell (1,0) shows item 1*3+0-1 = 2. Cells past the end of the list stay
              // empty.
              final ImageView iv = new ImageView(context);
              currentCell.addView(iv, imageParams);
              com.github.droidfu.b.b.a(itemList.get((i * numGridColumns) + j - extraRowOffset).getThumbnailUrl(),
                  iv);
              iv.setBackgroundDrawable(App.getAppContext().getResources().getDrawable(R.drawable.background_folio_icon));
              // The tag lets the click listener find the item from the clicked cell, as
              // SearchResultClickListener does with getTag.
              currentCell.setTag(itemList.get(( i * numGridColumns + j - extraRowOffset)));
              currentCell.setOnClickListener(clickListener);
            }
          }
          container.addView(row, rowParams);
        }
      }
    }
  }

  public static void populate(final ArrayList<ShopItemInfo> itemList, final LinearLayout container, final Context context,
                              final int numGridColumns, final View.OnClickListener clickListener) {
    populate(itemList, container, null, 0f, context, numGridColumns, clickListener);
  }

  public static void populateWithTitle(final ArrayList<ShopItemInfo> itemList, final LinearLayout container,
                                       final String title, final float textSize, final Context context,
                                       final int numGridColumns, final View.OnClickListener clickListener) {
    populate(itemList, container, title, textSize, context, numGridColumns, clickListener);
  }
}
