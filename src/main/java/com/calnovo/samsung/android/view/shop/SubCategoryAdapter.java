/*
 * Lists sub-category names as rows from a single item layout and highlights the row at the
 * selected position with a checked background.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

import java.util.List;

public final class SubCategoryAdapter extends ArrayAdapter
{
	/**
	 * -1 selects no row.
	 */
	private int            selectedPosition = -1;
	private int            itemLayout       = -1;
	private List          items;

	public SubCategoryAdapter(Context context, int textViewResourceId, List objects)
	{
		super(context, R.layout.shop_category_sub_selector_item_sp, objects);
		this.itemLayout = R.layout.shop_category_sub_selector_item_sp;
		items = objects;
	}
	
	@Override
	public final Object getItem(int position)
	{
		// Null for a missing list or an out-of-range position instead of an exception.
		if (items == null || position < 0 || position >= items.size())
		{
			return null;
		}
		else
		{
			return (String) items.get(position);
		}
	}
	
	@Override
	public final int getCount()
	{
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public final long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		final String text = (String) items.get(position);
		ItemHolder holder;
		
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
			holder = new ItemHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else
		{
			holder = (ItemHolder) convertView.getTag();
		}

		holder.titleView.setText(text);
		holder.position = position;
		if (selectedPosition == position)
		{
			holder.titleView.setBackgroundResource(R.drawable.toggle_manage_menu_checked);
		} else
		{
			// Recycled rows may carry an earlier highlight, so unselected rows have their
			// background cleared.
			holder.titleView.setBackgroundDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * Only stores the position; rows already drawn keep their look until getView binds them again.
	 */
	public final void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}
}
