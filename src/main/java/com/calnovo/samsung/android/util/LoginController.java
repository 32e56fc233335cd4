/*
 * Reads email and password from the activity's login form and hands them to SessionManager, with
 * LoginHandler receiving the result. login sends the fields as typed. register first hides the
 * keyboard, validates both fields and shows a warning dialog on failure. isValidEmail combines
 * length and dot checks with a regular expression and a 64-character limit on the part before the
 * at sign.
 */
package com.calnovo.samsung.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages the login and register actions.
 */
public final class LoginController {

    //setup regex pattern for valid emails
    static private Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                    + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
                    + ")+"
    );
    /**
     * Also read by LogoutDialogListener, which finishes it and shows dialogs in it; register casts
     * it to BaseActivity for its dialogs and progress indicator.
     */
    final Activity activity;
    EditText passwordField;
    DialogFactory dialog = null;
    /**
     * Set to true once register starts a login and shows the progress dialog.
     */
    boolean loading = false;
    final Handler handler = new LoginHandler(this);
    //Views
    private EditText emailField;

    public LoginController(Activity activity) {
        this.activity = activity;
        dialog = new DialogFactory(activity);
    }

    /**
     * Sends the credentials without any validation, always through loginWithCredentials.
     */
    public final void login() {
        emailField = (EditText) activity.findViewById(R.id.login_email);
        passwordField = (EditText) activity.findViewById(R.id.login_password);
        String email = this.emailField.getText().toString();
        String password = this.passwordField.getText().toString();

        SessionManager.getInstance().loginWithCredentials(handler, email, password);
    }


    public static boolean isValidEmail(final String email) {
        boolean result = false;

        if (email.length() > 255) { //Checks maximum length of valid emails
            result = false;
        } else if (email.length() < 5) {
            result = false;
        } else if (email.contains("..")) { //emails with 2 or more consecutive dots are invalid
            result = false;
        } else if (".".equals(email.substring(email.length() - 1, email.length()))) { //Emails with a trailing dot are invalid
            result = false;
        } else {
            Matcher matcher = EMAIL_PATTERN.matcher(email);
            result = matcher.matches();
        }

        if (result) {
            String[] partsInEmails = email.split("@");
            // The pattern allows up to 256 characters before the at sign, so this check tightens
            // the limit; a 65-character local part matches the pattern but is rejected here.
            if (partsInEmails[0].length() > 64 || partsInEmails[0].length() > 255) { //Checks maximum length of the local part
                result = false;
            }
        }
        return result;
    }

    public final void register() {
        emailField = (EditText) activity.findViewById(R.id.login_email);
        passwordField = (EditText) activity.findViewById(R.id.login_password);
        String email = this.emailField.getText().toString();
        String password = this.passwordField.getText().toString();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

        if (!isValidEmail(email)) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_invalid_email_error).showIn((BaseActivity) activity);
            emailField.requestFocus();
        } else if (password.length() < 5 || password.length() > 30) {
            dialog.buildLibraryWarningDialog(R.string.dialog_password_length_warning).showIn((BaseActivity) activity);
            passwordField.requestFocus();
        } else {
            ConnectivityManager conn = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conn.getActiveNetworkInfo();

            // With no active network, or one that is not connected, the request goes through
            // loginWithCredentials; otherwise it goes through loginAsync. Both report to the same
            // handler.
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                SessionManager.getInstance().loginWithCredentials(handler, email, password);
            } else {
                SessionManager.getInstance().loginAsync(handler, email, password);
            }
            loading = true;
            ((BaseActivity) activity).showActivityProgressDialog();
        }

    }

}
