/*
 * OK handler for the language picker. It applies the string that LanguageSelectListener stored in
 * the activity's subtitle in three places: the subtitle shown, the shop launch intent and the
 * config's browse URL. It also saves the chosen locale name.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.config.AppLinks;
import com.calnovo.samsung.android.config.SessionManager;

final class LanguageConfirmListener implements DialogInterface.OnClickListener {
	private BaseListActivity activity;

	LanguageConfirmListener(BaseListActivity p_activity) {
		this.activity = p_activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A null subtitle, for example when no row was tapped, makes OK do nothing.
		if (activity.subtitle != null) {
			activity.setSubtitle(activity.subtitle);
			AppLinks appLinks = SessionManager.getInstance().getConfig();
			activity.launchIntent = Intents.shopActivityForUrl(activity.subtitle);
			// Saves the name that LanguageSelectListener put in SessionManager.cachedString under
			// the locale key, which BaseListHandler reads to preselect the next picker.
			App.cacheSetting(DeviceInfo.localePrefKey, SessionManager.cachedString);
			appLinks.browseUrl = activity.subtitle;
			// Clears the shop's reload flag before any relaunch below.
			ShopActivity.clearReloadFlag(false);
			BaseListActivity.savedSubtitle = activity.getIntent().getAction();
			// Relaunches the shop and finishes only when started with the shop action; getAction
			// may return null here.
			if (Intents.shopActivityName().equals(BaseListActivity.savedSubtitle))
			{
				activity.startActivity(activity.launchIntent);
				activity.finish();
			}
		}
	}
}
