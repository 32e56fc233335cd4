package com.calnovo.samsung.android.shop;

import android.content.Intent;

/**
 * Representation of a Shop category/subcategory selection, read
 * from the extras of the given {@link Intent}.
 */
public final class ShopCategory {
	private DownloadManager manager;
	
	/** Category display name */
	public String categoryDisplayName;
	
	/** Category ID */
	public String categoryId;
	
	/** Category URL */
	private String categoryUrl;
	
	/** Subcategory display name */
	private String subcategoryDisplayName;
	
	/** Subcategory ID */
	private String subcategoryId;
	
	/** Subcategory URL */
	private String subcategoryUrl;

	/**
	 * Constructs the {@link ShopCategory} model object from the
	 * passed-in parameters.
	 * 
	 * @param manager Parent download manager object
	 * @param data Input shopping intent
	 */
	public ShopCategory(DownloadManager manager, Intent data) {
		this.manager = manager;
		
		categoryDisplayName	= data.getStringExtra("shop_category_displayname");
		categoryId			= data.getStringExtra("shop_category_id");
		categoryUrl			= data.getStringExtra("shop_category_url");
		
		subcategoryDisplayName	= data.getStringExtra("shop_subcategory_displayname");
		subcategoryId			= data.getStringExtra("shop_subcategory_id");
		subcategoryUrl			= data.getStringExtra("shop_subcategory_url");
	}
}
