/*
 * Turns the result codes of a registration into UI. Code 3 completes the sign-up, 4 shows a
 * warning chosen by error code, 7 a generic service error and 10 a maintenance notice; unknown
 * codes go to Handler. After each message the progress dialog is dismissed unless the activity is
 * paused.
 */
package com.calnovo.samsung.android.view.settings;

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
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.SettingsMenuActivity;

final class RegisterHandler extends Handler
{
  private AccountSettingsUnauthenticatedFragment fragment;

  RegisterHandler(AccountSettingsUnauthenticatedFragment paramAccountSettingsUnauthenticatedFragment)
  {
    this.fragment = paramAccountSettingsUnauthenticatedFragment;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // On success the keyboard is hidden using the retype field's window and a long toast is shown.
    // loginStatus is put on the shared Intents.loginSuccessfulIntent object itself before that
    // object is broadcast, so the extra stays on it afterwards.
    case 3:
      ((InputMethodManager)this.fragment.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.retypePasswordField.getWindowToken(), 0);
      Toast.makeText(this.fragment.activity.getApplicationContext(), this.fragment.getString(R.string.toast_register_success), 1).show();
      Intent localIntent = Intents.loginSuccessfulIntent;
      localIntent.putExtra("loginStatus", "loginSuccessful");
      App.getAppContext().sendBroadcast(localIntent);
      // The config reloads only when isConfigReloadNeeded(false) returns true.
      if (SessionManager.getInstance().isConfigReloadNeeded(false))
        SessionManager.getInstance().loadConfigAsync();
      // The next screen depends on the host: a SettingsMenuActivity host reopens the settings menu
      // and any other host opens the signed-in account screen; the current activity then finishes.
      if ((this.fragment.activity instanceof SettingsMenuActivity))
        this.fragment.activity.startActivity(new Intent(this.fragment.activity, SettingsMenuActivity.class));
      else
        this.fragment.activity.startActivity(new Intent(this.fragment.activity, AccountSettingsAuthenticatedActivity.class));
      this.fragment.activity.finish();
      break;
    case 4:
      // LOGIN_EXISTS gets the account-exists warning, and every other error code gets the same
      // generic registration warning.
      if (((RegisterResponse)paramMessage.obj).getErrorCode().equals("LOGIN_EXISTS"))
      {
        this.fragment.dialog.buildLibraryWarningDialog(R.string.dialog_register_account_already_exists).showIn((DialogHost)this.fragment.activity);
        break;
      }
      this.fragment.dialog.buildLibraryWarningDialog(R.string.dialog_register_other_error).showIn((DialogHost)this.fragment.activity);
      break;
    case 7:
      this.fragment.dialog.buildDefaultServiceExceptionDialog().showIn((DialogHost)this.fragment.activity);
      break;
    case 10:
      this.fragment.dialog.buildLibraryWarningDialog(R.string.service_maintenance).showIn((DialogHost)this.fragment.activity);
      break;
    default:
      super.handleMessage(paramMessage);
      break;
    }
    // The dismiss is skipped while the activity is paused, and an IllegalArgumentException thrown
    // by it is caught.
    try
    {
      if (!((BaseActivity)this.fragment.activity).isPaused())
        ((BaseActivity)this.fragment.activity).dismissActivityProgressDialog();
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      getClass().getSimpleName();
    }
  }
}
