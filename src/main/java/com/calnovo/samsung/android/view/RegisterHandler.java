/*
 * Turns result messages from the registration request into feedback on the register activity. It
 * shows warnings for service error codes, handles success, shows an exception dialog, or shows a
 * maintenance notice. On success it hides the keyboard, shows a toast and broadcasts a
 * login-success intent. It then reloads the config if the session manager asks for it, passes the
 * activity to the navigator's shop URL handling and closes the screen. After any message, it
 * dismisses the progress dialog unless the activity is paused.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.RegisterResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class RegisterHandler extends Handler
{
    private RegisterActivity registerActivity;

    /**
     * Constructor
     *
     * @param registerActivity Activity
     */
    RegisterHandler( RegisterActivity registerActivity )
    {
        this.registerActivity = registerActivity;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            case 4:
                // got an error code from the service
                RegisterResponse registerResponse = (RegisterResponse) msg.obj;
                // LOGIN_EXISTS gets its own warning. Any other code gets a single generic
                // registration error instead of the service's own message.
                if ( registerResponse.getErrorCode().equals( "LOGIN_EXISTS" ) )
                {
                    // Uses the activity's errorDialog factory, whereas cases 7 and 10 each build a
                    // new DialogFactory.
                    this.registerActivity.errorDialog.buildLibraryWarningDialog( R.string.dialog_register_account_already_exists ).showIn( registerActivity );
                }
                else
                {
                    this.registerActivity.errorDialog.buildLibraryWarningDialog( R.string.dialog_register_other_error ).showIn( registerActivity );
                }
                break;

            case 3:
                // registration (login created) success
                // hide the soft keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) registerActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
                // The keyboard is hidden through the confirm-password field's window token before
                // the screen closes.
                inputMethodManager.hideSoftInputFromWindow( registerActivity.confirmPasswordField.getWindowToken(), 0 );

                Toast.makeText( registerActivity.getApplicationContext(),
                        registerActivity.getString( R.string.toast_register_success ),
                        Toast.LENGTH_LONG ).show();

                // broadcast that a login has succeeded
                Intent intent = Intents.loginSuccessfulIntent;
                // The local variable holds a reference, so putExtra changes the object held in
                // Intents.loginSuccessfulIntent itself. Every later broadcast of that intent
                // therefore carries loginStatus set to loginSuccessful.
                intent.putExtra( "loginStatus", "loginSuccessful" );
                App.getAppContext().sendBroadcast( intent );

                // reload the config if a reload is needed
                if ( SessionManager.getInstance().isConfigReloadNeeded( false ) )
                {
                    SessionManager.getInstance().loadConfigAsync();
                }

                // The navigator is called before finish, while this activity is still alive to
                // start from.
                Navigator.handleShopUrl( registerActivity );
                registerActivity.finish();
                break;

            case 7:
                // catches exception, shows alert
                new DialogFactory( registerActivity ).buildDefaultServiceExceptionDialog().showIn( registerActivity );
                break;

            case 10:
                // service patching, show alert
                new DialogFactory( registerActivity ).buildLibraryWarningDialog( R.string.service_maintenance ).showIn( registerActivity );
                break;

            default: // send all the other messages to the super handler
                super.handleMessage( msg );
        }

        try
        {
            // Dismissal is skipped while the activity is paused. An IllegalArgumentException from
            // dismissing is caught and dropped.
            if ( !registerActivity.isPaused() )
            {
                registerActivity.dismissActivityProgressDialog();
            }
        }
        catch ( IllegalArgumentException iae )
        {
            String className = getClass().getSimpleName();
        }
    }

}
