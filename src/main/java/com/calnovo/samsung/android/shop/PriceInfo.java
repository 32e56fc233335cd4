package com.calnovo.samsung.android.shop;

/**
 * Holds a price as the text received, together with its currency and a label.
 */
public final class PriceInfo {
	private String mPrice;
	private String mCurrency;
	private String mLabel;
	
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
}
