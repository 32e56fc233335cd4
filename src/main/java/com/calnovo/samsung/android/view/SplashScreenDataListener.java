/*
 * One-shot listener for the splash data load. When issues arrive, it unregisters itself from the
 * activity's dataManager, then calls Navigator.isLandscape with the activity and discards the
 * result.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;

import com.calnovo.samsung.android.download.ManagerListener;
import com.calnovo.samsung.android.download.Section;
import com.calnovo.samsung.android.navigation.Navigator;

import java.util.ArrayList;

final class SplashScreenDataListener implements ManagerListener {
	private SplashScreenActivity activity;
	
	SplashScreenDataListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIssuesLoaded(ArrayList arraylist) {
		this.activity.dataManager.unregister(this);
		Navigator.isLandscape((Context) activity);
	}
	
	/**
	 * The remaining callbacks do nothing, so section, failure, version, availability and progress
	 * events leave the splash state unchanged.
	 */
	@Override
	public final void onSectionLoaded(Section section) {
	}

	@Override
	public final void onLoadFailed() {
	}

	@Override
	public final void onVersionNotSupported() {
	}

	@Override
	public final void onSystemUnavailable() {
	}

	@Override
	public final void onProgressChanged(boolean flag) {
	}
}
