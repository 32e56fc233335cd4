package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
*
* Listener for the remove, restore and done buttons of the LibraryDeleteActivity
*
*/
final class LibraryDeleteOptionClickListener implements View.OnClickListener {
	private LibraryDeleteActivity activity;
	
	LibraryDeleteOptionClickListener(LibraryDeleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// The Done button only closes the screen.
		case R.id.library_manage_done_btn:
			break;
			
		// Restart the screen in remove mode
		case R.id.library_manage_remove_btn:
			// restoreMode is static, so the new instance started with the same intent reads it.
			LibraryDeleteActivity.restoreMode = 0;
            activity.startActivity(activity.getIntent());
			break;
			
		// Restart the screen in restore mode
		case R.id.library_manage_restore_btn:
			LibraryDeleteActivity.restoreMode = 1;
            activity.startActivity(activity.getIntent());
			break;
			
			// other views are ignored
		default:
			return;
		}
		// Reached by all three buttons, so the current screen finishes after any new one is
		// started.
		activity.finish();
	}
}
