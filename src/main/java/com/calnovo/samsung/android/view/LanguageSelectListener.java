/*
 * Row handler for the language picker: looks up the tapped name in SessionManager.configMap and
 * stores the mapped string as the activity's subtitle, which LanguageConfirmListener applies on
 * OK.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.config.SessionManager;

final class LanguageSelectListener implements DialogInterface.OnClickListener {
	private BaseListActivity activity;
	private CharSequence[] languages;

	LanguageSelectListener(BaseListActivity p_activity, CharSequence[] paramArrayOfCharSequence) {
		this.activity = p_activity;
		this.languages = paramArrayOfCharSequence;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.subtitle = ((String) SessionManager.configMap.get(languages[which]));
		// The name is stored in a static and set as the locale override right away, before OK is
		// pressed.
		SessionManager.cachedString = languages[which].toString();
		SessionManager.getInstance().setLocaleOverride(SessionManager.cachedString);
	}
}
