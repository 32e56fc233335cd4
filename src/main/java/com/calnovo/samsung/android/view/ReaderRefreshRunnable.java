package com.calnovo.samsung.android.view;

/**
 * When run, reloads the shop activity's page through loadUrl2 on the owner's activity.
 */
final class ReaderRefreshRunnable implements Runnable
{
    private ShopMainLoadRunnable owner;

    /**
     * Constructor
     *
     * @param r ShopMainLoadRunnable instance
     */
    ReaderRefreshRunnable( ShopMainLoadRunnable r )
    {
        this.owner = r;
    }

    public final void run()
    {
        owner.activity.loadUrl2();
    }
}
