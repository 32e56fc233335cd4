/*
 * Callback that receives one CategoryDetail result.
 */
package com.calnovo.samsung.android.shop;

public interface ResultListener {
	void onCategoryDetailReceived(CategoryDetail detail);
}
