/*
 * Change-password screen that checks the old, new and confirm fields locally. When they pass and
 * the device is online, it starts an async request on SessionManager, with messageHandler as the
 * reply target, and shows a progress dialog. Without an action bar it uses a custom title layout
 * and an inflated bottom toolbar. The menu key toggles that toolbar, and it hides on a timer
 * through messageHandler. The screen closes itself when opened offline, and onPasswordChanged
 * opens the confirmation screen and finishes.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

public class ChangePasswordActivity extends BaseActivity {
    EditText oldPasswordInput;

    CheckBox showPasswordCheck;
    BottomToolbarLayout bottomToolbar;

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    public LinearLayout oldPasswordContainer = null;
    public LinearLayout newPasswordContainer = null;
    public LinearLayout confirmPasswordContainer = null;
    /**
     * These are loaded in the constructor from the application context, because the activity is
     * not yet attached to a context there.
     */
    final Drawable normalBackground;
    final Drawable focusedBackground;
    private final View.OnClickListener clickListener = new ChangePasswordClickListener(this);
    private final View.OnFocusChangeListener focusListener = new ChangePasswordFocusListener(this);
    /**
     * One handler serves both the bottom toolbar's timed hide and the reply to the password
     * request.
     */
    private final Handler messageHandler = new ChangePasswordHandler(this);

    public ChangePasswordActivity() {
        normalBackground = App.getAppContext().getResources().getDrawable(R.drawable.edittext_dark_grey);
        focusedBackground = App.getAppContext().getResources().getDrawable(R.drawable.edittext_dark_grey_focused);
    }

    /**
     * Static and given the activity explicitly: it opens the password-changed screen and finishes
     * this one, so Back does not return to the form.
     */
    static void onPasswordChanged(ChangePasswordActivity activity) {
        activity.startActivity(Intents.passwordChangedIntent);
        activity.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and it is needed only when
        // the custom title bar below stands in for a missing action bar.
        if(!ActionBarCompat.isActionBarAvailable()) {
            requestWindowFeature(7);
        }
        setContentView(R.layout.change_password);

        // lazy load the toolbar layout
        Window window = getWindow();
        if(!ActionBarCompat.isActionBarAvailable()) {
            // The toolbar lives in a ViewStub, so it exists only after inflate. It starts GONE and
            // gets messageHandler before show or hide can post to it.
            window.setFeatureInt(7, R.layout.title_bar);
            ((ViewStub)findViewById(R.id.stub_change_password_bottom_toolbar)).inflate();
            bottomToolbar = (BottomToolbarLayout)findViewById(R.id.change_password_bottom_toolbar);
            if(bottomToolbar != null) {
                bottomToolbar.setVisibility(View.GONE);
                bottomToolbar.setHandler(messageHandler);
                bottomToolbar.setOnClickListener(clickListener);

                Button libraryButton = (Button)bottomToolbar.findViewById(R.id.library_button);
                if(libraryButton != null) {
                    libraryButton.setOnClickListener(clickListener);
                }

                Button shopButton = (Button)bottomToolbar.findViewById(R.id.shop_button);
                if(shopButton != null) {
                    shopButton.setOnClickListener(clickListener);
                }

                Button exploreButton = (Button)bottomToolbar.findViewById(R.id.explore_button);
                if(exploreButton != null) {
                    exploreButton.setOnClickListener(clickListener);
                }
            }

            // These window flags are set only on the path without an action bar, where the custom
            // title bar shows the screen name.
            window.setFlags(1024, 1024);
            TextView titleTextView = (TextView)findViewById(R.id.title_bar_text);
            if(titleTextView != null) {
                titleTextView.setText(R.string.change_password);
            }
        }
        else {
            setTitle(R.string.change_password);
        }

        // These lookups run on both paths, so the layout must contain every one of these ids; a
        // missing field or button fails on the listener calls below.
        oldPasswordInput = (EditText)findViewById(R.id.change_password_old_password);
        newPasswordInput = (EditText)findViewById(R.id.change_password_new_password);
        confirmPasswordInput = (EditText)findViewById(R.id.change_password_confirm_new_password);
        submitButton = (Button)findViewById(R.id.change_password_submit);
        showPasswordCheck = (CheckBox)findViewById(R.id.change_password_show_password);
        submitButton.setOnClickListener(clickListener);
        showPasswordCheck.setOnClickListener(clickListener);
        oldPasswordInput.setOnFocusChangeListener(focusListener);
        newPasswordInput.setOnFocusChangeListener(focusListener);
        confirmPasswordInput.setOnFocusChangeListener(focusListener);
        findViewById(R.id.change_password_show_password_panel).setOnClickListener(clickListener);
        oldPasswordContainer = (LinearLayout)findViewById(R.id.old_password_container);
        newPasswordContainer = (LinearLayout)findViewById(R.id.new_password_container);
        confirmPasswordContainer = (LinearLayout)findViewById(R.id.confirm_new_password_container);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * A checked box shows all three fields as plain single-line text; an unchecked box masks them
     * again.
     */
    public final void togglePasswordVisibility() {
        if (showPasswordCheck.isChecked()) {
            oldPasswordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            newPasswordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            confirmPasswordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        } else {
            oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the switch, the cursor of the focused field moves to the end of its text, so
        // typing continues there.
        for (EditText editText : new EditText[]{oldPasswordInput, newPasswordInput, confirmPasswordInput}) {
            if (editText.hasFocus()) {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * Hides the keyboard, then checks connectivity before any field, so an offline user sees only
     * the no-connectivity warning.
     */
    public final void submitPasswordChange() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        DialogFactory dialogFactory = new DialogFactory(this);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(oldPasswordInput.getWindowToken(), 0);
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Checks run in a fixed order, and the first failure shows its warning, focuses the
            // field to fix and stops. The order is: new password present, its length, match with
            // confirm, old password present, its length, then new equal to old.
            if (newPassword.length() == 0) {
                dialogFactory.buildLibraryWarningDialog(R.string.dialog_register_password_empty).showIn(this);
                newPasswordInput.requestFocus();
            } else if (newPassword.length() < 5 || newPassword.length() > 30) {
                dialogFactory.buildLibraryWarningDialog(R.string.dialog_password_length_warning).showIn(this);
                newPasswordInput.requestFocus();
            } else if (!newPassword.equals(confirmPassword)) {
                dialogFactory.buildLibraryWarningDialog(R.string.dialog_passwords_not_matching_warning).showIn(this);
                confirmPasswordInput.requestFocus();
            } else if (oldPassword.length() == 0) {
                dialogFactory.buildLibraryWarningDialog(R.string.dialog_change_password_old_password_empty).showIn(this);
                oldPasswordInput.requestFocus();
            } else if (oldPassword.length() < 5 || oldPassword.length() > 30) {
                dialogFactory.buildLibraryWarningDialog(R.string.dialog_password_length_warning).showIn(this);
                oldPasswordInput.requestFocus();
            } else if (newPassword.equals(oldPassword)) {
                dialogFactory.buildLibraryWarningDialog(R.string.dialog_change_password_new_password_equal_to_old_warning).showIn(this);
                newPasswordInput.requestFocus();
            } else {
                // Only this branch sends a request. It needs a current session, whose name goes
                // out with both passwords, and the result comes back on messageHandler.
                SessionManager.getInstance().removeDeviceAsync(messageHandler, SessionManager.getInstance().getCurrentSession().getName(), oldPassword, newPassword);
                showActivityProgressDialog();
            }
        } else {
            dialogFactory.buildLibraryWarningDialog(R.string.dialog_no_connectivity_warning).showIn(this);
        }
    }

    protected void onResume() {
        super.onResume();
        // hideNow removes the toolbar at once, with no animation or timer, so a resumed screen
        // does not show it from before.
        if(bottomToolbar != null) {
            bottomToolbar.hideNow();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When offline, the screen shows a short toast and finishes instead of showing the form.
        if(networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, R.string.dialog_no_connectivity_warning, 0).show();
            finish();
        }
    }

    protected void onPause() {
        super.onPause();
        if(bottomToolbar != null) {
            // Only queues a hide through messageHandler, and only when the toolbar is visible.
            bottomToolbar.hide();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the menu key's down event. It hides the keyboard on every press, but
        // consumes the key only when there is no action bar, where it toggles the bottom toolbar.
        if((event.getAction() == 0) && (keyCode == KeyEvent.KEYCODE_MENU)) {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(oldPasswordInput.getWindowToken(), 0);
            if(!ActionBarCompat.isActionBarAvailable()) {
                bottomToolbar.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
