/*
 * Runnable that reaches the layout listener's activity and asks it to position the ordering list.
 */
package com.calnovo.samsung.android.view;

final class ShopReloadRunnable implements Runnable {
	
	private LibraryLayoutListener target;

	ShopReloadRunnable(LibraryLayoutListener target) {
		this.target = target;
	}
	
	@Override
	public void run() {	
		target.activity.positionOrderingList();
	}

}
