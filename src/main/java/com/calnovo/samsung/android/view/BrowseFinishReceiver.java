package com.calnovo.samsung.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
*
* BroadcastReceiver that closes the BrowseActivity when it receives an Intent.
*
*/
final class BrowseFinishReceiver extends BroadcastReceiver {

	private BrowseActivity activity;
	
	BrowseFinishReceiver(BrowseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Any received intent finishes the activity. The intent's action and extras are not checked.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
