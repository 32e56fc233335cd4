/*
 * Keeps a sub-category row's title view and the position last bound to it.
 */
package com.calnovo.samsung.android.view.shop;

import android.widget.TextView;

public final class ItemHolder
{
	TextView titleView;
	int      position;
}
