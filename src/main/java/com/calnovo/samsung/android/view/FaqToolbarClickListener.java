/*
 * Sends bottom-toolbar clicks on the FAQ screen to library, explore or shop navigation, chosen by
 * the clicked view's id.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;

final class FaqToolbarClickListener implements View.OnClickListener {
	private FAQActivity activity;
	
	FaqToolbarClickListener(FAQActivity fAQActivity) {
		this.activity = fAQActivity;
	}
	
	@Override
	public final void onClick(View paramView)
	{
		// An unknown id returns at default, and a click on the toolbar itself makes the toolbar
		// non-clickable; the shop case leaves the switch and reaches tryGoShop.
		switch (paramView.getId())
		{
		default:
			return;
		case R.id.bottom_toolbar:
			activity.bottomToolbar.setClickable(false);
			return;
		case R.id.library_button:
			// With a session, the library opens and the FAQ activity finishes; without one, the
			// welcome screen starts and the FAQ stays on the back stack.
			if (SessionManager.getInstance().hasSession()) {
				activity.goLibrary();
				activity.finish();
				return;
			}
			activity.startActivity(Intents.welcomeIntent);
			return;
		case R.id.explore_button:
			activity.goExplore();
			return;
		case R.id.shop_button:
		}
		activity.tryGoShop();
	}
}
