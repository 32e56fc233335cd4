package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;

/**
 * Dialog button handler that always dismisses the dialog. Only when an action bar is available and
 * the device is below minimum spec does it first unqueue and drop the activity's current
 * selection.
 */
public final class LibraryDeleteConfirmListener implements DialogInterface.OnClickListener {
	private LibraryDeleteListActivity activity;

	public LibraryDeleteConfirmListener(LibraryDeleteListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if ((ActionBarCompat.isActionBarAvailable()) && (DeviceInfo.isBelowMinimumSpec()))
		{
			// A null selection is skipped, so a second click makes no change to it.
			if (activity.selection != null)
			{
				activity.selection.setQueued(false);
				activity.selection = null;
			}
		}
		dialog.dismiss();

	}
}
