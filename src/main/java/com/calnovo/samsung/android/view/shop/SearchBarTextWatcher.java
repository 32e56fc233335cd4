/*
 * Reacts to edits in the search bar's field: any non-empty text shows the clear button in place of
 * the search icon and starts a DownloadManager fetch for that text, with the search bar registered
 * first.
 */
package com.calnovo.samsung.android.view.shop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.calnovo.samsung.android.shop.DownloadManager;

final class SearchBarTextWatcher implements TextWatcher
{
	private SearchBarLayout searchBar;
	
	SearchBarTextWatcher(SearchBarLayout searchbar)
	{
		searchBar = searchbar;
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{

	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
				int after)
	{
	
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		// Text that becomes empty changes nothing here.
		if (s.length() > 0)
		{

			searchBar.clearButton.setVisibility(View.VISIBLE);
			searchBar.searchIcon.setVisibility(View.INVISIBLE);

			DownloadManager.getInstance().register(searchBar);
			DownloadManager.getInstance().fetchMode(1, s.toString());
		}
	}
}
