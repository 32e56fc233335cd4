/*
 * Registers a new account from the settings screen for a user who has no session.
 * onActivityCreated calls the host's onComplete if a session already exists, binds the form fields
 * and listeners, builds the sign-in prompt with a colored underlined link, and refills the form
 * after recreation. submitRegistration checks the form from top to bottom and stops at the first
 * problem, showing a warning dialog and focusing that field. Only a valid form with network access
 * reaches the asynchronous account creation, whose outcome goes to registrationHandler. The host
 * must be an ActionCallback, a DialogHost and a BaseActivity, because it is cast to each.
 */
package com.calnovo.samsung.android.view.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.util.LoginController;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

public class AccountSettingsUnauthenticatedFragment extends Fragment {
    /**
     * Created once in onActivityCreated and reused for every warning that submitRegistration
     * shows.
     */
    DialogFactory dialog;
    Activity activity;
    private View signInView;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    EditText retypePasswordField;
    private Button joinButton;
    private View termsOfServiceView;
    private CheckBox receiveCalnovoCheckBox;
    private CheckBox receivePartnersCheckBox;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup      container, Bundle savedInstanceState){
        return inflater.inflate(
                R.layout.settings_account_settings_unauthenticated, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        SessionManager sm = SessionManager.getInstance();
        boolean authenticated = (sm.getCurrentSession() != null);
        // Setup still continues after the callback returns.
        if(authenticated){
            ((ActionCallback) activity).onComplete();
        }
        dialog = new DialogFactory(activity);

        // The sign-in view is fetched twice: here for its listener, and again below as a TextView
        // for its text.
        signInView = activity.findViewById(R.id.sign_in);
        signInView.setOnClickListener(signInClickListener);
        firstNameField = (EditText)activity.findViewById(R.id.first_name_edit_text);
        lastNameField = (EditText)activity.findViewById(R.id.last_name_edit_text);
        emailField = (EditText)activity.findViewById(R.id.email_edit_text);
        passwordField = (EditText)activity.findViewById(R.id.password_edit_text);
        retypePasswordField = (EditText)activity.findViewById(R.id.retype_edit_text);
        termsOfServiceView = activity.findViewById(R.id.terms_of_service);

        retypePasswordField.setOnEditorActionListener(editorActionListener);

        joinButton = (Button)activity.findViewById(R.id.join_calnovo);
        joinButton.setOnClickListener(joinClickListener);

        receiveCalnovoCheckBox = (CheckBox)activity.findViewById(R.id.receive_calnovo);
        receivePartnersCheckBox = (CheckBox)activity.findViewById(R.id.receive_partners);

        termsOfServiceView.setOnClickListener(termsClickListener);

        TextView signInText = (TextView)activity.findViewById(R.id.sign_in);

        // Builds an RGB hex string by dropping the first two hex digits, the alpha byte, of the
        // ARGB color. Example: 0xFF336699 gives "ff336699", then "336699", then "0x336699".
        String signInHexColor = "0x" +
                Integer.toHexString(getResources().getColor(
                        R.color.shop_sp_text_blue)).substring(2);
        // The prompt text is followed by a space and the sign-in label, which is underlined and
        // colored with that hex string.
        signInText.setText(Html.fromHtml(getString(R.string.settings_already_member) +  " " + "<font color=\"" + signInHexColor + "\"><u>" + getString(R.string.sign_in) + "</u></font>"));

        // Refills the text fields and both opt-in boxes from the values that onSaveInstanceState
        // stored.
        if (savedInstanceState != null) {
            firstNameField.setText(savedInstanceState.getString("firstName"));
            lastNameField.setText(savedInstanceState.getString("lastName"));
            emailField.setText(savedInstanceState.getString("email"));
            passwordField.setText(savedInstanceState.getString("password"));
            retypePasswordField.setText(savedInstanceState.getString("retypePassword"));
            receiveCalnovoCheckBox.setChecked(savedInstanceState.getBoolean("receiveCalnovo"));
            receivePartnersCheckBox.setChecked(savedInstanceState.getBoolean("receivePartners"));
        }

        // These instances are not kept, so any effect must come from their constructors.
        new EditTextLayoutListener(firstNameField);
        new EditTextLayoutListener(lastNameField);
        new EditTextLayoutListener(emailField);
        new EditTextLayoutListener(passwordField);
        new EditTextLayoutListener(retypePasswordField);
    }

    /**
     * A name may be 1 to 80 characters after trimming, and a password 5 to 30 characters
     * untrimmed; both ranges include their bounds.
     */
    private final int maxNameLength = 80;
    private final int minPasswordLength = 5;
    private final int maxPasswordLength = 30;

    private final String loginStatusKey = "loginStatus";

    /**
     * Names and email are trimmed before they are checked and sent, so "  Ann " counts as 3
     * characters, while passwords are used exactly as typed. The checks run in this order: first
     * name, last name, empty email, email format, password length, spaces, retype match, and
     * connectivity last, so the network is consulted only for an otherwise valid form.
     */
    final void submitRegistration() {
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String emailAddress = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        String retypePassword = retypePasswordField.getText().toString();
        boolean calnovoEmails = receiveCalnovoCheckBox.isChecked();
        boolean partnerEmails = receivePartnersCheckBox.isChecked();

        // A name made only of spaces trims to empty and fails here.
        if (firstName.length() <= 0) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_first_name_short_error)
                .showIn((DialogHost)activity);
            firstNameField.requestFocus();

        } else if (firstName.length() > maxNameLength) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_first_name_long_error)
                .showIn((DialogHost)activity);
            firstNameField.requestFocus();

        } else if (lastName.length() <= 0) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_last_name_short_error)
                .showIn((DialogHost)activity);
            lastNameField.requestFocus();

        } else if (lastName.length() > maxNameLength) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_last_name_long_error)
                .showIn((DialogHost)activity);
            lastNameField.requestFocus();

        } else if (emailAddress.length() == 0) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_empty_email_error)
                .showIn((DialogHost)activity);
            emailField.requestFocus();

        } else if (!LoginController.isValidEmail(emailAddress)) {
            // LoginController.isValidEmail sets the format rules. An empty address never reaches
            // that check, because the branch above catches it first.
            dialog.buildLibraryWarningDialog(R.string.dialog_register_invalid_email_error)
                .showIn((DialogHost)activity);
            emailField.requestFocus();

        } else if (password.length() < minPasswordLength || password.length() > maxPasswordLength) {
            dialog.buildLibraryWarningDialog(R.string.dialog_password_length_warning)
                .showIn((DialogHost)activity);
            passwordField.requestFocus();

        } else if (password.contains(" ")) {
            // Any space in the password is rejected even when the length is valid; for example,
            // "ab cde" has 6 characters but fails here.
            dialog.buildLibraryWarningDialog(R.string.server_error_invalid_new_password)
                .showIn((DialogHost)activity);
            passwordField.requestFocus();

        } else if (!password.equals(retypePassword)) {
            dialog.buildLibraryWarningDialog(R.string.dialog_passwords_not_matching_warning)
                .showIn((DialogHost)activity);
            retypePasswordField.requestFocus();

        } else {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // With no active network, or one that is not connected, submission stops with a
            // warning and the form keeps its values.
            if (info == null || !info.isConnected()) {
                dialog.buildLibraryWarningDialog(R.string.dialog_no_connectivity_warning)
                    .showIn((DialogHost)activity);
            } else {
                // The call returns at once, and the progress dialog covers the wait until
                // registrationHandler gets the result. Both opt-in flags are sent along with the
                // account details.
                SessionManager.getInstance().createAccountAsync(registrationHandler,
                        firstName, lastName, emailAddress, password,
                        calnovoEmails, partnerEmails);
                ((BaseActivity)activity).showActivityProgressDialog();
            }
        }
    }

    /**
     * Each listener object gets this fragment at construction, before onActivityCreated has found
     * any view.
     */
    private final View.OnClickListener signInClickListener = new SignInSwitchClickListener(this);
    private final View.OnClickListener joinClickListener = new RegisterClickListener(this);
    private final View.OnClickListener termsClickListener = new LegalClickListener(this);
    private final TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(this);

    /**
     * The lint warning for handlers that may outlive the fragment is silenced for this field.
     */
    @SuppressLint("HandlerLeak")
    private final Handler registrationHandler = new RegisterHandler(this);

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves every form value, passwords included, under the keys that onActivityCreated reads
        // back.
        outState.putString("firstName", firstNameField.getText().toString());
        outState.putString("lastName", lastNameField.getText().toString());
        outState.putString("email", emailField.getText().toString());
        outState.putString("password", passwordField.getText().toString());
        outState.putString("retypePassword", retypePasswordField.getText().toString());
        outState.putBoolean("receiveCalnovo", receiveCalnovoCheckBox.isChecked());
        outState.putBoolean("receivePartners", receivePartnersCheckBox.isChecked());
        super.onSaveInstanceState(outState);
    }
}
