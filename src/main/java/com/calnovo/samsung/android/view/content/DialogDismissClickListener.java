/*
 * Dialog button handler that cancels the dialog, then hides the video view of the overlay owned by
 * the given playback error listener.
 */
package com.calnovo.samsung.android.view.content;

import android.content.DialogInterface;
import android.view.View;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
   
   private PlaybackErrorListener pl;
   
   DialogDismissClickListener(PlaybackErrorListener p) {
      this.pl = p;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
      this.pl.owner.videoView.setVisibility(View.INVISIBLE);
   }
}
