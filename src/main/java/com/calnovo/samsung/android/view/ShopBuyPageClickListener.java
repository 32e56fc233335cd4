/*
 * Starts a subscription purchase from the shop buy page: when the connection check returns false,
 * it takes the product and SKU ids from the clicked view's tag, clears the single-issue flag,
 * tracks the purchase and opens a checkout page picked by device spec.
 */
package com.calnovo.samsung.android.view;

import android.util.Pair;
import android.view.View;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.util.ActivityNetworkUtil;

/**
 * Buy issue.
 */
final class ShopBuyPageClickListener implements View.OnClickListener {
	/**
	 * Activity.
	 */
	private ShopBuyPageActivity activity;

	/**
	 * Constructor.
	 */
	ShopBuyPageClickListener(ShopBuyPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Issue buy.
	 */
	public final void onClick(View v) {

		boolean offline = ActivityNetworkUtil.checkConnection(activity);
		if (!offline) {
			// The tag must be a Pair holding the product id first and the SKU id second.
			Pair<String, String> skuData = (Pair<String, String>) v.getTag();
			String productId = skuData.first;
			String skuId = skuData.second;

			// This listener sets singleIssuePurchase false and tracks a subscription purchase.
			// ShopBuyPageAltClickListener differs only in these two lines.
			activity.singleIssuePurchase = false;
			activity.trackSubscriptionPurchase();

			String stgSuffex = "";
			String baseHost = ErrorReporter.baseHost;
			// A base host containing -stg adds that suffix to the prefix, so prefix p gives host
			// p-stg.
			if (baseHost.indexOf("-stg") != -1) {
				stgSuffex = "-stg";
			}

			String prefix = activity.getUrlPrefix();
			// Below minimum spec the smartphone billing page goes to goBuyIssue; otherwise the
			// tablet payment popup with ck=1 goes to startPayment.
			if (DeviceInfo.isBelowMinimumSpec()) {
				activity.goBuyIssue("https://" + prefix + stgSuffex
						+ ".magstore.example/mobile/smartphone/checkout/billing.jsp?"
						+ "productId=" + productId + "&skuId=" + skuId
						+ "&categoryId=47&em=[email]&pid=100008&udid=[userDeviceId]");
			} else {
				activity.startPayment("https://"
						+ prefix
						+ stgSuffex
						+ ".magstore.example/tablet/browse/bt-payment-popup.jsp?"
						+ "productId=" + productId + "&skuId=" + skuId
						+ "&categoryId=47&em=[email]&pid=100008&udid=[userDeviceId]&ck=1");
			}

		}

	}

}
