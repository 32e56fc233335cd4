package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.api.model.SearchResultsResponse;

/**
 * Callback receiver for listing results.
 */
public interface ListingListener {
	/**
	 * Callback for when a listing has been loaded.
	 */
	void onListingLoaded(SearchResultsResponse list);
	
	/**
	 * Callback for when a listing has been updated.
	 */
	void onListingUpdated(SearchResultsResponse list);
}
