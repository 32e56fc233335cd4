/*
 * Runnable that passes its stored page index to the view's onPageChange when run, so a page change
 * can be posted and handled later.
 */
package com.calnovo.samsung.android.view.issue;

final class ViewInvalidator implements Runnable
{
	private SmartSurfaceView view;
	private int index;
	
	ViewInvalidator(SmartSurfaceView view, int index)
	{
		this.view = view;
		this.index = index;
	}
	
	@Override
	public final void run()
	{
		this.view.onPageChange(this.index);
	}
}
