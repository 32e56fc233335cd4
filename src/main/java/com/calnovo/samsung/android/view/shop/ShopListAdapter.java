/*
 * List adapter for the shop list built on LibraryListAdapter: rows of view type 0 are section
 * headers drawn here, and every other row is drawn by the superclass. Every row, headers included,
 * reports itself as enabled.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

/**
 * Custom adapter for the shop list
 */
public final class ShopListAdapter extends LibraryListAdapter
{
    private Context context;
    
    /**
     * Creates a new instance.
     * @param context context used to inflate the header rows
     */
    public ShopListAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public final boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled header view is reused as is, which relies on ListView handing back views of
        // the same type; the item at a header position must be a String.
        if (getItemViewType(position) == 0)
        {
            // Header
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.shop_main_list_header, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.list_header_title);
            title.setText((String) getItem(position));
        }
        else
        {
            // Other rows
            convertView = super.getView(position, convertView, parent);
        }
        
        return convertView;
    }

    /**
     * Releases the context reference.
     */
    public final void releaseContext()
    {
        // After this call a header row with no recycled view cannot be inflated, so call it only
        // once the list no longer draws.
        this.context = null;
    }
}
