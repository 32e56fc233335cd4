/*
 * Lays out a numbered list of shop items, inflating one row per item; each row carries its
 * ShopItemInfo as tag and all rows share one click listener. populate clears the view and inflates
 * the base layout again. In landscape it fills a single column; otherwise it splits the items
 * between a left and a right column. Each column starts with a divider image. Orientation is read
 * once per call, so a rotation takes effect only when populate is called again.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class MostReadView extends LinearLayout {
    public MostReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared by every row; each row keeps its item in the view tag.
     */
    private OnClickListener itemClickListener =
        new MostReadClickListener(this);

    /**
     * items must hold ShopItemInfo objects. With null, only the emptied columns with their
     * dividers remain.
     */
    public final void populate(ArrayList items) {
        final int orientation = getResources().getConfiguration().orientation;

        final LayoutInflater inflater = LayoutInflater.from(App.getAppContext());
        // Old content is removed first so repeated calls do not stack copies of the layout.
        removeAllViews();
        inflater.inflate(R.layout.most_read, this, true);

        LinearLayout rightContainer = null;
        LinearLayout leftContainer = null;
        LinearLayout singleColumnContent = null;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            singleColumnContent = (LinearLayout)findViewById(R.id.most_read_items);
            if (singleColumnContent != null) {
                singleColumnContent.removeAllViews();

                ImageView topUnderline = new ImageView(getContext());
                topUnderline.setImageResource(R.drawable.most_read_divider);
                singleColumnContent.addView(topUnderline);
            }
        }
        else {
            leftContainer = (LinearLayout)findViewById(R.id.most_read_items_left);
            rightContainer = (LinearLayout)findViewById(R.id.most_read_items_right);

            if (leftContainer != null) {
                leftContainer.removeAllViews();

                ImageView topUnderline = new ImageView(getContext());
                topUnderline.setImageResource(R.drawable.most_read_divider);
                leftContainer.addView(topUnderline);
            }
            if (rightContainer != null) {
                rightContainer.removeAllViews();

                ImageView topUnderline = new ImageView(getContext());
                topUnderline.setImageResource(R.drawable.most_read_divider);
                rightContainer.addView(topUnderline);
            }
        }

        if (items != null) {
            LayoutInflater itemInflater =
                (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Row numbers start at 1 and go up with each pass of the loop; the same counter
            // decides which column a row goes to.
            int count = 1;

            for (Iterator i = items.iterator(); i.hasNext(); ++count) {
                ShopItemInfo item = (ShopItemInfo)i.next();
                View itemContainer = itemInflater.inflate(R.layout.most_read_item, null);

                itemContainer.setTag(item);
                itemContainer.setOnClickListener(itemClickListener);

                TextView number = (TextView)itemContainer.findViewById(R.id.most_read_item_number);
                if (number != null) {
                    // The number is formatted with the default locale's digits.
                    number.setText(String.format("%d", count));
                }

                TextView name = (TextView)itemContainer.findViewById(R.id.most_read_item_name);
                if (name != null) {
                    name.setText(item.getDisplayName());
                }

                TextView date = (TextView)itemContainer.findViewById(R.id.most_read_item_date);
                if (date != null) {
                    date.setText("Dec 2012 - no data");
                }

                // A row whose target container is missing is inflated but never added.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (singleColumnContent != null) {
                        singleColumnContent.addView(itemContainer);
                    }
                }
                else {
                    // the first half goes to the left column, the rest to the right
                    if (count <= Math.ceil(items.size() / 2.0)) {
                        // With 5 items the cutoff is ceil(2.5) = 3, so items 1 to 3 go left and
                        // items 4 and 5 go right; with 4 items each column gets 2.
                        if (leftContainer != null) {
                            leftContainer.addView(itemContainer);
                        }
                    }
                    else if (rightContainer != null) {
                        rightContainer.addView(itemContainer);
                    }
                }
            }
        }
    }
}
