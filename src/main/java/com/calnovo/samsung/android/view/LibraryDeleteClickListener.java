/*
 * Handles the delete screen's buttons. Done finishes the activity, the bottom toolbar turns off
 * its own clicks, and delete all asks for confirmation first.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class LibraryDeleteClickListener implements View.OnClickListener {
	private LibraryDeleteActivity activity;
	
	LibraryDeleteClickListener(LibraryDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.done_button:
			this.activity.finish();
			break;
			
		case R.id.bottom_toolbar:
            if (null != this.activity.bottomToolbar) {
                this.activity.bottomToolbar.setClickable(false);
            }
            break;
            
		// The confirm listener calls reloadIssues(true) only when the dialog button is pressed.
		// Ids not matched by this switch are ignored.
		case R.id.delete_all_button:
			(new DialogFactory(this.activity)).buildDeleteAllDialog(new DeleteAllConfirmListener(this.activity)).showIn(this.activity);
			break;
		}
	}
}
