/*
 * Callback with a single method that receives a page index.
 */
package com.calnovo.samsung.android.view.issue;

public abstract interface PageChangeListener
{
	public abstract void onPageChange(int index);
}
