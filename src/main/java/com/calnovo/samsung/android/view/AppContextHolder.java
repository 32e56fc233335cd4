/*
 * Eagerly created singleton that holds one Context. getContext returns null until package code
 * calls setContext, and each later call replaces the stored value.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;

/**
*
* Singleton class that holds a Context reference.
* 
*/
public final class AppContextHolder {
	private Context context;
	
	private AppContextHolder() {
	}
	
	final void setContext(Context context) {
		this.context = context;
	}
	
	public final Context getContext() {
		return context;
	}
	
	private static AppContextHolder instance = new AppContextHolder();

	public static AppContextHolder getInstance() {
		return instance;
	}
}
