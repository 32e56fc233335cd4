/*
 * Runnable that loads the page named by the intent's "shop_url" extra through ErrorReporter. It
 * hands the result to the activity's handler as a message with what 0.
 */
package com.calnovo.samsung.android.view;

import android.os.Message;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;

final class ShopBuyUrlLoadTask implements Runnable {
    private ShopBuyPageActivity activity;

    ShopBuyUrlLoadTask(ShopBuyPageActivity shopBuyPageActivity) {
        this.activity = shopBuyPageActivity;
    }

    public final void run() {
        try {
            Message obtainMessage = this.activity.handler.obtainMessage(0, ErrorReporter.loadShopPage(this.activity.getIntent().getStringExtra("shop_url")));
            this.activity.handler.sendMessage(obtainMessage);
        } catch (ServerException e) {
            // On ServerException no message is sent, so the handler gets nothing from this run.
            e.printStackTrace();
        }
    }
}
