/*
 * Click handler that clears the text of the search field held by the given search bar layout.
 */
package com.calnovo.samsung.android.view.shop;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearSearchListener implements OnClickListener
{
	private SearchBarLayout searchBar;
	
	ClearSearchListener(SearchBarLayout searchBar)
	{
		this.searchBar = searchBar;
	}
	
	@Override
	public final void onClick(View v)
	{
		searchBar.searchField.setText("");
	}
}
