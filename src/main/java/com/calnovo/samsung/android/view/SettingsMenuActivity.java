/*
 * Presents the settings menu as eight text options. It opens a chosen section as a separate
 * activity, or as a fragment beside the list when the layout holds a settings_viewer container.
 * All eight options share one click listener built with this activity, and showSection does the
 * routing for a given option id. It records that id, which onSaveInstanceState stores and onCreate
 * reads back. The account option depends on whether SessionManager holds a session, choosing the
 * authenticated account screen or sign-in; onComplete, the ActionCallback hook, rebuilds the
 * account pane the same way, and onNewIntent reopens it when launched with the sign-out flag.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.settings.ActionCallback;
import com.calnovo.samsung.android.view.settings.AboutCalnovoActivity;
import com.calnovo.samsung.android.view.settings.AboutCalnovoFragment;
import com.calnovo.samsung.android.view.settings.AccountSettingsAuthenticatedActivity;
import com.calnovo.samsung.android.view.settings.AccountSettingsAuthenticatedFragment;
import com.calnovo.samsung.android.view.settings.HelpActivity;
import com.calnovo.samsung.android.view.settings.HelpFragment;
import com.calnovo.samsung.android.view.settings.InternationalStoresActivity;
import com.calnovo.samsung.android.view.settings.InternationalStoresFragment;
import com.calnovo.samsung.android.view.settings.ManageTipsActivity;
import com.calnovo.samsung.android.view.settings.ManageTipsFragment;
import com.calnovo.samsung.android.view.settings.ReadSettingsActivity;
import com.calnovo.samsung.android.view.settings.ReadSettingsFragment;
import com.calnovo.samsung.android.view.settings.SignInActivity;
import com.calnovo.samsung.android.view.settings.SignInFragment;
import com.calnovo.samsung.android.view.settings.WidgetCategoryActivity;
import com.calnovo.samsung.android.view.settings.WidgetCategoryFragment;
import com.calnovo.samsung.android.view.settings.WifiAutoDownloadActivity;
import com.calnovo.samsung.android.view.settings.WifiAutoDownloadFragment;

public class SettingsMenuActivity extends BaseActivity implements ActionCallback {
    private TextView accountSettingsOption;
    private TextView internationalStoresOption;
    private TextView aboutCalnovoOption;
    private TextView helpOption;
    private TextView manageTipsOption;
    private TextView wifiAutoDownloadOption;
    private TextView widgetCategoriesOption;
    private TextView readSettingsOption;

    /**
     * True when the inflated layout has the settings_viewer container; decided once in onCreate
     * and used by showSection to choose between starting activities and swapping fragments.
     */
    private boolean twoPane;
    /**
     * Option id last passed to showSection, saved under "categoryResId" so the highlight can be
     * restored after recreation; stays 0 until showSection runs.
     */
    private int currentCategoryResId;


    private final View.OnClickListener optionClickListener = new SettingsMenuClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main_menu);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.settings);
        }
        twoPane = findViewById(R.id.settings_viewer) != null;

        accountSettingsOption = (TextView)findViewById(R.id.account_settings_option);
        internationalStoresOption = (TextView)findViewById(R.id.international_stores_option);
        aboutCalnovoOption = (TextView)findViewById(R.id.about_calnovo_option);
        helpOption = (TextView)findViewById(R.id.help_option);
        manageTipsOption = (TextView)findViewById(R.id.manage_tips_option);
        wifiAutoDownloadOption = (TextView)findViewById(R.id.wifi_auto_download_option);
        widgetCategoriesOption = (TextView)findViewById(R.id.widget_categories_option);
        readSettingsOption = (TextView)findViewById(R.id.read_settings_option);

        accountSettingsOption.setOnClickListener(optionClickListener);
        internationalStoresOption.setOnClickListener(optionClickListener);
        aboutCalnovoOption.setOnClickListener(optionClickListener);
        helpOption.setOnClickListener(optionClickListener);
        manageTipsOption.setOnClickListener(optionClickListener);
        wifiAutoDownloadOption.setOnClickListener(optionClickListener);
        widgetCategoriesOption.setOnClickListener(optionClickListener);
        readSettingsOption.setOnClickListener(optionClickListener);

        // The widget categories row is hidden before Honeycomb, though its option still gets the
        // listener above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            findViewById(R.id.widget_categories_layout).setVisibility(View.GONE);
        }

        // Only the two-pane layout opens a section during creation.
        if (twoPane) {
            // Intent extras take priority over saved state: launch_section defaults to the account
            // option, and a value of 0 leaves the viewer empty. Without extras, a fresh start
            // shows account settings, and a recreation only re-highlights the saved option, since
            // the fragment manager restores the fragment already in the viewer.
            if (getIntent().getExtras() != null) {
                int targetSection = getIntent().getExtras().getInt("launch_section",
                        R.id.account_settings_option);
                if (targetSection != 0) {
                    showSection(targetSection, true);
                }
            } else if (savedInstanceState == null) {
                showSection(R.id.account_settings_option, true);
            } else {
                showSection(savedInstanceState.getInt("categoryResId"), false);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Only the sign-out flag causes a switch; showSection then picks sign-in or account
        // settings by the current session, starting an activity in single-pane mode.
        boolean choosePanel = extras != null ? extras.getBoolean("is_sign_out_launch_key", false) : false;
        if (choosePanel) {
            int targetSection = R.id.account_settings_option;
            showSection(targetSection, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a sign-in or sign-out in another screen updates the tips row
        // on return.
        if (!SessionManager.getInstance().hasSession()){
            findViewById(R.id.manage_tips_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.manage_tips_layout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Routes one option id; with createFragment false in two-pane mode it only updates the
     * highlight, which is how saved state is restored.
     */
    final void showSection(int resId, boolean createFragment) {
        this.currentCategoryResId = resId;
        // The session is read once here and used by both branches to choose between the
        // authenticated account screen and sign-in.
        boolean isAuthenticated = SessionManager.getInstance().getCurrentSession() != null;

        if (!twoPane) {
            Class<?> activityClass = null;

            // An id outside the eight options leaves activityClass null, so nothing is started.
            switch (resId) {
                case R.id.account_settings_option:
                    if (isAuthenticated) {
                        activityClass = AccountSettingsAuthenticatedActivity.class;
                    } else {
                        activityClass = SignInActivity.class;
                    }
                    break;
                case R.id.international_stores_option:
                    activityClass = InternationalStoresActivity.class;
                    break;
                case R.id.about_calnovo_option:
                    activityClass = AboutCalnovoActivity.class;
                    break;
                case R.id.help_option:
                    activityClass = HelpActivity.class;
                    break;
                case R.id.manage_tips_option:
                    activityClass = ManageTipsActivity.class;
                    break;
                case R.id.wifi_auto_download_option:
                    activityClass = WifiAutoDownloadActivity.class;
                    break;
                case R.id.widget_categories_option:
                    activityClass = WidgetCategoryActivity.class;
                    break;
                case R.id.read_settings_option:
                    activityClass = ReadSettingsActivity.class;
                    break;
            }

            if (activityClass != null) {
                // SINGLE_TOP stops a repeated tap from stacking another copy when that activity is
                // already on top.
                startActivity(new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else {
            // All eight options are reset to white before the chosen one is tinted blue, so just
            // one stays highlighted; resId is the option view's own id, so the lookup finds it.
            int normalColor = getResources().getColor(android.R.color.white);
            accountSettingsOption.setTextColor(normalColor);
            internationalStoresOption.setTextColor(normalColor);
            aboutCalnovoOption.setTextColor(normalColor);
            helpOption.setTextColor(normalColor);
            manageTipsOption.setTextColor(normalColor);
            wifiAutoDownloadOption.setTextColor(normalColor);
            widgetCategoriesOption.setTextColor(normalColor);
            readSettingsOption.setTextColor(normalColor);

            TextView btn = (TextView)findViewById(resId);
            if (btn != null) {
                btn.setTextColor(getResources().getColor(R.color.shop_sp_text_blue));
            }

            if (createFragment) {
                //Hide Keypad
                View viewHolder = getCurrentFocus();
                // The soft keyboard is hidden for whatever view holds focus before the fragment is
                // swapped.
                if (viewHolder != null) {

                    InputMethodManager imm =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewHolder.getWindowToken(), 0);
                }

                android.support.v4.app.Fragment fragment = null;
                // The transaction is begun before the switch; for an unknown id no fragment is
                // created and the transaction is never committed.
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                switch (resId) {
                    case R.id.account_settings_option:
                        if (isAuthenticated){
                            fragment = new AccountSettingsAuthenticatedFragment();
                        } else {
                            fragment = new SignInFragment();
                        }
                        break;
                    case R.id.international_stores_option:
                        fragment = new InternationalStoresFragment();
                        break;
                    case R.id.about_calnovo_option:
                        fragment = new AboutCalnovoFragment();
                        break;
                    case R.id.help_option:
                        fragment = new HelpFragment();
                        break;
                    case R.id.manage_tips_option:
                        fragment = new ManageTipsFragment();
                        break;
                    case R.id.wifi_auto_download_option:
                        fragment = new WifiAutoDownloadFragment();
                        break;
                    case R.id.widget_categories_option:
                        fragment = new WidgetCategoryFragment();
                        break;
                    case R.id.read_settings_option:
                        fragment = new ReadSettingsFragment();
                        break;
                }

                if (fragment != null) {

                    // Place the fragment inside the settings viewer
                    ft.replace(R.id.settings_viewer, fragment);

                    // Make the change
                    ft.commit();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate only when the intent carries no extras.
        outState.putInt("categoryResId", currentCategoryResId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces whatever the viewer holds with the account screen that matches the current session,
     * without changing currentCategoryResId or the highlighted option.
     */
    @Override
    public final void onComplete() {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Place the fragment inside the settings viewer
        if (SessionManager.getInstance().getCurrentSession() != null) {
            ft.replace(R.id.settings_viewer, new AccountSettingsAuthenticatedFragment());
        } else {
            ft.replace(R.id.settings_viewer, new SignInFragment());
        }

        // Make the change
        ft.commit();
    }

}
