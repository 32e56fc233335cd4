/*
 * Base list screen that shows and dismisses one managed progress dialog and drives a config load
 * through the SessionManager singleton. startLoading shows the dialog, adds the activity as a
 * SessionManager observer, and starts an async load if none is running. Each config callback first
 * stops observing and dismisses the dialog when autoDismiss is set. It then posts a message to the
 * active Handler, or to the default one if none is set. The activity also refreshes its registered
 * dialogs on configuration changes and routes menu and home selections through Navigator.
 */
package com.calnovo.samsung.android.view;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List activity base that tracks one managed progress dialog (id 0) and the registered
 * CalnovoDialogs. It relays SessionManager config-load callbacks to a Handler.
 */
public class BaseListActivity extends ListActivity implements ConfigLoadListener, DialogHost {
    static String savedSubtitle;
    protected int requestState;
    protected String subtitle;
    /*package scope*/ List dialogs = new ArrayList();
    private Handler defaultHandler;
    protected Intent launchIntent;
    /**
     * Set by registerHandler; while it is null, sendMessage falls back to defaultHandler.
     */
    private Handler activeHandler;
    /**
     * Set by onCreateDialog for id 0. dismissProgressDialog and onDestroy touch the dialog only
     * when this and dialogShowing are both true, so they never reach a dialog the framework has
     * not built.
     */
    private boolean dialogCreated = false;
    private boolean listenEnabled = true;
    /**
     * True while this activity is a SessionManager observer; it prevents adding the activity twice
     * or removing it when it was never added.
     */
    private boolean listening;
    private boolean paused;
    private boolean dialogShowing;
    private boolean autoDismiss;

    public BaseListActivity() {
        requestState = -1;
        autoDismiss = true;
        activeHandler = null;
        defaultHandler = new BaseListHandler(this);
        listening = false;
    }

    /**
     * Keeps a reference for configuration refreshes and attaches a dismiss listener that receives
     * both this activity and the dialog.
     */
    public void registerDialog(CalnovoDialog dialog) {
        dialogs.add(dialog);
        dialog.setOnDismissListener(new BaseListDialogDismissListener(this, dialog));
    }

