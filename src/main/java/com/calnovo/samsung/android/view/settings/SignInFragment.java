/*
 * Sign-in screen with email and password fields, a log-in button, a forgot-password link and a
 * create-account link. onActivityCreated creates a LoginController for the activity and attaches
 * one listener to each control; the listeners reach back to this fragment through its
 * package-visible fields. The typed email and password are saved in onSaveInstanceState and put
 * back on recreation.
 */
package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.util.LoginController;

public class SignInFragment extends android.support.v4.app.Fragment
{
    /**
     * Package-visible, set in onActivityCreated.
     */
    Activity activity;
    /**
     * Created in onActivityCreated; LogInClickListener calls register on it.
     */
    LoginController accountHelper;
    private View forgotPasswordView;
    private EditText emailField;
    private EditText passwordField;
    private Button logInButton;
    private View joinCalnovoView;
    /**
     * Each listener is built with this fragment during field initialisation, before any lifecycle
     * call, but only used once attached in onActivityCreated.
     */
    private final View.OnClickListener registerListener = new SignInRegisterClickListener(this);
    private final View.OnClickListener logInListener = new LogInClickListener(this);
    private final View.OnClickListener forgotListener = new ForgotPasswordClickListener(this);
    private final TextView.OnEditorActionListener editorActionListener = new SignInEditorActionListener(this);

    public SignInFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.settings_sign_in, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        accountHelper = new LoginController(activity);
        joinCalnovoView = activity.findViewById(R.id.join_calnovo);
        joinCalnovoView.setOnClickListener(registerListener);
        emailField = (EditText)activity.findViewById(R.id.login_email);
        passwordField = (EditText)activity.findViewById(R.id.login_password);
        // Only the password field gets the editor action listener, so the keyboard action on the
        // email field is not handled here.
        passwordField.setOnEditorActionListener(editorActionListener);
        logInButton = (Button)activity.findViewById(R.id.log_in_button);
        logInButton.setOnClickListener(logInListener);
        forgotPasswordView = activity.findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(forgotListener);
        // Same view as joinCalnovoView, looked up again as a TextView so its styled text can be set.
        TextView createAccountText = (TextView)activity.findViewById(R.id.join_calnovo);
        // getColor returns ARGB; toHexString writes it out and substring(2) drops the first two
        // hex digits, the alpha. An opaque colour such as 0xFF1A7FC1 becomes "0x1a7fc1".
        String color = "0x" + Integer.toHexString(getResources().getColor(R.color.shop_sp_text_blue)).substring(2);
        // The create-account words are wrapped in an underlined font tag with that colour, after
        // the not-member text and a space.
        String html = getString(R.string.not_member) + " <font color=\"" + color + "\"><u>" + getString(R.string.create_account) + "</u></font>";
        createAccountText.setText(Html.fromHtml(html));
        // Restores what onSaveInstanceState saved under "email" and "password". With no saved
        // state, the fields keep their layout defaults.
        if(savedInstanceState != null)
        {
            emailField.setText(savedInstanceState.getString("email"));
            passwordField.setText(savedInstanceState.getString("password"));
        }
        // The instances are not stored here; whatever they do to each field is set up by their
        // constructors.
        new EditTextLayoutListener(emailField);
        new EditTextLayoutListener(passwordField);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // These keys must match the ones read back in onActivityCreated.
        outState.putString("email", emailField.getText().toString());
        outState.putString("password", passwordField.getText().toString());
        // The keys are written first, and the superclass then saves the rest of the fragment's
        // state.
        super.onSaveInstanceState(outState);
    }
}
