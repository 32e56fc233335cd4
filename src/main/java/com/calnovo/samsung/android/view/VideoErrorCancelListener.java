/*
 * Dialog button listener that cancels the dialog and makes the video view of the holder's activity
 * invisible; an invisible view still takes up its layout space.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;
import android.view.View;

final class VideoErrorCancelListener implements DialogInterface.OnClickListener {
	
	private VideoErrorListener holder;

	VideoErrorCancelListener(VideoErrorListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		holder.activity.videoView.setVisibility(View.INVISIBLE);
	}
}
