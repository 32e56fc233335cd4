/*
 * Handles messages for a list activity on the handler's thread. Messages 3000 and 3010 act on the
 * activity's requestState, and any other message goes to the base Handler. For 3010, arg1 is a
 * message string resource that is shown in a warning dialog when it is zero or more. A message
 * that arrives while the activity is paused is dropped.
 */
package com.calnovo.samsung.android.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class BaseListHandler extends Handler {
	private BaseListActivity activity;

	BaseListHandler(BaseListActivity paramBaseListActivity) {
		this.activity = paramBaseListActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// Returns before the message is read, so a paused activity is neither navigated nor shown
		// dialogs.
		if (this.activity.isPaused()) {
			return;
		}
		int i = paramMessage.what,
		j = paramMessage.arg1;
		switch (i) {
		case 3000:
			// requestState picks the action: 0 opens the default destination, 6 the market page, 3
			// the activity's URL and 1 a language picker; any other value does nothing.
			switch (activity.requestState) {
			case 0:
				Navigator.openDefault((DialogHost) activity);
				break;
			case 6:
				Navigator.openMarketPage();
				break;
			case 3:
				activity.openUrl();
				break;
			case 1:
				BaseListActivity listActivity = activity;
				String s = listActivity.getClass().getSimpleName();
				SessionManager instance = SessionManager.getInstance();
				String configLocale = App.loadSetting(DeviceInfo.localePrefKey, "");
				int index = SessionManager.getLocaleIndex(configLocale);
				CharSequence[] localeNames = SessionManager.localeNames;
				// The single-choice list preselects the index of the saved locale setting; the row
				// tap and the OK press are handled by the two listeners attached below.
				AlertDialog.Builder temp = new AlertDialog.Builder(listActivity);
				temp.setTitle(R.string.select_language);
				temp.setSingleChoiceItems(localeNames, index, new LanguageSelectListener(listActivity, localeNames))
						.setPositiveButton(R.string.ok, new LanguageConfirmListener(listActivity)).show();
				break;
			}
			break;
		case 3010:
			// A negative arg1 skips the warning, so arg1 -1 goes straight to the network and
			// config check.
			if (j >= 0)
				new DialogFactory(activity).buildOkDialog(R.string.dialog_warning_title, j, new CancelDialogClickListener(this))
						.showIn(activity);
			// Navigation after 3010 needs both a network connection and a loaded config; state 1
			// is not handled on this path.
			if ((!DeviceInfo.isNetworkConnected()) || (SessionManager.getInstance().getConfig() == null))
				break;
			switch (activity.requestState) {
			case 0:
				Navigator.openDefault((DialogHost) activity);
				break;
			case 6:
				Navigator.openMarketPage();
				break;
			case 3:
				activity.openUrl();
				break;
			default:
				break;
			}

			break;
		default:
			super.handleMessage(paramMessage);
		}
	}
}
