package com.calnovo.samsung.android.model;

/**
 * Called by DocumentPage only the first time it accepts section data, not when the page moves.
 */
public interface PageChangeListener
{

	/**
	 * Called when the section data has been loaded
	 */
	void onPageChanged();
}
