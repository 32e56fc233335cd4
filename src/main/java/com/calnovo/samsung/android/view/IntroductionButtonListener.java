/*
 * Closes the welcome introduction. It stores that the introduction should not run again and passes
 * the click to the overlay. If the overlay is then hidden, it restores the action bar and the shop
 * content.
 */
package com.calnovo.samsung.android.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

final class IntroductionButtonListener implements View.OnClickListener {
	private IntroductionOverlay host;
	
	IntroductionButtonListener(IntroductionOverlay host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		SharedPreferences prefs = host.activity.getSharedPreferences("com.calnovo.samsung.android.introduction", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("run_introduction_welcome", false);
		editor.commit();
		host.onIconClicked(view);
		
		if (IntroductionOverlay.introVisible == false) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				host.activity.getActionBar().show();
			Activity act = host.activity;
			// The exact class is compared, so a subclass of ShopMainActivity does not get
			// showShopContent.
			if (act.getClass() == ShopMainActivity.class) {
				ShopMainActivity sact = (ShopMainActivity)act;
				sact.showShopContent();
			}
		}
	}
}
