/*
 * Holds a ShopActivity reference and has no other members.
 */
package com.calnovo.samsung.android.view;

final class ShopHolder {
	private ShopActivity activity;
	
	public ShopHolder(ShopActivity activity) {
		this.activity = activity;
	}
}
