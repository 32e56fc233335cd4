package com.calnovo.samsung.android.shop;

/**
 * Shopping item information including label and cover.
 */
public interface ShopItemInfo {
	/**
	 * Returns the item identifier.
	 *
	 * @return the item identifier
	 */
	String getId();
	
	/**
	 * Returns a name or title to display to the user.
	 *
	 * @return a display name
	 */
	String getDisplayName();
	
	/**
	 * Thumbnail URL for the item.
	 *
	 * @return a thumbnail URL
	 */
	String getThumbnailUrl();
	
	/**
	 * Returns the shop URL for this entry.
	 *
	 * @return the shop URL
	 */
	String getShopUrl();
}
