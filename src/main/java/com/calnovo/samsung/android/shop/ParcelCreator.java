/*
 * Rebuilds ShopItem objects from a Parcel and creates ShopItem arrays for Android's Parcelable
 * machinery.
 */
package com.calnovo.samsung.android.shop;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel p) {
        return new ShopItem(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ShopItem[size];
    }
}
