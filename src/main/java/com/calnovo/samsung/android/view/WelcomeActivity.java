package com.calnovo.samsung.android.view;

import android.os.Bundle;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;

/**
 * The account screen opened by Navigator.openAccount: create an account, sign in, the FAQ and
 * the forgot-password page.
 */
public class WelcomeActivity extends BaseActivity {

	/** Bound to the main looper, as it is created with the activity. */
	private WelcomeHandler handler = new WelcomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// One listener serves all four buttons.
		WelcomeClickListener listener = new WelcomeClickListener(this);
		findViewById(R.id.welcome_register).setOnClickListener(listener);
		findViewById(R.id.welcome_login).setOnClickListener(listener);
		findViewById(R.id.welcome_forgot_password).setOnClickListener(listener);
		findViewById(R.id.faq_button).setOnClickListener(listener);
	}

	final void goRegister() {
		startActivity(Intents.registerIntent);
		finish();
	}

	final void goLogin() {
		startActivity(Intents.loginIntent);
		finish();
	}
}
