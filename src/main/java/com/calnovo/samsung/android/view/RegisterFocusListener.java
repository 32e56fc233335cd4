/*
 * Marks which registration field has focus by swapping its container's background between the
 * activity's focused and normal drawables. The five fields (first name, last name, email, password
 * and confirm password) each map to their own container. Each case checks its container for null
 * once, then picks the drawable from hasFocus. Focus changes on other views are ignored.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class RegisterFocusListener implements View.OnFocusChangeListener
{
    /**
     * The activity whose containers and two shared drawables are read on every focus change.
     */
    private RegisterActivity registerActivity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    RegisterFocusListener( RegisterActivity activity )
    {
        this.registerActivity = activity;
    }


    @Override
    public final void onFocusChange( View focusedView, boolean hasFocus )
    {
        switch ( focusedView.getId() )
        {
            // Gaining focus sets focusedBackground and losing it sets normalBackground. When focus
            // moves between fields, the field being left reverts and the new one lights up in two
            // separate callbacks.
            case R.id.register_first_name:
                // A null container makes this case do nothing for either focus direction.
                if ( this.registerActivity.firstNameContainer != null )
                {
                    if ( hasFocus )
                    {
                        this.registerActivity.firstNameContainer.setBackgroundDrawable( this.registerActivity.focusedBackground );
                    }
                    else
                    {
                        this.registerActivity.firstNameContainer.setBackgroundDrawable( this.registerActivity.normalBackground );
                    }
                }
                break;

            // Same swap for the last-name container.
            case R.id.register_last_name:
                if ( this.registerActivity.lastNameContainer != null )
                {
                    if ( hasFocus )
                    {
                        this.registerActivity.lastNameContainer.setBackgroundDrawable( this.registerActivity.focusedBackground );
                    }
                    else
                    {
                        this.registerActivity.lastNameContainer.setBackgroundDrawable( this.registerActivity.normalBackground );
                    }
                }
                break;

            // Same swap for the email container.
            case R.id.register_email:
                if ( this.registerActivity.emailContainer != null )
                {
                    if ( hasFocus )
                    {
                        this.registerActivity.emailContainer.setBackgroundDrawable( this.registerActivity.focusedBackground );
                    }
                    else
                    {
                        this.registerActivity.emailContainer.setBackgroundDrawable( this.registerActivity.normalBackground );
                    }
                }
                break;

            // Same swap for the password container.
            case R.id.register_password:
                if ( this.registerActivity.passwordContainer != null )
                {
                    if ( hasFocus )
                    {
                        this.registerActivity.passwordContainer.setBackgroundDrawable( this.registerActivity.focusedBackground );
                    }
                    else
                    {
                        this.registerActivity.passwordContainer.setBackgroundDrawable( this.registerActivity.normalBackground );
                    }
                }
                break;

            // Same swap for the confirm-password container, the last field handled.
            case R.id.register_confirm_password:
                if ( this.registerActivity.confirmPasswordContainer != null )
                {
                    if ( hasFocus )
                    {
                        this.registerActivity.confirmPasswordContainer.setBackgroundDrawable( this.registerActivity.focusedBackground );
                    }
                    else
                    {
                        this.registerActivity.confirmPasswordContainer.setBackgroundDrawable( this.registerActivity.normalBackground );
                    }
                }
                break;
        }
    }

}
