package com.calnovo.samsung.android.view;

/**
 * When run, requests the shop home's data again through reloadShop on the owner's activity.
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
        owner.activity.reloadShop();
    }
}