    public final void setSubtitle(String subhead) {
        subtitle = subhead;
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        for (Iterator iterator = dialogs.iterator(); iterator.hasNext();) {
            CalnovoDialog dialog = (CalnovoDialog)iterator.next();
            dialog.refresh();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Stores this activity in the shared context holder first. Then it either resets the
     * analytics-disabled flag and launches the SD-card dialog activity, or turns logging off and
     * clears paused.
     */
    protected void onResume() {
        super.onResume();
        AppContextHolder.getInstance().setContext(this);
        if(App.isAnalyticsDisabled()) {
            App.setAnalyticsDisabled(false);
            startActivity(Intents.dialogIntent(getString(R.string.dialog_sd_card_not_available_title), getString(R.string.dialog_sd_card_not_available_msg)));
        }
        else {
            App.disableLogging();
            paused = false;
        }
    }

    protected void onPause() {
        super.onPause();
        // Logging is the reverse of onResume: it is on while paused and off while in the
        // foreground.
        App.enableLogging();
        paused = true;
    }

    public void setContentView(int contentViewResID) {
        super.setContentView(contentViewResID);
        if(ActionBarCompat.isActionBarAvailable()) {
            ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(this);
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUp(true);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if(ActionBarCompat.isActionBarAvailable()) {
            ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(this);
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUp(true);
            }
        }
    }

    /**
     * Without an action bar this returns false, which tells Android not to show the options menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        if(ActionBarCompat.isActionBarAvailable()) {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess= true;
        switch(item.getItemId()) {
            case R.id.library:
                onFinished();
                break;
            case R.id.shop:
                Navigator.openDefault(this);
                break;
            case R.id.explore:
                Navigator.openDownloads(this);
                break;
            case android.R.id.home:
                // Mode one opens downloads only on API 11 and later. On older versions a mode-one
                // state falls through to the mode-two check and then to the last branch.
                if(Build.VERSION.SDK_INT >= 11 && ViewModeState.isModeOne()) {
                    Navigator.openDownloads(this);
                }
                else if(ViewModeState.isModeTwo()) {
                    onFinished();
                }
                else {
                    ViewModeState.isModeThree();
                    Navigator.openDefault(this);
                }
                break;
            case R.id.more_sign_out:
                Navigator.showSignOutDialog(this);
                break;
            default:
                isSuccess = super.onOptionsItemSelected(item);
        }
        return isSuccess;
    }

    /**
     * Goes home when a session exists and to the welcome screen otherwise, so the library item
     * never opens home without a session.
     */
    private void onFinished() {
        if(SessionManager.getInstance().getCurrentSession() != null) {
            Navigator.openHome(this);
        }
        else {
            this.startActivity(Intents.welcomeIntent);
        }
    }

    protected final void openUrl() {
        startActivity((new Intent("android.intent.action.VIEW", Uri.parse(SessionManager.getInstance().getConfig().legalUrl))));
    }

    /**
     * dialogShowing blocks a second showDialog(0) while the first is up; onCreateDialog builds the
     * dialog lazily.
     */
    public final void showProgressDialog() {
        if(!dialogShowing) {
            showDialog(0);
            dialogShowing = true;
        }
    }

    public final void dismissProgressDialog() {
        // Any exception from dismissDialog is printed and dropped. dialogShowing is still cleared
        // in finally, so the next showProgressDialog can show the dialog again.
        if(dialogShowing && dialogCreated) {
            try {
                dismissDialog(0);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            finally {
                dialogShowing = false;
            }
        }
    }

    /**
     * Only id 0 is handled here, with a progress dialog from DialogFactory; other ids go to the
     * superclass.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 0:
                dialogCreated = true;
                dialog = DialogFactory.createProgressDialog(this);
                return dialog;
        }
        dialog = super.onCreateDialog(id);
        return dialog;
    }

    protected void onDestroy() {
        super.onDestroy();
        // removeDialog drops the managed dialog entirely, and both flags are reset so the state
        // matches a fresh activity.
        if(dialogShowing && dialogCreated) {
            try {
                removeDialog(0);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            finally {
                dialogCreated = false;
                dialogShowing = false;
            }
        }
    }

    private void sendConfigError(int requestState, int configLoadState) {
        sendMessage(3010, configLoadState, 0, null);
    }

    /**
     * Posts to activeHandler when it is set and to defaultHandler otherwise. The callbacks below
     * send 3000 on success and 3010 on failure, with the load state or -1 as the first argument.
     */
    private void sendMessage(int message, int param1, int param2, Object object) {
        if(activeHandler == null) {
            defaultHandler.sendMessage(defaultHandler.obtainMessage(message, param1, 0, null));
        }
        else {
            activeHandler.sendMessage(activeHandler.obtainMessage(message, param1, 0, null));
        }
    }

    @Override
    public void onConfigLoadError(int configLoadState) {
        // All three config callbacks keep one order: they stop observing and dismiss the progress
        // dialog when autoDismiss is set, and only then post the result.
        onVersionNotSupported();
        sendConfigError(3010, configLoadState);
    }

    @Override
    public void onConfigLoadFinishedWError() {
        onVersionNotSupported();
        sendConfigError(3010, -1);
    }

    @Override
    public void onConfigLoaded() {
        onVersionNotSupported();
        sendMessage(3000, 0, 0, null);
    }

    /**
     * Stops observing SessionManager, then dismisses the progress dialog only while autoDismiss is
     * true.
     */
    private void onVersionNotSupported() {
        onSystemUnavailable();
        if(autoDismiss) {
            dismissProgressDialog();
        }
    }

    /**
     * Synchronized with onSystemUnavailable so the listening flag and the observer registration
     * change together. If listenEnabled is false, only the handler is set.
     */
    private synchronized void registerHandler(Handler handler) {
        activeHandler = handler;
        if(listenEnabled && !listening) {
            listening = true;
            SessionManager.getInstance().addObserver(this);
        }
    }

    private synchronized void onSystemUnavailable() {
        if(listening) {
            SessionManager.getInstance().removeObserver(this);
            listening = false;
        }
    }

    public final void showConnectivityWarning(int message, int isFinish) {
        runOnUiThread(new ShowDialogRunnable(this, R.string.dialog_no_connectivity_warning, R.string.dialog_warning_title));
    }

    /**
     * autoDismiss and the handler are set before the load starts, so whichever callback arrives
     * dismisses the dialog and reaches defaultHandler.
     */
    public final void startLoading() {
        showProgressDialog();
        autoDismiss = true;
        requestState = 6;
        registerHandler(defaultHandler);
        // No second load starts while one is already running; in that case this activity is only
        // added as an observer.
        if(!SessionManager.getInstance().isLoadingConfig()) {
            SessionManager.getInstance().loadConfigAsync();
        }
    }
}
