/*
 * Cancels the clicked dialog, then dismisses the progress dialog of the activity that the owning
 * shop buy thread reports to.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class ProgressDialogCancelListener implements DialogInterface.OnClickListener {
    private ShopBuyThread owner;

    ProgressDialogCancelListener(ShopBuyThread paramShopBuyThread) {
      owner = paramShopBuyThread;	
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      owner.activity.dismissActivityProgressDialog();
    }
}
