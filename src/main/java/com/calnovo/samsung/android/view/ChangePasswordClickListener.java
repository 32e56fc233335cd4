/*
 * Routes clicks in the change-password screen by view id to the activity: the toolbar navigation
 * buttons, the show-password toggle and submit. Clicks on any other id fall through the switch and
 * do nothing.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Listener for click events in the change password view
 *
 * @see ChangePasswordActivity
 */
final class ChangePasswordClickListener implements View.OnClickListener
{
    private ChangePasswordActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    ChangePasswordClickListener( ChangePasswordActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View clickedView )
    {
        switch ( clickedView.getId() )
        {
            case R.id.bottom_toolbar:
                // A click on the bottom toolbar itself only turns off its clickable flag and
                // triggers no navigation.
                this.activity.bottomToolbar.setClickable( false );
                break;

            case R.id.library_button:
                this.activity.goLibrary();
                break;

            case R.id.shop_button:
                this.activity.tryGoShop();
                break;

            case R.id.explore_button:
                this.activity.goExplore();
                break;

            case R.id.change_password_show_password_panel:
                // A tap on the surrounding panel flips the checkbox by hand before toggling
                // visibility. This keeps the checkbox state and the visibility toggle in step, as
                // a direct tap on the checkbox does below.
                this.activity.showPasswordCheck.setChecked( !this.activity.showPasswordCheck.isChecked() );
                this.activity.togglePasswordVisibility();
                break;

            // A direct tap on the checkbox only toggles visibility, because the checkbox has
            // already changed its own state.
            case R.id.change_password_show_password:
                this.activity.togglePasswordVisibility();
                break;

            case R.id.change_password_submit:
                this.activity.submitPasswordChange();
                break;
        }
    }

}
