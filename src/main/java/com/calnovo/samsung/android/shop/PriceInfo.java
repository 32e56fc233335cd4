/*
 * Plain holder for one price offer: price and currency strings, a label, an id, an image URL and a
 * target URL. Each is set and read through its own accessor pair, with no validation or default
 * value, so an unset field reads as null.
 */
package com.calnovo.samsung.android.shop;

public final class PriceInfo {
	private String mPrice;
	private String mCurrency;
	private String mLabel;
	private String mId;
	private String mImageUrl;
	private String mTargetUrl;
	
	public final void setPrice(String price) {
		mPrice = price;
	}
	public final String getPrice() {
		return mPrice;
	}
	public final void setCurrency(String currency) {
		mCurrency = currency;
	}
	public final String getCurrency() {
		return mCurrency;
	}
	public final void setLabel(String label) {
		mLabel = label;
	}
	public final String getLabel() {
		return mLabel;
	}
	public final void setId(String id) {
		mId = id;
	}
	public final String getId() {
		return mId;
	}
	public final void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}
	public final String getImageUrl() {
		return mImageUrl;
	}
	public final void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}
	public final String getTargetUrl() {
		return mTargetUrl;
	}
}
