/*
 * Lets a signed-in user pick the default home screen, change the password and sign out.
 * onActivityCreated calls the host's onComplete when no session exists, wires the views to
 * listener objects held in fields, restores typed passwords after recreation, and checks the radio
 * button that matches the stored home-screen preference. changePassword checks the three fields
 * locally and, only when every check passes, starts an asynchronous request whose result goes to
 * passwordChangeHandler while a progress dialog shows. The host activity must implement
 * ActionCallback and be a BaseActivity and a DialogHost, because the code casts it to each.
 */
package com.calnovo.samsung.android.view.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * This fragment displays account settings for users signed in.
 *
 */
public class AccountSettingsAuthenticatedFragment extends Fragment {
    /**
     * Preferences file that holds the home-screen choice under settings_menu_home_screen, as 0, 1
     * or 2; an absent value reads as -1.
     */
    SharedPreferences prefs;
    Activity activity;
    private View exploreLayout;
    private View readLayout;
    private View shopLayout;
    RadioButton exploreRadioButton;
    RadioButton readRadioButton;
    RadioButton shopRadioButton;
    private TextView signOutText;

    EditText currentPasswordField;
    EditText newPasswordField;
    EditText retypePasswordField;
    private CheckBox showPasswordCheckBox;

    private Button submitButton;

