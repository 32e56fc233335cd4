/*
 * Holds an IssueAdapter row's thumbnail, date and price views and the issue currently bound to
 * that row, plus its adapter.
 */
package com.calnovo.samsung.android.view.shop;

import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.shop.ShopItemInfo;

public final class ShopListViewHolder
{
	ImageView				thumb;
	TextView				date;
	TextView				price;
	public ShopItemInfo	issue;
	
	private IssueAdapter	owner;
	
	public ShopListViewHolder(IssueAdapter owner)
	{
		this.owner = owner;
	}
}
