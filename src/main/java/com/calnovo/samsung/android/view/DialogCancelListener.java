package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Class to handle <code>OnClickListener</code> in <code>Dialog</code> box.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener
{
    private BaseActivityHandler owner;
	DialogCancelListener(BaseActivityHandler owner){
		this.owner = owner;
	}

	/**
	 * Cancels the dialog when a button is clicked.
	 * 
	 * @param dialog <code>DialogInterface</code>.
	 * @param which int.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		// cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
		dialog.cancel();
	}	
}
