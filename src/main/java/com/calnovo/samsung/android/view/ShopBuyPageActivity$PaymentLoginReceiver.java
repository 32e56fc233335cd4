/*
 * Relays a broadcast whose action is "loginSuccessful" to the owning ShopBuyPageActivity's
 * onLoginSuccessful and ignores any other action; the activity registers and unregisters it.
 */
package com.calnovo.samsung.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShopBuyPageActivity$PaymentLoginReceiver extends BroadcastReceiver {

	private ShopBuyPageActivity activity;

	public ShopBuyPageActivity$PaymentLoginReceiver(ShopBuyPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("loginSuccessful")) {
			activity.onLoginSuccessful();
		}
	}

}
