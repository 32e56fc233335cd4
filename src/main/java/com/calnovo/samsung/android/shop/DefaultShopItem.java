/*
 * A ShopItem with no extra fields or behaviour.
 */
package com.calnovo.samsung.android.shop;

public final class DefaultShopItem extends ShopItem {
}
