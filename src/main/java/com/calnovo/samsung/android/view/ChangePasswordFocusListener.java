/*
 * Highlights the container behind whichever password field gains focus and restores its normal
 * background when focus leaves. It uses the two drawables held by the change-password activity.
 * Each of the three fields (old, new and confirm) maps to its own container. Focus changes on
 * other views are ignored.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Listener for focus change events in the change password view
 *
 * @see ChangePasswordActivity
 */
final class ChangePasswordFocusListener implements View.OnFocusChangeListener
{
    private ChangePasswordActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    ChangePasswordFocusListener( ChangePasswordActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange( View focusedView, boolean hasFocus )
    {
        switch ( focusedView.getId() )
        {
            // Gaining focus sets focusedBackground and losing it sets normalBackground. When focus
            // moves from one field to another, the field being left reverts in its own callback
            // and the new one lights up in a separate callback.
            case R.id.change_password_old_password:
                if ( hasFocus )
                {
                    // The container may be null, in which case this focus change leaves no visual
                    // trace. The same null check is repeated in both the gain and the loss branch.
                    if ( this.activity.oldPasswordContainer != null )
                    {
                        this.activity.oldPasswordContainer.setBackgroundDrawable( this.activity.focusedBackground );
                    }
                }
                else
                {
                    if ( this.activity.oldPasswordContainer != null )
                    {
                        this.activity.oldPasswordContainer.setBackgroundDrawable( this.activity.normalBackground );
                    }
                }
                break;

            // Same swap for the new-password field and its container.
            case R.id.change_password_new_password:
                if ( hasFocus )
                {
                    if ( this.activity.newPasswordContainer != null )
                    {
                        this.activity.newPasswordContainer.setBackgroundDrawable( this.activity.focusedBackground );
                    }
                }
                else
                {
                    if ( this.activity.newPasswordContainer != null )
                    {
                        this.activity.newPasswordContainer.setBackgroundDrawable( this.activity.normalBackground );
                    }
                }
                break;

            // Same swap for the confirm-password field and its container.
            case R.id.change_password_confirm_new_password:
                if ( hasFocus )
                {
                    if ( this.activity.confirmPasswordContainer != null )
                    {
                        this.activity.confirmPasswordContainer.setBackgroundDrawable( this.activity.focusedBackground );
                    }
                }
                else
                {
                    if ( this.activity.confirmPasswordContainer != null )
                    {
                        this.activity.confirmPasswordContainer.setBackgroundDrawable( this.activity.normalBackground );
                    }
                }
                break;
        }
    }

}
