/*
 * Click listener that cancels the clicked dialog; cancelling, unlike dismissing, also fires any
 * cancel listener set on that dialog.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    private ShopMessageHandler owner;
    
    CancelDialogListener(ShopMessageHandler paramShopMessageHandler)
    {
      owner = paramShopMessageHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.cancel();
    }
}
