/*
 * A ShopItem that also carries a title date and a publication id. Neither field is written by
 * ShopItem's writeToParcel, so both are lost when the item is parcelled.
 */
package com.calnovo.samsung.android.shop;

public final class Issue extends ShopItem {
	protected String mTitleDate;
	protected String mPublicationId;
	
	public final void setTitleDate(String titleDate) {
		mTitleDate = titleDate;
	}
	
	public final String getTitleDate() {
		return mTitleDate;
	}
	
	public final void setPublicationId(String pubId) {
		mPublicationId = pubId;
	}
	
	public final String getPublicationId() {
		return mPublicationId;
	}
}
