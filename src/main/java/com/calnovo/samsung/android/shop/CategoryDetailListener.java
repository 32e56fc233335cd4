package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.api.model.IssueListResponse;

/**
 * Interface used to detect when issues for a specific
 * category/subcategory combination have been loaded.
 */
public interface CategoryDetailListener {
	/**
	 * Callback notifying that the issues for a category
	 * have been received.
	 * 
	 * @param list the {@link IssueListResponse} json model.
	 */
	void onCategoryDetailReceived(IssueListResponse list);
}
