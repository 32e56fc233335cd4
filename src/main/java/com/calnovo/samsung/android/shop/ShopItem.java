/*
 * Basic shop entry with an id, display name, thumbnail URL and shop URL. It is exposed through
 * ShopItemInfo and is Parcelable, so it can be passed between Android components.
 */
package com.calnovo.samsung.android.shop;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopItem implements Parcelable, ShopItemInfo {
    protected String mId;
    protected String mDisplayName;
    protected String mThumbnailUrl;
    protected String mShopUrl;

    public void setId(String id) {
    	mId = id;
    }

    @Override
	public String getId() {
        return mId;
    }

    public void setDisplayName(String displayName) {
		mDisplayName = displayName;
    }

    @Override
	public String getDisplayName() {
        return mDisplayName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
		mThumbnailUrl = thumbnailUrl;
    }

    @Override
	public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setShopUrl(String shopUrl) {
		mShopUrl = shopUrl;
    }

    @Override
	public String getShopUrl() {
        return mShopUrl;
    }
    
	public ShopItem() {
	}

	@Override
	public int describeContents() {
		// Only strings are written and no file descriptors, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor: id, display name,
		// thumbnail URL, shop URL.
		dest.writeString(mId);
		dest.writeString(mDisplayName);
		dest.writeString(mThumbnailUrl);
		dest.writeString(mShopUrl);
	}
	
	/**
	 * Android reads this public static CREATOR field to rebuild items from a parcel, here through
	 * ParcelCreator.
	 */
	public static final Parcelable.Creator CREATOR = new ParcelCreator();
    
	/**
	 * Package-private, so only classes in this package, such as ParcelCreator, can build an item
	 * from a parcel.
	 */
	ShopItem(Parcel p) {
        mId = p.readString();
        mDisplayName = p.readString();
        mThumbnailUrl = p.readString();
        mShopUrl = p.readString();
    }

}
