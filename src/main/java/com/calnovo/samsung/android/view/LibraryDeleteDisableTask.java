package com.calnovo.samsung.android.view;

final class LibraryDeleteDisableTask implements Runnable {
	private LibraryDeleteActivity activity;
	private boolean flag;
	
	LibraryDeleteDisableTask(LibraryDeleteActivity activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public final void run() {
		// The flag passes to deleteIssues unchanged, so true or false both apply.
		this.activity.libraryManager.deleteIssues(this.flag);
	}
}
