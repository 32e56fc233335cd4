package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Exit yes listener.
 */
final class TocArticlesSmallExitListener implements DialogInterface.OnClickListener {
	/**
	 * Owner.
	 */
	private TocArticlesSmallHandler owner;

	/**
	 * Constructor.
	 */
	TocArticlesSmallExitListener(TocArticlesSmallHandler owner) {
		this.owner = owner;
	}

	/**
	 * On OK click close activity.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		// Any button routed here finishes the owning handler's activity, whatever the value of
		// which.
		owner.activity.finish();
	}
}