    /**
     * These inclusive bounds apply to both the old and the new password: lengths 5 through 30
     * pass, while 4 or 31 fail.
     */
    private final int minPasswordLength = 5;
    private final int maxPasswordLength = 30;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup      container, Bundle savedInstanceState){
        return inflater.inflate(
                R.layout.settings_account_settings_authenticated, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        SessionManager sm = SessionManager.getInstance();
        boolean authenticated = (sm.getCurrentSession() != null);
        // Execution continues after the callback, so the rest of the setup still runs.
        if(!authenticated){
            ((ActionCallback) activity).onComplete();
        }
        prefs = activity.getSharedPreferences("settings_menu_prefs_file", Context.MODE_PRIVATE);
        int homeScreen = prefs.getInt("settings_menu_home_screen", -1);

        // Views are looked up through the activity, which works because the fragment's view is
        // already attached when onActivityCreated runs.
        exploreLayout = activity.findViewById(R.id.explore_layout);
        readLayout = activity.findViewById(R.id.read_layout);
        shopLayout = activity.findViewById(R.id.shop_layout);
        exploreRadioButton = (RadioButton)activity.findViewById(R.id.explore_radio_button);
        readRadioButton = (RadioButton)activity.findViewById(R.id.read_radio_button);
        shopRadioButton = (RadioButton)activity.findViewById(R.id.shop_radio_button);

        currentPasswordField = (EditText)activity.findViewById(R.id.current_edit_text);
        newPasswordField = (EditText)activity.findViewById(R.id.new_edit_text);
        retypePasswordField = (EditText)activity.findViewById(R.id.retype_edit_text);
        showPasswordCheckBox = (CheckBox)activity.findViewById(R.id.show_password);
        signOutText = (TextView)activity.findViewById(R.id.sign_out);

        submitButton = (Button)activity.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);

        exploreLayout.setOnClickListener(tabClickListener);
        readLayout.setOnClickListener(tabClickListener);
        shopLayout.setOnClickListener(tabClickListener);
        signOutText.setOnClickListener(signOutClickListener);
        showPasswordCheckBox.setOnCheckedChangeListener(showPasswordListener);
        retypePasswordField.setOnEditorActionListener(editorActionListener);

        signOutText.setText(Html.fromHtml("<u>" + getString(R.string.sign_out) + "</u>"));

        // Restores the text that onSaveInstanceState saved, when the fragment is being recreated.
        if (savedInstanceState != null) {
            currentPasswordField.setText(savedInstanceState.getString("currentPassword"));
            newPasswordField.setText(savedInstanceState.getString("newPassword"));
            retypePasswordField.setText(savedInstanceState.getString("retypePassword"));
        }

        switch (homeScreen){
            case -1: // No preference
                // With no stored choice, a default is picked by platform level and written back,
                // so later visits take an explicit branch: below API 11 it is 0 with explore
                // checked, otherwise 2 with shop checked.
                if(Build.VERSION.SDK_INT < 11){
                    exploreRadioButton.setChecked(true);
                    prefs.edit().putInt("settings_menu_home_screen", 0).commit();
                }else{
                    shopRadioButton.setChecked(true);
                    prefs.edit().putInt("settings_menu_home_screen", 2).commit();
                }
                break;
            case 0: // Explore home screen
                exploreRadioButton.setChecked(true);
                break;
            case 1: // Read home screen
                readRadioButton.setChecked(true);
                break;
            case 2: // Shop home screen
                shopRadioButton.setChecked(true);
                break;
            // Any other stored value leaves the radio buttons as the layout set them.
            default:
                break;
        }

        // The instances are not kept, so any effect they have must be set up by their
        // constructors.
        new EditTextLayoutListener(currentPasswordField);
        new EditTextLayoutListener(newPasswordField);
        new EditTextLayoutListener(retypePasswordField);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a warning and focuses
     * the field at fault: connectivity, new password empty, new password length, retype mismatch,
     * old password empty, old password length, new equal to old. Example: a new password of "abc"
     * is not empty but 3 < 5, so the length warning shows and the new field gets focus, even if
     * the old field is empty.
     */
    public final void changePassword() {
        String oldPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String retypePassword = retypePasswordField.getText().toString();
        DialogFactory dialog = new DialogFactory(activity);

        ConnectivityManager connectivityManager =
            (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the request is blocked before any
        // field is checked.
        if (info == null || !info.isConnected())
        {
            dialog.buildLibraryWarningDialog(R.string.dialog_no_connectivity_warning).showIn((DialogHost)activity);
        } else if (newPassword.length() == 0) {
            dialog.buildLibraryWarningDialog(R.string.dialog_register_password_empty).showIn((DialogHost)activity);
            newPasswordField.requestFocus();

        } else if (newPassword.length() < minPasswordLength || newPassword.length() > maxPasswordLength) { // New Password Check
            dialog.buildLibraryWarningDialog(R.string.dialog_password_length_warning).showIn((DialogHost)activity);
            newPasswordField.requestFocus();

        } else if (!newPassword.equals(retypePassword)) {
            dialog.buildLibraryWarningDialog(R.string.dialog_passwords_not_matching_warning).showIn((DialogHost)activity);
            retypePasswordField.requestFocus();

        } else if (oldPassword.length() == 0) {
            dialog.buildLibraryWarningDialog(R.string.dialog_change_password_old_password_empty).showIn((DialogHost)activity);
            currentPasswordField.requestFocus();

        } else if (oldPassword.length() < minPasswordLength || oldPassword.length() > maxPasswordLength) { // Old Password Check
            dialog.buildLibraryWarningDialog(R.string.dialog_password_length_warning).showIn((DialogHost)activity);
            currentPasswordField.requestFocus();

        } else if (newPassword.equals(oldPassword)) {
            dialog.buildLibraryWarningDialog(R.string.dialog_change_password_new_password_equal_to_old_warning).showIn((DialogHost)activity);
            newPasswordField.requestFocus();

        } else {
            // The call returns at once and its outcome goes to passwordChangeHandler; the user
            // waits under the activity's progress dialog.
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.removeDeviceAsync(
                    passwordChangeHandler,
                    sessionManager.getCurrentSession().getName(),
                    oldPassword,
                    newPassword);

            ((BaseActivity) activity).showActivityProgressDialog();

            // Closes the soft keyboard. Any view in the window can supply the token, and the
            // retype field is used here.
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(retypePasswordField.getWindowToken(), 0);
        }
    }

    /**
     * The lint check for handlers that may outlive their fragment is silenced for this field.
     */
    @SuppressLint("HandlerLeak")
    private final Handler passwordChangeHandler = new ChangePasswordHandler(this);

    /**
     * Listeners are built with this fragment during construction, before any view exists, and are
     * attached to views in onActivityCreated.
     */
    private final View.OnClickListener tabClickListener = new HomeScreenClickListener(
            this);
    private final View.OnClickListener submitClickListener = new ChangePasswordClickListener(this);
    private final TextView.OnEditorActionListener editorActionListener = new ChangePasswordEditorActionListener(this);
    private final View.OnClickListener signOutClickListener = new AccountActionClickListener(this);
    private final CompoundButton.OnCheckedChangeListener showPasswordListener = new ShowPasswordCheckedListener(this);

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the three password fields as plain strings so onActivityCreated can refill them
        // after recreation.
        outState.putString("currentPassword", currentPasswordField.getText().toString());
        outState.putString("newPassword", newPasswordField.getText().toString());
        outState.putString("retypePassword", retypePasswordField.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
