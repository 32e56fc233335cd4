/*
 * Routes clicks in the more screen by view id. The handled targets are navigation to library and
 * shop, sign-out through the navigator's dialog, the FAQ and legal pages, a manage-tips dialog,
 * and the change-password screen. Clicks on unlisted ids do nothing.
 */
package com.calnovo.samsung.android.view;

import android.app.Activity;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Click Listener used in MoreActivity view
 */
final class MoreClickListener implements View.OnClickListener
{
    private MoreActivity moreActivity;

    /**
     * Constructor
     *
     * @param moreActivity Activity
     */
    MoreClickListener( MoreActivity moreActivity )
    {
        this.moreActivity = moreActivity;
    }

    @Override
    public final void onClick( View clickedView )
    {
        switch ( clickedView.getId() )
        {
            case R.id.bottom_toolbar:
                // A bottom-toolbar click only makes the toolbar non-clickable.
                this.moreActivity.bottomToolbar.setClickable( false );
                break;

            case R.id.moreview_library:
                this.moreActivity.goLibrary();
                break;

            case R.id.moreview_shop:
                this.moreActivity.goShop();
                break;

            case R.id.more_sign_out:
                // Sign-out is delegated to Navigator.showSignOutDialog, with this activity as its
                // host.
                Navigator.showSignOutDialog( (Activity) this.moreActivity );
                break;

            case R.id.more_faq:
                this.moreActivity.tryGoFAQ();
                break;

            case R.id.more_manage_tips:
                // Each click builds a new DialogFactory and shows the tips dialog in this
                // activity.
                DialogFactory alert2 = new DialogFactory( this.moreActivity );
                alert2.buildManageTipsDialog().showIn( this.moreActivity );
                break;

            case R.id.more_legal_notices:
                this.moreActivity.tryGoLegal();
                break;

            case R.id.more_change_password:
                // The change-password screen opens only when the session manager reports a
                // session. Without one, the click does nothing and shows no message.
                if ( SessionManager.getInstance().hasSession() )
                {
                    this.moreActivity.startActivity( Intents.changePasswordIntent );
                }
                break;
        }
    }

}
