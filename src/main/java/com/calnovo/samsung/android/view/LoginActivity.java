/*
 * Builds the sign-in screen. It picks a reduced layout on devices below minimum spec and sets the
 * title through either a custom title bar or the action bar. It wires the email and password
 * fields and the submit and forgot-password buttons to listener objects that receive this
 * activity. The fields and containers are package or protected members so those helpers can reach
 * them. Normal and focused field backgrounds are loaded from the application context when the
 * instance is constructed, before onCreate runs.
 */
package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.util.LoginController;

public final class LoginActivity extends BaseActivity {
    LoginController helper;
    EditText passwordField = null;
    EditText emailField = null;
    private Button submitButton = null;
    private Button forgotPasswordButton = null;
    private boolean busy = false;

    private boolean shown = false;

    private final Handler handler = new LoginHandler(this);

    /**
     * Both drawables come from the application context, so they can be loaded in the field
     * initialisers before this activity has a window.
     */
    protected final Drawable normalBackground = App.getAppContext().getResources().getDrawable(R.drawable.edittext_dark_grey);
    protected final Drawable focusedBackground = App.getAppContext().getResources().getDrawable(R.drawable.edittext_dark_grey_focused);
    protected LinearLayout emailContainer = null;
    protected LinearLayout passwordContainer = null;

    private final View.OnFocusChangeListener focusListener = new LoginFocusChangeListener(this);

    private final View.OnClickListener clickListener = new LoginClickListener(this);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A custom title must be requested before any content view is set.
        if (!ActionBarCompat.isActionBarAvailable()) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }

        // Both layouts must define every view looked up below, because the buttons and fields are
        // used without null checks.
        if(DeviceInfo.isBelowMinimumSpec()){
            setContentView(R.layout.login_sp);
        }
        else{
            setContentView(R.layout.login);
        }

        final Window window = getWindow();
        emailContainer = ((LinearLayout)findViewById(R.id.email_container));
        passwordContainer = ((LinearLayout)findViewById(R.id.password_container));

        if (!ActionBarCompat.isActionBarAvailable()) {
            // The custom title bar and fullscreen flags stand in for the missing action bar.
            window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            TextView title = (TextView) findViewById(R.id.title_bar_text);
            if (title != null) {
                title.setText(R.string.sign_in);
            }
        }
        else {
            setTitle(R.string.sign_in);
        }

        // The controller is created after the layout so it is built with a fully set-up activity,
        // and it is kept in a package-visible field.
        helper = new LoginController(this);

        submitButton = (Button) findViewById(R.id.login_submit);
        forgotPasswordButton = (Button) findViewById(R.id.login_forgot_password);

        submitButton.setOnClickListener(clickListener);
        forgotPasswordButton.setOnClickListener(clickListener);

        passwordField = (EditText) findViewById(R.id.login_password);
        // Editor actions from the password field, such as the keyboard's action key, go to a
        // separate listener, while focus changes on both fields share one listener.
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        passwordField.setOnFocusChangeListener(focusListener);
        emailField = (EditText) findViewById(R.id.login_email);
        emailField.setOnFocusChangeListener(focusListener);
    }

    @Override
    public final void setContentView(int resId) {
        super.setContentView(resId);

        if (ActionBarCompat.isActionBarAvailable()) {
            ActionBarWrapper actionBarWrapper = ActionBarCompat.wrapActionBar(LoginActivity.this);
            if (actionBarWrapper != null) {
                actionBarWrapper.setDisplayHomeAsUp(false);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Any activity progress dialog left from an earlier step is dismissed each time the screen
        // resumes.
        dismissActivityProgressDialog();
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        // nothing to do
        super.onConfigurationChanged(config);
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getAction();

        return super.onKeyDown(keyCode, event);
    }


}
