/*
 * Options screen listing change password, FAQ, legal notices, sign out and manage tips, all
 * handled by one click listener that receives this activity. onCreate sets the title. When no
 * action bar exists, it also inflates a hidden bottom toolbar that the menu key toggles, plus
 * library and shop tabs. onResume wires the items again, shows the current session's extra value
 * as version text, and greys out change password when there is no session. If request code 4 comes
 * back cancelled, the splash screen is brought to the front.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;

public final class MoreActivity extends BaseActivity {
    /**
     * Stays null when an action bar exists, which turns off both the menu-key toggle and the
     * refresh in onResume.
     */
    BottomToolbarLayout bottomToolbar;

    private final Handler handler = new MoreMessageHandler(this);

    private final View.OnClickListener clickListener = new MoreClickListener(this);

    @Override
    protected final void onResume() {
        super.onResume();
        if (bottomToolbar != null) {
            bottomToolbar.refresh();
        }
        // Listeners are set on each resume. Every one of these ids must exist in the layout,
        // because the lookups are not null-checked.
        int[] itemIds = {R.id.more_change_password, R.id.more_faq, R.id.more_legal_notices,
                R.id.more_sign_out, R.id.more_manage_tips};
        for (int id : itemIds) {
            TextView item = (TextView) findViewById(id);
            item.setOnClickListener(clickListener);
        }

        // display the version
        TextView vc = (TextView)findViewById(R.id.more_vc);
        // Any exception, such as one from a missing current session, is printed and leaves the
        // version text as it was.
        try {
            vc.setText(SessionManager.getInstance().getCurrentSession().getExtra());
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        // grey out "change password" when there is no session
        TextView changePassword = (TextView)findViewById(R.id.more_change_password);
        if (changePassword != null) {
            // Signed in, the item uses the color state list from resources; otherwise it uses
            // plain gray.
            if (SessionManager.getInstance().hasSession()) {
                changePassword.setTextColor(getResources().getColorStateList(R.color.more_item_text_color));
            }
            else {
                changePassword.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing splash instance and
        // reuses that instance instead of starting a new one.
        if (requestCode == 4 && resultCode == RESULT_CANCELED) {
            startActivity(Intents.splashScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActionBarCompat.isActionBarAvailable()) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }

        setContentView(R.layout.more);

        if (!ActionBarCompat.isActionBarAvailable()) {
            final Window window = getWindow();
            window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ((TextView) findViewById(R.id.title_bar_text)).setText(R.string.more_options);

            // The toolbar is inflated from its stub only on this path, and it starts hidden until
            // the menu key shows it.
            ViewStub bottomToolStub = (ViewStub) findViewById(R.id.stub_more_bottom_toolbar);
            bottomToolStub.inflate();

            bottomToolbar = (BottomToolbarLayout) findViewById(R.id.more_bottom_toolbar);
            bottomToolbar.setVisibility(View.GONE);
            bottomToolbar.setHandler(handler);
            bottomToolbar.setOnClickListener(clickListener);

            Button tab = (Button) findViewById(R.id.moreview_library);
            tab.setOnClickListener(clickListener);
            tab = (Button) findViewById(R.id.moreview_shop);
            tab.setOnClickListener(clickListener);
        }
        else {
            setTitle(R.string.more_options);
        }

        attachModules();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The menu key toggles the toolbar only when it exists; otherwise the key falls
            // through to the default handling.
            if (bottomToolbar != null) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_MENU: {
                        bottomToolbar.toggle();
                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
