/*
 * Runnable that calls unhideIssues on the activity's libraryManager, using the flag captured at
 * construction, whenever it is run.
 */
package com.calnovo.samsung.android.view;

final class LibraryDeleteEnableTask implements Runnable {
	private LibraryDeleteActivity activity;
	private boolean flag;
	
	LibraryDeleteEnableTask(LibraryDeleteActivity activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public final void run() {
		this.activity.libraryManager.unhideIssues(this.flag);
	}
}
