/*
 * Shows a warning window whose title and message come from the launching intent's "dialog_title"
 * and "dialog_message" extras, with one OK button wired to a DialogActivityClickListener that
 * receives this activity. The back key is consumed on key-down and handled on key-up. On key-up it
 * closes the library manager if one exists, starts the splash-kill intent and finishes. A launch
 * from the recent-apps history skips all of this and goes straight to the splash screen.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.view.BaseActivity;

/**
 * An empty activity that only displays a dialog with a title, a message and an OK button.
 */
public class DialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The flag test masks a single bit. When it is set, the else branch never runs, so no
        // layout is inflated and no views are looked up.
        if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0){
            //If activity is started from history close
            startActivity(Intents.splashScreenIntent);
            finish();
        }
        else{
            String dialogMessage = intent.getStringExtra("dialog_message");
            String dialogTitle = intent.getStringExtra("dialog_title");

            // requestWindowFeature must be called before setContentView, or Android throws. The
            // left-icon drawable can only be set once the feature has been requested.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            setTitle(dialogTitle);
            setContentView(R.layout.dialog_activity);
            getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);

            TextView text = (TextView)findViewById(R.id.text);
            text.setText(dialogMessage);

            Button ok = (Button)findViewById(R.id.ok_button);
            ok.setOnClickListener(new DialogActivityClickListener(this));
        }
    }

    /**
     * Shared exit path used by the back key. getInstance may return null, so close is called only
     * when a manager instance exists.
     */
    final void returnToSplash() {
        if (LibraryManager.getInstance() != null) {
            LibraryManager.getInstance().close();
        }
        startActivity(Intents.splashKillIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true on key-down keeps the framework's default back handling from running, so
        // only onKeyUp acts on the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToSplash();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
