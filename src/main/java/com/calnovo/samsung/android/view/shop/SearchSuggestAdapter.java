/*
 * Dropdown adapter for search suggestions that keeps its own ShopItemInfo list beside the
 * ArrayAdapter storage. add, addAll and clear update both lists. getView reads text and tag from
 * the adapter's own list. getFilter hands out one AdapterFilter, created on first use.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;
import java.util.Collection;

public final class SearchSuggestAdapter extends ArrayAdapter implements Filterable
{
	private AdapterFilter		filter;
	ArrayList<ShopItemInfo>	suggestions	= new ArrayList<ShopItemInfo>();
	private int					layoutRes	= R.layout.search_dropdown_item;

	@Override
	public final void add(Object object)
	{
		ShopItemInfo item = (ShopItemInfo) object;
		suggestions.add(item);
		super.add(item);
	}
	
	@Override
	public final void addAll(Collection suggestions)
	{
		// The given collection becomes the suggestions list itself and must be an ArrayList, or
		// the cast throws.
		this.suggestions = (ArrayList<ShopItemInfo>) suggestions;
		// ArrayAdapter.addAll exists only from Honeycomb (API 11), so older versions add the items
		// one at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			super.addAll(suggestions);
		} else
		{
			for (int i = 0; i < this.suggestions.size(); i++)
			{
				super.add(this.suggestions.get(i));
			}
		}
	}
	
	@Override
	public final void clear()
	{
		suggestions.clear();
		super.clear();
	}
	
	public SearchSuggestAdapter(Context context, int resource)
	{
		super(context, R.layout.search_dropdown_item);

	}
	
	@Override
	public final Filter getFilter()
	{
		if (filter == null)
		{
			filter = new AdapterFilter(this);
		}
		return filter;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) convertView;
		if (view == null)
		{
			view = (TextView) LayoutInflater.from(getContext()).inflate(layoutRes, null);
		}
		// Positions past the suggestion list return the view with whatever text it already had.
		if (position < suggestions.size())
		{
			view.setText(suggestions.get(position).getDisplayName());
			view.setTag(suggestions.get(position));
		}
		return view;
	}
}
