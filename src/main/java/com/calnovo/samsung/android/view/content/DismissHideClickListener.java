/*
 * Dialog button handler that cancels the dialog, then hides the video view held by the given video
 * error listener.
 */
package com.calnovo.samsung.android.view.content;

import android.content.DialogInterface;
import android.view.View;

final class DismissHideClickListener implements DialogInterface.OnClickListener {
   
   private VideoErrorListener vUp;
   
   DismissHideClickListener(VideoErrorListener w) {
      this.vUp = w;
   }
   
   public final void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
      this.vUp.videoView.setVisibility(View.INVISIBLE);
   }
}
