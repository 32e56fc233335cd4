/*
 * Turns result messages from the password-change request into feedback on the change-password
 * activity. Depending on the message, it shows a success toast and closes the screen, or shows a
 * wrong-old-password warning, a generic service error, an exception dialog or a maintenance
 * notice. After every message, including those passed to the base Handler, it tries to dismiss the
 * activity's progress dialog.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.EmptyResponse;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class ChangePasswordHandler extends Handler
{
    private ChangePasswordActivity activity;

    /**
     * Constructor
     *
     * @param activity         Activity
     */
    ChangePasswordHandler( ChangePasswordActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            case 5:
                // password was changed
                Toast.makeText( activity.getApplicationContext(), R.string.toast_change_password_success, Toast.LENGTH_LONG ).show();
                activity.finish();
                break;

            case 6:
                // got an error code from the service
                EmptyResponse emptyResponse = (EmptyResponse) msg.obj;
                // AUTH_FAILURE is the only error code with its own message. Every other code goes
                // to a generic dialog built from the whole response.
                if ( emptyResponse.getErrorCode().equals( "AUTH_FAILURE" ) )
                {
                    // old password did not match the current password
                    new DialogFactory( activity ).buildLibraryWarningDialog( R.string.dialog_change_password_old_password_not_matching_warning ).showIn( activity );
                    // Focus returns to the old-password field so the user can retype it right
                    // after the warning.
                    activity.oldPasswordInput.requestFocus();
                }
                else
                {
                    new DialogFactory( activity ).buildServiceResponseErrorDialog( emptyResponse ).showIn( activity );
                }
                break;

            case 7:
                // catches exception, shows alert
                new DialogFactory( activity ).buildDefaultServiceExceptionDialog().showIn( activity );
                break;

            case 10:
                // service patching, show alert
                new DialogFactory( activity ).buildLibraryWarningDialog( R.string.service_maintenance ).showIn( activity );
                break;

            default: // send all the other messages to the super handler
                super.handleMessage( msg );
        }

        try
        {
            // An IllegalArgumentException thrown while dismissing is caught and dropped, so it
            // does not escape handleMessage.
            activity.dismissActivityProgressDialog();
        }
        catch ( IllegalArgumentException iae )
        {
            String className = getClass().getSimpleName();
        }
    }

}
