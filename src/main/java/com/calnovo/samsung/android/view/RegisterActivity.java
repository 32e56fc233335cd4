/*
 * Collects account details on a registration form and checks them locally. When they pass and a
 * network connection is up, it asks SessionManager to create the account asynchronously while a
 * progress dialog shows. onCreate picks a reduced or full layout and sets up a custom title bar
 * when there is no action bar. It then wires every text field to one focus listener, and the
 * buttons, checkboxes and checkbox panels to one click listener; both listeners and the handler
 * are built with this activity. Several fields are package-private, which lets classes in the same
 * package reach them. onStop detaches the scroll view's background and onStart puts it back.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.util.LoginController;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

public final class RegisterActivity extends BaseActivity {

    // Activity Children
    private boolean busy = false;
    /**
     * Built in onCreate; every validation error in submitRegistration is shown through it, so a
     * submit before onCreate would have nothing to show errors with.
     */
    DialogFactory errorDialog = null;

    private EditText firstNameField = null;
    private EditText lastNameField = null;
    private EditText emailField = null;
    private EditText passwordField = null;
    /**
     * Package-private, unlike the other text fields, so classes in this package such as the
     * listeners built with this activity can reach it; the checkboxes and containers below are
     * package-private too.
     */
    EditText confirmPasswordField = null;

    CheckBox receiveCalnovoCheckBox = null;
    CheckBox receivePartnersCheckBox = null;

    private Button submitButton = null;
    private Button termsButton = null;

    // wrappers used for focus marking
    LinearLayout firstNameContainer = null;
    LinearLayout lastNameContainer = null;
    LinearLayout emailContainer = null;
    LinearLayout passwordContainer = null;
    LinearLayout confirmPasswordContainer = null;

    /**
     * Loaded through the application context when the activity object is constructed, before
     * onCreate runs; one background for an unfocused field container and one for a focused one.
     */
    final Drawable normalBackground = App.getAppContext()
            .getResources()
            .getDrawable(R.drawable.edittext_dark_grey);
    final Drawable focusedBackground = App.getAppContext()
            .getResources()
            .getDrawable(R.drawable.edittext_dark_grey_focused);

    /**
     * Handed to SessionManager.createAccountAsync in submitRegistration; built once per activity
     * instance.
     */
    private final Handler handler = new RegisterHandler(this);
    private final View.OnClickListener clickListener = new RegisterClickListener(this);
    private final View.OnFocusChangeListener focusChangeListener = new RegisterFocusListener(this);

    // Scroll view background held while the activity is stopped
    private Drawable scrollBackground = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, which is why this
        // runs before the layout is chosen.
        if (!ActionBarCompat.isActionBarAvailable()) {
            // Use a custom title bar
            this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }

        // Devices below the minimum spec get the reduced register_sp layout; both layouts must
        // define every id looked up below, because those results are used without null checks.
        if (DeviceInfo.isBelowMinimumSpec()) {
            setContentView(R.layout.register_sp);
        } else {
            setContentView(R.layout.register);
        }

        Window window = this.getWindow();
        if (!ActionBarCompat.isActionBarAvailable()) {
            // The title layout and fullscreen flag are applied after the content view, once the
            // requested feature is in place.
            window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Set the Title Bar text
        TextView titleBarText = ((TextView)this.findViewById(R.id.title_bar_text));
        // Both paths can apply: the custom title text is set when that view is found, and the
        // activity title is set when an action bar exists.
        if (titleBarText != null) {
            titleBarText.setText(R.string.create_an_account);
        }
        if (ActionBarCompat.isActionBarAvailable()) {
            this.setTitle(R.string.create_an_account);
        }

        errorDialog = new DialogFactory(this);

        // Load up the fields and click listeners
        // fields
        firstNameField = (EditText)findViewById(R.id.register_first_name);
        lastNameField = (EditText)findViewById(R.id.register_last_name);
        emailField = (EditText)findViewById(R.id.register_email);
        passwordField = (EditText)findViewById(R.id.register_password);
        confirmPasswordField = (EditText)findViewById(R.id.register_confirm_password);
        firstNameField.setOnFocusChangeListener(focusChangeListener);
        lastNameField.setOnFocusChangeListener(focusChangeListener);
        emailField.setOnFocusChangeListener(focusChangeListener);
        passwordField.setOnFocusChangeListener(focusChangeListener);
        confirmPasswordField.setOnFocusChangeListener(focusChangeListener);

        // checkBoxes
        receiveCalnovoCheckBox = (CheckBox)findViewById(R.id.register_receive_from_calnovo);
        receivePartnersCheckBox = (CheckBox)findViewById(R.id.register_receive_from_partners);

        // buttons
        submitButton = (Button)findViewById(R.id.register_submit);
        termsButton = (Button)findViewById(R.id.register_terms_of_service);

        // Get wrapper views for focus marking
        firstNameContainer = (LinearLayout)findViewById(R.id.first_name_container);
        lastNameContainer = (LinearLayout)findViewById(R.id.last_name_container);
        emailContainer = (LinearLayout)findViewById(R.id.email_container);
        passwordContainer = (LinearLayout)findViewById(R.id.register_password_container);
        confirmPasswordContainer = (LinearLayout)findViewById(R.id.register_confirm_container);

        submitButton.setOnClickListener(clickListener);
        termsButton.setOnClickListener(clickListener);
        // Each checkbox and the panel around it both get the click listener, so a tap on either
        // reaches it.
        findViewById(R.id.register_receive_from_calnovo_panel).setOnClickListener(clickListener);
        findViewById(R.id.register_receive_from_calnovo).setOnClickListener(clickListener);
        findViewById(R.id.register_receive_from_partners_panel).setOnClickListener(clickListener);
        findViewById(R.id.register_receive_from_partners).setOnClickListener(clickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Non-null only after onStop stashed a background; it is restored once, then cleared so a
        // later start does not apply it again.
        if (scrollBackground != null) {
            ScrollView scrollView = (ScrollView)findViewById(R.id.register_scroll_view);
            if (scrollView != null) {
                scrollView.setBackgroundDrawable(scrollBackground);
            }
            scrollBackground = null;
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    public final void setContentView(int layoutId) {
        super.setContentView(layoutId);

        // Runs for every layout set on this activity, including the one in onCreate, so the up
        // affordance is removed whichever layout is chosen.
        if (ActionBarCompat.isActionBarAvailable()) {

            ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(this);

            // If Action bar is available, the home button exists on the top
            // left.
            // Removing the up toggle for this activity

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUp(false);
            }

        }

    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Look for a Scroll View before trying to interact with it
        ScrollView scrollView = (ScrollView)findViewById(R.id.register_scroll_view);

        // if the view was found
        if (scrollView != null) {
            // Null out its background drawable so that this Activity's children can be garbage
            // collected when this activity is destroyed; it is put back in onStart
            scrollBackground = scrollView.getBackground();
            scrollView.setBackgroundDrawable(null);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Give the event to the super() function to deal with
        int action = event.getAction();
        // Every case falls through to the default, so each key event goes to the superclass
        // unchanged.
        switch (action) {

            case KeyEvent.ACTION_DOWN:

            case KeyEvent.KEYCODE_DPAD_DOWN:

            case KeyEvent.KEYCODE_DPAD_UP:

            case KeyEvent.KEYCODE_DPAD_RIGHT:

            case KeyEvent.KEYCODE_DPAD_LEFT:

            default:
                return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * Validates the form in a fixed order and stops at the first failure, showing one warning
     * dialog and moving focus to the field concerned; only a fully valid form reaches the
     * connectivity check.
     */
    final void submitRegistration() {
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String emailEntry = emailField.getText().toString();
        String pwEntryOne = passwordField.getText().toString();
        String pwEntryTwo = confirmPasswordField.getText().toString();
        boolean receiveCalnovo = receiveCalnovoCheckBox.isChecked();
        boolean receicePartners = receivePartnersCheckBox.isChecked();

        // Names are trimmed for the empty check but measured untrimmed for the 80 limit: "   "
        // fails as too short, while 79 letters plus two spaces, 81 characters in all, fails as too
        // long.
        if (firstName.trim().length() <= 0) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_register_first_name_short_error)
                    .showIn(this);
            firstNameField.requestFocus();
        } else if (firstName.length() > 80) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_register_first_name_long_error)
                    .showIn(this);
            firstNameField.requestFocus();
        } else if (lastName.trim().length() <= 0) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_register_last_name_short_error)
                    .showIn(this);
            lastNameField.requestFocus();
        } else if (lastName.length() > 80) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_register_last_name_long_error)
                    .showIn(this);
            lastNameField.requestFocus();
        } else if (emailEntry.length() == 0) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_register_empty_email_error).showIn(
                    this);
            emailField.requestFocus();
        } else if (!LoginController.isValidEmail(emailEntry)) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_register_invalid_email_error)
                    .showIn(this);
            emailField.requestFocus();
        } else if (pwEntryOne.length() < 5 || pwEntryOne.length() > 30) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_password_length_warning).showIn(this);
            passwordField.requestFocus();
        } else if (true == pwEntryOne.contains(" ")) {
            errorDialog.buildLibraryWarningDialog(R.string.server_error_invalid_new_password)
                    .showIn(this);
            passwordField.requestFocus();
        } else if (!pwEntryOne.equals(pwEntryTwo)) {
            errorDialog.buildLibraryWarningDialog(R.string.dialog_passwords_not_matching_warning)
                    .showIn(this);
            confirmPasswordField.requestFocus();
        } else {

            ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // With a live connection, the request starts with this activity's handler and the
            // progress dialog is shown right after; without one, only a warning appears and no
            // request is made.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                SessionManager.getInstance().createAccountAsync(handler,
                        firstName,
                        lastName,
                        emailEntry,
                        pwEntryOne,
                        receiveCalnovo,
                        receicePartners);
                showActivityProgressDialog();
            } else {
                errorDialog.buildLibraryWarningDialog(R.string.dialog_no_connectivity_warning).showIn(
                        this);
            }
        }

    }
}
