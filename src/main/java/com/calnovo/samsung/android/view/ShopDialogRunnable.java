/*
 * When run, replaces a still-visible shop progress indicator with a service error dialog. It acts
 * only if progress is showing and the activity is not paused; otherwise it does nothing.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class ShopDialogRunnable implements Runnable
{
    private ShopActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    ShopDialogRunnable( ShopActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if ( activity.progressShowing && !activity.isPaused() )
        {
            activity.hideProgress();
            new DialogFactory( activity ).buildServiceExceptionDialog( new ModalDialogDismissListener( this ) ).showIn( activity );
        }
    }

}
