/*
 * Turns the result codes of a password change into feedback. Code 5 is success, 6 a server error
 * response, 7 a generic service error and 10 maintenance; unknown codes go to Handler's default
 * handling. After the switch, the progress dialog is dismissed for every code.
 */
package com.calnovo.samsung.android.view.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.EmptyResponse;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class ChangePasswordHandler extends Handler
{
  private AccountSettingsAuthenticatedFragment fragment;

  ChangePasswordHandler(AccountSettingsAuthenticatedFragment paramAccountSettingsAuthenticatedFragment)
  {
    this.fragment = paramAccountSettingsAuthenticatedFragment;
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 5:
      // The duration 1 is Toast.LENGTH_LONG; each password field is cleared only when it is
      // present.
      Toast.makeText(this.fragment.activity.getApplicationContext(), R.string.toast_change_password_success, 1).show();
      if (this.fragment.currentPasswordField != null)
        this.fragment.currentPasswordField.setText(null);
      if (this.fragment.newPasswordField != null)
        this.fragment.newPasswordField.setText(null);
      if (this.fragment.retypePasswordField != null)
        this.fragment.retypePasswordField.setText(null);
      break;
    case 6:
      // AUTH_FAILURE means the old password was rejected, so a warning is shown and focus returns
      // to the current password field; any other error code gets the server error dialog built
      // from the response.
      EmptyResponse localEmptyResponse = (EmptyResponse)paramMessage.obj;
      if (localEmptyResponse.getErrorCode().equals("AUTH_FAILURE"))
      {
        new DialogFactory(this.fragment.activity).buildLibraryWarningDialog(R.string.dialog_change_password_old_password_not_matching_warning).showIn((DialogHost)this.fragment.activity);
        this.fragment.currentPasswordField.requestFocus();
        break;
      }
      new DialogFactory(this.fragment.activity).buildServiceResponseErrorDialog(localEmptyResponse).showIn((DialogHost)this.fragment.activity);
      break;
    case 7:
      new DialogFactory(this.fragment.activity).buildDefaultServiceExceptionDialog().showIn((DialogHost)this.fragment.activity);
      break;
    case 10:
      new DialogFactory(this.fragment.activity).buildLibraryWarningDialog(R.string.service_maintenance).showIn((DialogHost)this.fragment.activity);
      break;
    default:
      super.handleMessage(paramMessage);
      break;
    }
    // Reached for every message code, so the progress dialog closes on success, failure and
    // unknown codes alike; an IllegalArgumentException from the dismiss is caught.
    try
    {
      ((BaseActivity)this.fragment.activity).dismissActivityProgressDialog();
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      getClass().getSimpleName();
    }
  }
}
