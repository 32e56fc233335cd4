package com.calnovo.samsung.android.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.module.IdentifiedModule;
import com.calnovo.samsung.android.module.ModuleRegistry;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.util.ConnectionListener;
import com.calnovo.samsung.android.util.ConnectivityChangeReceiver;
import com.calnovo.samsung.android.util.ActivityNetworkUtil;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;
import com.calnovo.samsung.android.view.settings.HelpActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Base for the app's screens. It owns the dialogs this activity has shown, applies the stored
 * locale override, routes config-load results to a Handler, and provides the shared navigation
 * between sections. Subclasses extend it rather than FragmentActivity.
 */
public class BaseActivity extends FragmentActivity implements ConfigLoadListener, ConnectionListener, DialogHost {

	/** The Constant ACTIONBAR_DISPLAY_TIME. */
	protected static final int ACTIONBAR_DISPLAY_TIME = 5000;
	
	/** The Constant INTERNATIONAL_SHOP_CURRENT_STANDID. */
	private static final String INTERNATIONAL_SHOP_CURRENT_STANDID = "international_shop_newsstandid";
	
	/** The Constant INTERNATIONAL_SHOP_SHOWN. */
	private static final String INTERNATIONAL_SHOP_SHOWN = "international_shop_shown";
	
	/** The Constant LOG_TAG. */
	private static final String LOG_TAG = "BaseActivity";
	
	/** The Constant MANAGE_TIPS_IS_VISIBLE. */
	private static final String MANAGE_TIPS_IS_VISIBLE = "manage_tips_is_visible";
	
	/** The Constant NEWS_STAND_ID. */
	private static final String NEWS_STAND_ID = "news_stand_id";
	
	/** The Constant OPTION_MENU_IS_VISIBLE. */
	private static final String OPTION_MENU_IS_VISIBLE = "option_menu_is_visible";

	/** The Constant SIGN_OUT_IS_VISIBLE. */
	private static final String SIGN_OUT_IS_VISIBLE = "sign_out_is_visible";

	/** The m I have tried to delete something. */
	public static boolean mIHaveTriedToDeleteSomething = false;
	
	/** The current intent action. */
	static String currentIntentAction;
	
	/** The m flag map. */
	static HashMap mFlagMap;
	
	/** The s details iso to flag map. */
	static HashMap sDetailsIsoToFlagMap;
	
	/** The managed dialogs. */
	public static WeakHashMap managedDialogs = new WeakHashMap();
	
	/** The dialogs cached by this activity. */
	private final HashMap mManagedDialogs = new HashMap();
	
	/** The m display locale code. */
	String mDisplayLocaleCode;
	
	/** The m international store builder. */
	AlertDialog.Builder mInternationalStoreBuilder;
	
	/** The m international store selection index. */
	int mInternationalStoreSelectionIndex = -1;
	
	/** The m international store view. */
	AlertDialog mInternationalStoreView;
	
	/** The m is paused. */
	private boolean mIsPaused;
	
    /** The m is showing progress diag. */
    private boolean mIsShowingProgressDiag;

	/** The m log out receiver. */
	private BaseNetworkReceiver mLogOutReceiver;
	
	/** The m login receiver. */
	private OptionsMenuReceiver mLoginReceiver;
	
	/** The m news stand id. */
	String mNewsStandId;

	/** The m shop intent. */
	protected Intent mShopIntent;

	/** The m url. */
	protected String mUrl;
	
	/** The m is sdcard full shown. */
	private boolean mIsSDCardFullShown=false;
	
	/** The m shown dialogs. */
	List mShownDialogs = new ArrayList();
	
	/** The m is progress diag created. */
	private boolean mIsProgressDiagCreated = false;
	
	/** The m is listen configuration. */
	protected boolean mIsListenConfiguration = true;
	/**
	 * Keeps registerConfigListener and unregisterConfigListener paired, so this activity is added
	 * to and removed from SessionManager at most once each.
	 */
	private boolean mIsConfigurationListenerRegisted = false;
	/**
	 * Records which navigation was requested before an async config load. The values set in this
	 * class are 0 for shop, 1 for international stores, 2 for forgot password, 3 for legal and 6
	 * for upgrade; -1 means none.
	 */
	protected int mNextActivity = -1;
	/**
	 * When true, the progress dialog is dismissed as soon as any config-load callback arrives.
	 */
	protected boolean mIsHideProgressAfterConfigLoaded = true;

	public void addDialogToCache(int id, CalnovoDialog d)
	{
		// The map belongs to this activity, so a cached dialog is returned only to the activity
		// that cached it.
		mManagedDialogs.put(id, d);
	}
	
	public CalnovoDialog getDialogFromCache(int id)
	{
		return (CalnovoDialog) mManagedDialogs.get(id);
	}
	
	public List getShownDialogs()
	{
		// A read-only view over the live list, so later registrations show through it. After
		// onDestroy the list may be null, and this call then throws.
		return Collections.unmodifiableList(mShownDialogs);
	}
	
    public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public void registerDialog(CalnovoDialog diag)
	{
        mShownDialogs.add(diag);
        diag.setOnDismissListener(new BaseActivityDialogDismissListener(this, diag));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every dialog still on screen rebuilds itself for the new configuration. They are tracked
		// in mShownDialogs by registerDialog.
		for(CalnovoDialog d: (List<CalnovoDialog>) mShownDialogs)
		{
			d.refresh();
		}
	}
	
	/** Returns if this activity is currently paused or not */
	@Override
	public boolean isPaused() {
		return mIsPaused;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Set here and again in onResume, so the holder always points at the most recently started
		// or resumed activity.
		AppContextHolder.getInstance().setContext(this);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume because it may finish this activity and relaunch a section
		// when the locale override changed while it was in the background.
		checkIneternationalStoreChanges();
		super.onResume();
		// Cleared on every resume, so the SD card full dialog can appear at most once per resume.
		mIsSDCardFullShown=false;
		AppContextHolder.getInstance().setContext(this);
        
 	    /* Show the SD card warning if the flag has been set. */
		if(App.isAnalyticsDisabled())
		{
			/* Reset indicator for future executions. */
			App.setAnalyticsDisabled(false);
			
			/* Alert the user. */
			Intent dialogIntent = Intents.dialogIntent(
					getString(R.string.dialog_sd_card_not_available_title),
					getString(R.string.dialog_sd_card_not_available_msg));
			
			// In this branch the connectivity receiver is not registered. onPause tolerates that
			// by catching the unregister exception.
			startActivity(dialogIntent);
		}
		/* Normal resume operations. */
		else
		{
			// Registered here and unregistered in onPause, so connectivity callbacks arrive only
			// while the activity is in the foreground.
			registerReceiver(mConnectivityReceiver, ConnectivityChangeReceiver.getIntentFilter());
			App.disableLogging();
			mIsPaused = false;
		}
	}
	
	/**
     * This function checks if the locale override has changed
     * since this activity was created and restarts the section if so.
     */
	private void checkIneternationalStoreChanges() {
		// International Store
		if(ViewModeState.isModeTwo() == false &&
		   (this instanceof Marker || this instanceof ViewCallbacks)){

			String loadLocaleOverride = SessionManager.getInstance().loadLocaleOverride();

			// A change is detected only when both codes are non-null and differ ignoring case.
			// Clearing the override (null) never triggers a restart.
			boolean localeChanged = (loadLocaleOverride != null && mDisplayLocaleCode != null && !mDisplayLocaleCode.equalsIgnoreCase(loadLocaleOverride));
			if(localeChanged){
					
				finish();
				// The two section roots relaunch themselves with the same intent. Any other shop
				// screen goes to the shop root and any other Marker screen to Explore, because
				// after a locale change the back stack below them is stale.
				if(!(this instanceof ShopMainActivity) && !(this instanceof ExploreActivity)){
					if(this instanceof ViewCallbacks){
						goShop();
					}else if(this instanceof Marker){
						goExplore();
					}
				}else{
					startActivity(getIntent());
				}
			}
		}
	}

	/**
	 * This method will apply any locale override and do other operations required
	 * by the onCreate cycle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The locale is applied before anything else in onCreate, so every resource a subclass
	    // loads after super.onCreate uses it.
	    final String loadLocaleOverride = SessionManager.getInstance().loadLocaleOverride();
		setCurrentLocale(loadLocaleOverride);

		// Below API 11 there is no action bar, so the window title names the section instead.
		if(Build.VERSION.SDK_INT < 11){
			if(this instanceof ViewCallbacks){
				setTitle(R.string.shop);
			}else if(this instanceof ActionCallbacks){
				setTitle(R.string.library);
			}
		}
		
		if(ActionBarCompat.isActionBarAvailable()){
		    
		    // These two receivers are registered only when an action bar exists. onDestroy
		    // unregisters them under the same test; the two conditions must stay identical or
		    // unregisterReceiver throws.
		    mLoginReceiver = new OptionsMenuReceiver(this);
	        registerReceiver(mLoginReceiver, new IntentFilter("loginSuccessful"));

	        mLogOutReceiver = new BaseNetworkReceiver(this);
	        registerReceiver(mLogOutReceiver, new IntentFilter("com.calnovo.samsung.android.user.LOG_OUT"));
		    
			// requestWindowFeature only works before any content view is set, so it must stay in
			// onCreate ahead of a subclass's setContentView.
			setActionBarFeature();
		}

	    mIsShowingProgressDiag = false;
		// Created here so onResume can register it.
		mConnectivityReceiver = new ConnectivityChangeReceiver(this);
		
	    // Runs last, because restoring state may show dialogs, call finish or set mShouldOpenMenu,
	    // and all of these need the receivers and locale already in place.
	    handleSavedState(savedInstanceState);

	}

	/**
	 * This method will handle the necessary operations required by
	 * the onPause cycle.
	 */
	@Override
	protected void onPause() {
		// Dismissed before pausing. showActivityProgressDialog refuses to show while paused, so a
		// dialog left open here would not be tracked correctly afterwards.
		dismissActivityProgressDialog();
		unregisterConfigListener();
		super.onPause();
		
		App.enableLogging();
		try {
			unregisterReceiver(mConnectivityReceiver);
		} catch (IllegalArgumentException e) {
			// The receiver may not be registered at this point.
		}
		mIsPaused = true;
	}

	/**
	 * Override the base layout Android methods and enable the home-as-up
	 * action bar display when available.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	    // Both setContentView overloads enable home-as-up the same way. Keep them in step.
	    if(ActionBarCompat.isActionBarAvailable()){
    		ActionBarWrapper ab = ActionBarCompat.wrapActionBar(this);
    		if(ab != null){
    			ab.setDisplayHomeAsUp(true);
    		}
        }
	}
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	    if(ActionBarCompat.isActionBarAvailable()){
	    	ActionBarWrapper ab = ActionBarCompat.wrapActionBar(this);
	    	if(ab != null){
	    		ab.setDisplayHomeAsUp(true);
	    	}
        }
	}
	
	@Override
	public void onConnectionReestablished() {
		// Base Implementation - does nothing. Let the subclasses implement this if needed
	}
	

	/**
	 * This method will inflate the layout for every module registered
	 * for this activity class.
	 */
	protected void attachModules() {
		 
		ModuleRegistry tracker = ModuleRegistry.getInstance();
		// Modules are looked up by the exact runtime class, not by superclasses. Holder ids are
		// resolved with findViewById, so this must run after setContentView. A null list attaches
		// nothing.
		List modules = tracker.getModules(this.getClass());
		
		if(modules != null)
		{
			/* Inflate each view module. */
			LayoutInflater factory = 
					(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			for(IdentifiedModule idMod : (List<IdentifiedModule>) modules)
			{
				/* Inflate the layout with the given upper id into the holder with the lower id. */
				ViewGroup holder = (ViewGroup) findViewById(idMod.getLowerBound());
				factory.inflate(idMod.getUpperBound(), holder, true);
			}
		}
	}
	/** The m standard menu. */
    protected Menu mStandardMenu = null;
    
    /** The m default handler. */
    protected Handler mDefaultHandler = new BaseActivityHandler(this);
    
    /** The m new handler. */
    protected Handler mNewHandler = null;
    
    /** The m connectivity receiver. */
    protected ConnectivityChangeReceiver mConnectivityReceiver = null;

	boolean mShouldOpenMenu = false;
	boolean mIsOptionMenuDisplayed = false;
	boolean mIsManageTipsDisplayed = false;
	private boolean mIsSignOutDisplayed = false;
	private MenuVisibilityListener mMenuVisibilityListener = null;

	/**
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result  = false;

		if(ActionBarCompat.isActionBarAvailable()){
			ActionBar actionBar = getActionBar();
			if(actionBar != null && mMenuVisibilityListener == null){
				// One visibility listener is added for the life of this activity, so recreating
				// the menu adds no further listeners.
				mMenuVisibilityListener = new MenuVisibilityListener(this);
				actionBar.addOnMenuVisibilityListener(mMenuVisibilityListener);
			}
			
			if(mShouldOpenMenu){
				// Reopens the options menu 500 ms later when it was open before a state restore.
				// The flag is set in handleSavedState.
				mDefaultHandler.postDelayed(new OpenOptionsMenuRunnable(this), 500);
			}
			// Without an action bar this returns false, so no options menu is shown below API 11.
			result  = super.onCreateOptionsMenu(menu);
		}
		
		return result;
	}

	/**
	 * Load standard menu.
	 * 
	 * @param menu
	 *            the menu
	 */
	protected void loadStandardMenu(Menu menu) {
		// Cleared first so repeated calls do not stack duplicate items.
		menu.clear();
		getMenuInflater().inflate(R.menu.standard, menu);
		mStandardMenu = menu;

		if (!SessionManager.getInstance().hasSession()) {
			menu.findItem(R.id.more_sign_out).setVisible(false);
		}
		// Search starts hidden. The WithSearch and NoNav variants turn it back on unless the
		// device is below minimum spec.
		menu.findItem(R.id.search).setVisible(false);
	}

	/**
	 * Load standard menu with search.
	 * 
	 * @param menu
	 *            the menu
	 */
	protected void loadStandardMenuWithSearch(Menu menu) {
		loadStandardMenu(menu);
		if (!DeviceInfo.isBelowMinimumSpec()) {
			menu.findItem(R.id.search).setVisible(true);
		}
	}

	/**
	 * Load standard menu no nav.
	 * 
	 * @param menu
	 *            the menu
	 */
	protected void loadStandardMenuNoNav(Menu menu) {
		loadStandardMenu(menu);
		menu.findItem(R.id.explore).setVisible(false);
		menu.findItem(R.id.library).setVisible(false);
		menu.findItem(R.id.shop).setVisible(false);
		if (!DeviceInfo.isBelowMinimumSpec()) {
			menu.findItem(R.id.search).setVisible(true);
		} else {
			menu.findItem(R.id.search).setVisible(false);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterConfigListener();
		if(ActionBarCompat.isActionBarAvailable()){
            // This throws IllegalArgumentException if onCreate did not register the receiver under
            // the same condition.
            unregisterReceiver(mLoginReceiver);
            unregisterReceiver(mLogOutReceiver);
		}
		
        // Every tracked dialog is dismissed before the window goes away. The list is then dropped,
        // so no dialog may be registered after this point.
        if(mShownDialogs!=null && mShownDialogs.size()>0){
            for(CalnovoDialog diag: (List<CalnovoDialog>) mShownDialogs)
                diag.dismiss();
            mShownDialogs.clear();
            mShownDialogs = null;
        }
		
		mConnectivityReceiver = null;
		super.onDestroy();
		// The managed progress dialog is removed after super.onDestroy, and only if it was created
		// and showing.
		removeActivityProgressDialog();
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		// Note: android.R.id.home corresponds to the app icon in the top left
		// corner of the ActionBar.
		case android.R.id.home:
			goHome(this);
			break;
		case R.id.explore:
			goExplore();
			break;
		case R.id.library:
			goLibrary();
			break;
		case R.id.more_sign_out:
			goSignOut();
			break;
		case R.id.shop:
			tryGoShop();
			break;
		case R.id.more_settings:
			Intent settingsIntent = new Intent(this, SettingsMenuActivity.class);
			startActivity(settingsIntent);
   			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
    	return result;
    }

	/**
	 * Go welcome.
	 */
	protected void goWelcome() {
		Navigator.openAccount(this);
	}

	/**
	 * Go dashboard.
	 */
	protected void goDashboard() {
		startActivity(Intents.dashboardIntent);
	}

	/**
	 * Go shop buy page.
	 * 
	 * @param productId
	 */
	protected void goShopBuyPage(String productId) {
		startActivity(Intents.shopBuyPageIntent(productId));
	}

	/**
	 * Go explore, if the library manager is available.
	 */
	protected void goExplore() {

		// With no library manager this does nothing at all, not even change the view mode.
		if (LibraryManager.getInstance() != null) {
			ViewModeState.setModeOne();
			
			Navigator.openDownloads(this);
		}

	}

	/**
	 * Go explore category.
	 */
	protected void goExploreCategory() {
		showActivityProgressDialog();
		Navigator.openExplore(this);
		overridePendingTransition(R.anim.fade_in_1s, R.anim.fade_out_100ms);
	}
	
	protected void goIntroduction(boolean fromDeeplink) {
		Navigator.openLibraryWithReturn(this, fromDeeplink);
	}

	/**
	 * Try go shop.
	 */
	protected void tryGoShop() {
		// The mode switches to shop before the connectivity check, so it changes even when the
		// shop cannot be opened.
		ViewModeState.setModeThree();

		if (!DeviceInfo.isNetworkConnected()) {
			showWarnDialog(R.string.dialog_shop_no_connectivity_title, 
					       R.string.dialog_shop_no_connectivity_msg);
		} else {
			// When this returns true the config is reloaded first and the shop opens only after
			// the load result arrives (mNextActivity 0). When it returns false the shop opens at
			// once.
			if (SessionManager.getInstance().isConfigReloadNeeded(true)) {
				showActivityProgressDialog();
				mIsHideProgressAfterConfigLoaded = true;
				mNextActivity = 0;
				// A null handler sends the load results to mDefaultHandler.
				registerConfigListener(null);
				
				loadConfigAsync();
			} else {
				goShop();
			}
		}
	}

	public void goIntroductionOverlay() {
		Navigator.openShelf(this);
	}

	/**
	 * Go shop.
	 */
	protected void goShop() {
		Navigator.openDefault(this);
	}

	/**
	 * Go buy issue.
	 * 
	 * @param shopId
	 *            the shop id
	 */
	protected void goBuyIssue(String shopId) {
		
		ResolvedLink currentLink = SessionManager.getInstance().getCurrentSession();
		if (currentLink != null) {
			Navigator.openLinkTarget(this, shopId, currentLink);
		} else {
			// The requested shop id is kept in preferences so it outlasts the sign-in flow started
			// by goWelcome. commit writes synchronously.
			SharedPreferences prefs = getSharedPreferences("com.calnovo.prefs", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("shopUrl", shopId);
			editor.commit();

			goWelcome();
		}
	}

	/**
	 * Go library.
	 */
	protected void goLibrary() {
		ViewModeState.setModeTwo();
		
		// Inside LibraryActivity only the mode changes. Elsewhere the library opens only when a
		// session exists; otherwise the user is sent to the account screen.
		if (!(this instanceof LibraryActivity)) {
			if (checkSignInOrGoWelcome()) {
				Navigator.openHome(this);
			}
		}
	}

	/**
	 * Go library.
	 * 
	 * @param pubId
	 *            the pub id
	 * @param issueId
	 *            the issue id
	 */
	protected void goLibrary(String pubId, String issueId) {
		Navigator.openIssueById(this, pubId, issueId);
	}

	/**
	 * Navigate "back" to either Explore/Library/Shop.
	 * 
	 * @param activity
	 *            Activity instance. Always pass "this".
	 */
	protected void goHome(Activity activity) {
		// Hide keyboard
		View view = this.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Explore mode is honoured only on API 11 and above. Below that, mode one falls through to
		// the default mode and the shop.
		if (Build.VERSION.SDK_INT >= 11 && ViewModeState.isModeOne()) {
			goExplore();
		} else if (ViewModeState.isModeTwo()) {
			goLibrary();
		} else {
			ViewModeState.setModeThree();
			goShop();
		}
	}
	
	/**
     * Goes to the home screen chosen in the settings if the user has a valid session,
     * otherwise to Explore (API < 11) or the Store section.
     */
    public void goUserHomescreen() {
        if (SessionManager.getInstance().getCurrentSession() != null) {
            // The default home screen is 0 (Explore) below API 11 and 2 (Shop) otherwise. A stored
            // value outside 0 to 2 navigates nowhere.
            int defaultSetting = Build.VERSION.SDK_INT < 11
                                 ? 0 
                                 : 2;
            SharedPreferences prefs = getSharedPreferences (
                    "settings_menu_prefs_file", Context.MODE_PRIVATE);
            
            int homeScreenSetting = prefs.getInt("settings_menu_home_screen", defaultSetting);
            switch(homeScreenSetting){
                case 0 :
                    goExplore();
                    break;
                case 1 :
                    goLibrary();
                    break;
                case 2 :
                    goShop();
                    break;
            }
        } else if(Build.VERSION.SDK_INT < 11){
            goExplore();
        } else {
            goShop();
        }
    }

	/**
	 * Go change password.
	 */
	protected void goChangePassword() {
		if (SessionManager.getInstance().hasSession()){
			startActivity(Intents.changePasswordIntent);
		}
		else {
			goWelcome();
		}
	}

	/**
	 * Load config async then go international strores.
	 */
	private void loadConfigAsyncThenGoInternationalStroes(boolean startInstation) {
		// Load config async. Interested in listening for this
		ActivityConfigLoadListener configObserver = new ActivityConfigLoadListener(this, startInstation);
		// A new observer is added on every call. A load is started only if none is running, so an
		// ongoing load is shared.
		SessionManager.getInstance().addObserver(configObserver);

		if (!SessionManager.getInstance().isLoadingConfig()) {
			SessionManager.getInstance().loadConfigAsync();
		}
	}
	
	/**
	 * Go widget categories.
	 */
	protected void goWidgetCategories() {
		startActivity(Intents.widgetCategoriesIntent);
	}

	/**
	 * Go international stores.
	 */
	protected void goInternationalStores() {
		if (!SessionManager.getInstance().isConfigLoaded()) {

			getClass().getSimpleName();

			showActivityProgressDialog();

			// The entries are cleared before reloading, so the store list is rebuilt from the
			// fresh config.
			SessionManager.clearConfigEntries();
			loadConfigAsyncThenGoInternationalStroes(true);
		} else {
			startInternationalStores(null);
		}
	}
	
	/**
	 * Start international stores.
	 * 
	 * @param standId
	 *            the news stand id
	 */
	protected void startInternationalStores(String standId)
	{
		getClass().getSimpleName();
		// Sorts the shared config list in place, so every reader sees the sorted order. The
		// entries must be Comparable.
		Collections.sort(SessionManager.getConfigEntries());
		// A null stand id means the user's current newsstand.
		if(standId==null)
			mNewsStandId = SessionManager.getUserNewsstandId();
		else
			mNewsStandId = standId;
		
		populateFlagMap();

		CountryListAdapter listAdapter = new CountryListAdapter(
				this,
				this, 
				R.layout.country_item,
				R.id.country_item_name, 
				SessionManager.getConfigEntries());
		// The builder is reused across calls, but a new dialog is created and shown each time.
		if(mInternationalStoreBuilder==null)
			mInternationalStoreBuilder = new AlertDialog.Builder(this);
		mInternationalStoreBuilder.setTitle(R.string.select_language);
		// The initially checked row is always the first one, whatever the current newsstand is.
		mInternationalStoreBuilder.setSingleChoiceItems(listAdapter, 0,
													new StoreSelectionListener(this));
		mInternationalStoreBuilder.setPositiveButton(
				R.string.ok, new InternationalStoreSelectListener(this));

		mInternationalStoreView = mInternationalStoreBuilder.create();
		mInternationalStoreView.show();
	}

	/**
	 * Populate details flag map.
	 */
	protected void populateDetailsFlagMap() {
		// Rebuilt on every call. Keys are upper-case two-letter codes and lookups are
		// case-sensitive.
		sDetailsIsoToFlagMap = new HashMap();
		sDetailsIsoToFlagMap.put("AR", R.drawable.flag_ar);
		sDetailsIsoToFlagMap.put("AU", R.drawable.flag_au);
		sDetailsIsoToFlagMap.put("BE", R.drawable.flag_be);
		sDetailsIsoToFlagMap.put("BR", R.drawable.flag_br);
		sDetailsIsoToFlagMap.put("CA", R.drawable.flag_ca);
		sDetailsIsoToFlagMap.put("CH", R.drawable.flag_ch);
		sDetailsIsoToFlagMap.put("CN", R.drawable.flag_cn);
		sDetailsIsoToFlagMap.put("DE", R.drawable.flag_de);
		sDetailsIsoToFlagMap.put("DK", R.drawable.flag_dk);
		sDetailsIsoToFlagMap.put("ES", R.drawable.flag_es);
		sDetailsIsoToFlagMap.put("FI", R.drawable.flag_fi);
		sDetailsIsoToFlagMap.put("FR", R.drawable.flag_fr);
		sDetailsIsoToFlagMap.put("GB", R.drawable.flag_gb);
		sDetailsIsoToFlagMap.put("HK", R.drawable.flag_hk);
		sDetailsIsoToFlagMap.put("IN", R.drawable.flag_in);
		sDetailsIsoToFlagMap.put("IT", R.drawable.flag_it);
		sDetailsIsoToFlagMap.put("JP", R.drawable.flag_jp);
		sDetailsIsoToFlagMap.put("KR", R.drawable.flag_kr);
		sDetailsIsoToFlagMap.put("MX", R.drawable.flag_mx);
		sDetailsIsoToFlagMap.put("NL", R.drawable.flag_nl);
		sDetailsIsoToFlagMap.put("NO", R.drawable.flag_no);
		sDetailsIsoToFlagMap.put("NZ", R.drawable.flag_nz);
		sDetailsIsoToFlagMap.put("PT", R.drawable.flag_pt);
		sDetailsIsoToFlagMap.put("RU", R.drawable.flag_ru);
		sDetailsIsoToFlagMap.put("SE", R.drawable.flag_se);
		sDetailsIsoToFlagMap.put("SG", R.drawable.flag_sg);
		sDetailsIsoToFlagMap.put("TW", R.drawable.flag_tw);
		sDetailsIsoToFlagMap.put("US", R.drawable.flag_us);
		sDetailsIsoToFlagMap.put("ZA", R.drawable.flag_za);
	}

	/**
	 * Populate flag map.
	 */
	private void populateFlagMap(){
		// Built once per process, because the map is static. Keys are newsstand ids as strings,
		// and several ids can share one flag.
		if(mFlagMap==null){
			mFlagMap = new HashMap();
			mFlagMap.put("244722203", R.drawable.flag_ar);
			mFlagMap.put("244722205", R.drawable.flag_au);
			mFlagMap.put("ns180171", R.drawable.flag_be);
			mFlagMap.put("ns71003", R.drawable.flag_be);
			mFlagMap.put("244722206", R.drawable.flag_br);
			mFlagMap.put("244722207", R.drawable.flag_ca);
			mFlagMap.put("283402695", R.drawable.flag_ca);
			mFlagMap.put("326501446", R.drawable.flag_ch);
			mFlagMap.put("329891086", R.drawable.flag_ch);
			mFlagMap.put("244722208", R.drawable.flag_cn);
			mFlagMap.put("244722213", R.drawable.flag_de);
			mFlagMap.put("94070111", R.drawable.flag_dk);
			mFlagMap.put("244722225", R.drawable.flag_es); //Spain
			mFlagMap.put("244722226", R.drawable.flag_es); //Spain
			mFlagMap.put("112493581", R.drawable.flag_fi);
			mFlagMap.put("244722212", R.drawable.flag_fr);
			mFlagMap.put("244722230", R.drawable.flag_gb);
			mFlagMap.put("244722214", R.drawable.flag_hk);
			mFlagMap.put("ns71001", R.drawable.flag_in);
			mFlagMap.put("244722215", R.drawable.flag_it);
			mFlagMap.put("244722216", R.drawable.flag_jp);
			mFlagMap.put("ns180131", R.drawable.flag_kr);
			mFlagMap.put("244722218", R.drawable.flag_mx);
			mFlagMap.put("ns180101", R.drawable.flag_nl);
			mFlagMap.put("94069705", R.drawable.flag_no);
			mFlagMap.put("244722220", R.drawable.flag_nz);
			mFlagMap.put("ns180123", R.drawable.flag_pt);
			mFlagMap.put("244722224", R.drawable.flag_ru);
			mFlagMap.put("94070104", R.drawable.flag_se);
			mFlagMap.put("ns180133", R.drawable.flag_sg);
			mFlagMap.put("96033131", R.drawable.flag_tw);
			mFlagMap.put("244722231", R.drawable.flag_us);
			mFlagMap.put("ns180071", R.drawable.flag_za);
		}
	}
	
	/**
	 * tryGoForgotPassword() will check if the user can navigate to the Forgot Password page.
	 * It will check for the following conditions:
	 * 		a) Network is unavailable so they cannot access the web page.
	 * 		b) The configuration that is loaded is incomplete; fetch again.
	 */
	public void tryGoForgotPassword()
	{
		if(!DeviceInfo.isNetworkConnected()) {
			// -1 selects the default warning title.
			showWarnDialog(-1, R.string.dialog_no_connectivity_warning);
		} else {
			if(SessionManager.getInstance().
			   isConfigReloadNeeded(true)){
				showActivityProgressDialog();
				mIsHideProgressAfterConfigLoaded = true;
				mNextActivity = 2;
				registerConfigListener(mDefaultHandler);
				
				loadConfigAsync();
			} else {
				goForgotPassword();
			}
		}
	}
	
	/**
	 * Go forgot password.
	 */
	protected void goForgotPassword() {
		// Assumes the config is loaded. It is reached directly only when
		// isConfigReloadNeeded(true) was false, or after a config load.
		openWebView(SessionManager.getInstance().getConfig().forgotPasswordUrl);
	}

	/**
	 * Go more.
	 */
	protected void goMore() {
		startActivity(Intents.settingsMenuIntent);
	}

	/**
	 * Go FAQ.
	 */
	protected void tryGoFAQ() {
		goFAQ();
	}
	
	/**
	 * Go faq.
	 */
	protected void goFAQ() {
		// On xlarge screens help opens as a section inside settings instead of as its own
		// activity.
		if (getResources().getBoolean(R.bool.screen_xlarge)) {
			Intent intent = new Intent(this, SettingsMenuActivity.class);
			intent.putExtra("launch_section", R.id.help_option);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, HelpActivity.class));
		}
	}

	/**
	 * Try go legal.
	 */
	public void tryGoLegal() {
		if (!DeviceInfo.isNetworkConnected()) {
			showWarnDialog(-1, R.string.dialog_no_connectivity_warning);
		} else {
			if (SessionManager.getInstance().isConfigReloadNeeded(true)) {
				showActivityProgressDialog();
				mIsHideProgressAfterConfigLoaded = true;
				mNextActivity = 3;
				registerConfigListener(null);

				loadConfigAsync();

			} else {
				goLegal();
			}
		}
	}

	/**
	 * Go legal.
	 */
	protected void goLegal() {
		openWebView(SessionManager.getInstance().getConfig().legalUrl);
	}

	/**
	 * Go sign out.
	 */
	protected void goSignOut() {
		Navigator.showSignOutDialog(this);
	}

	/**
	 * Go manage tips.
	 */
	protected void goManageTips() {
		CalnovoDialog diag = 
		new DialogFactory(this).buildManageTipsDialog();
		diag.showIn(this);

		// This flag decides whether onSaveInstanceState records the tips dialog. The listener set
		// below receives this activity.
		mIsManageTipsDisplayed = true;
		diag.setOnDismissListener(new ManageTipsDismissListener(this));
	}


	/**
	 * Open the given url in an external viewer.
	 * 
	 * @param url
	 *            String object pointing to the destination.
	 */
	public void openWebView(String url) {
		String msg = 
		"openWebView: " + url;
		
		// url must be non-null. If no activity handles the VIEW intent, startActivity throws
		// ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Load the config if needed, then go international stores.
	 */
	protected void tryGoInternationalStores() {

		// The test here is isConfigLoaded, not isConfigReloadNeeded. A loaded config opens the
		// store list directly.
		if (!SessionManager.getInstance().isConfigLoaded()) {
			getClass().getSimpleName();
			showActivityProgressDialog();
			mIsHideProgressAfterConfigLoaded = true;
			mNextActivity = 1;
			registerConfigListener(mDefaultHandler);
			loadConfigAsync();
		} else {
			goInternationalStores();
		}
	}
	
	public void loadConfigAsync() {
		// Avoids starting a second load while one is running. Listeners already registered still
		// receive its result.
		if(!SessionManager.getInstance().isLoadingConfig()){
			SessionManager.getInstance().loadConfigAsync();
		} 
	}

	protected void setInternationalShopLocale(){
		// Read from settings only once. An unset preference yields an empty string.
		if(SessionManager.cachedString == null){
			SessionManager.cachedString = App.loadSetting(DeviceInfo.localePrefKey, "");
		}
	}

	/**
	 * invalidateOptionsMenuWrapped() is only used to execute invalidateOptionsMenu() when it's
	 * available.
	 */
	public void invalidateOptionsMenuWrapped(){
		try {
			Method invalidateOptionsMenuMethod;
			Class<? extends BaseActivity> c = this.getClass();
			// getMethod finds public methods, inherited ones included. Below API 11
			// invalidateOptionsMenu does not exist, and the swallowed NoSuchMethodException makes
			// this a no-op.
			invalidateOptionsMenuMethod = c.getMethod("invalidateOptionsMenu");
			if(invalidateOptionsMenuMethod != null)
			{
				invalidateOptionsMenuMethod.invoke(this);
			}
			
		} catch (NoSuchMethodException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}
	}
	
	/**
	 * Hide status bar.
	 * 
	 * @param view
	 *            the view
	 */
	public void hideStatusBar(View view) {
		try {
			if(ActionBarCompat.isActionBarAvailable()){
				// setSystemUiVisibility exists only from API 11. The availability check guards it,
				// and any exception is ignored.
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Show status bar.
	 * 
	 * @param view
	 *            the view
	 */
	public void showStatusBar(View view) {
		try {
			if(ActionBarCompat.isActionBarAvailable()){
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	public void showActionBar() {
		try {
			if(ActionBarCompat.isActionBarAvailable()){
				getActionBar().show();
			}
		} catch (Exception e) {
		}
	}
	
	public void hideActionBar() {
		try {
			if(ActionBarCompat.isActionBarAvailable()){
				getActionBar().hide();
			}
		} catch (Exception e) {
		}
	}
	
	protected void setActionBarFeature(){
		if(ActionBarCompat.isActionBarAvailable()){
			// Must run before the content view is set; it is called from onCreate.
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
		}
	}
	

    /**
     * Show the progress bar for browse pages.
     */
    public void showActivityProgressDialog() {
        // Shows at most one managed progress dialog, and never while paused or finishing.
        if (!mIsShowingProgressDiag && !isPaused() && !isFinishing()){
			showDialog(PROGRESS_DIALOG);
        	mIsShowingProgressDiag = true;
        }
    }

    /**
     * Dismiss the progress bar for browse pages.
     */
    public void dismissActivityProgressDialog() {
        // dismissDialog throws for an id that was never created, hence the created flag. The
        // showing flag is reset even when dismissal fails.
        if (mIsShowingProgressDiag && mIsProgressDiagCreated){
	        try {
        		dismissDialog(PROGRESS_DIALOG);
	        }
	        catch (Exception e){
	           e.printStackTrace(); 
	        }
	        finally {
	        	mIsShowingProgressDiag = false;
	        }
        }
    }

    private void removeActivityProgressDialog(){
        // removeDialog also drops the framework's cached instance, so the created flag is reset
        // and onCreateDialog builds a new one next time.
        if (mIsShowingProgressDiag && mIsProgressDiagCreated){
	        try {
				removeDialog(PROGRESS_DIALOG);
	        }
	        catch (Exception e){
	           e.printStackTrace(); 
	        }
	        finally {
				mIsShowingProgressDiag = false;
				mIsProgressDiagCreated = false;
	        }
        }
    }
    
    private static final int PROGRESS_DIALOG = 0;

    /**
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case PROGRESS_DIALOG:
        	
        	// Set only when the framework actually builds the progress dialog. The dismiss and
        	// remove methods rely on it.
        	mIsProgressDiagCreated = true;
        	dialog = DialogFactory.createProgressDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

	
	/**
	 * Checks if is sD card full msg shown.
	 * 
	 * @return true, if is sD card full msg shown
	 */
	public boolean isSDCardFullMsgShown()
	{
		return mIsSDCardFullShown;
	}

	/**
	 * Show sdcard full dialog.
	 */
	public void showSDCardFullDialog()
	{
		// Shown once until the next onResume resets the flag, however many times this is called.
		if(!mIsSDCardFullShown)
		{
			mIsSDCardFullShown=true;
			final AlertDialog sdcardFullNotificationDialog =
			    new AlertDialog.Builder(this).create();
	
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				sdcardFullNotificationDialog.setIconAttribute(
					android.R.attr.alertDialogIcon);
			}
			sdcardFullNotificationDialog.setTitle(R.string.
					dialog_sd_card_memoryenoughstore_title);
			sdcardFullNotificationDialog.setMessage(this.getString(
					R.string.dialog_sd_card_memoryenoughstore_msg));
			
			sdcardFullNotificationDialog.setButton(
				Dialog.BUTTON_POSITIVE, this.getString(R.string.close), 
				new BaseDismissDialogListener(this));
			sdcardFullNotificationDialog.show();
		}
	}

	/**
	 * Go offer activity.
	 */
	public void goOfferActivity()
	{
		startActivity(Intents.offerIntent);
		overridePendingTransition(R.anim.fade_in_1s, R.anim.fade_out_100ms);
	}

	
	/**
	 * Send message.
	 * 
	 * @param msg
	 *            the msg
	 */
	public void sendMessage(int msg)
	{
		sendMessage(msg, 0, 0, null);
	}

	/**
	 * Send message.
	 * 
	 * @param msg
	 *            the msg
	 * @param arg1
	 *            the arg1
	 */
	public void sendMessage(int msg, int arg1)
	{
		sendMessage(msg, arg1, 0, null);
	}
	
	/**
	 * Send message.
	 * 
	 * @param msg
	 *            the msg
	 * @param arg1
	 *            the arg1
	 * @param arg2
	 *            the arg2
	 * @param o
	 *            the o
	 */
	public void sendMessage(int msg, int arg1, int arg2, Object o)
	{
		/*
		 * If we do not have a particular dedicated Handler, we dispatch
		 * the message to the default Handler.
		 */
		if(mNewHandler == null)
		{
			// Config results arrive as message 3000 for success and 3010 for failure, with the
			// error code in arg1.
			mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(msg,arg1,arg2,o));
		}
		else
		{
			mNewHandler.sendMessage(mNewHandler.obtainMessage(msg,arg1,arg2,o));
		}
	}

	/**
	 * Config load error.
	 * 
	 * @param errorCode
	 *            the error code
	 */
	@Override
	public void onConfigLoadError(int errorCode) {
		cleanWhenLoadConfigReturn();
		sendMessage(3010, errorCode);
	}

	@Override
	public void onConfigLoadFinishedWError() {
		cleanWhenLoadConfigReturn();
		// -1 marks a load that finished with an error but no error code.
		sendMessage(3010, -1);
	}
	
	@Override
	public void onConfigLoaded() {
		cleanWhenLoadConfigReturn();
		sendMessage(3000);
	}
	
	private void cleanWhenLoadConfigReturn() {
		// Unregistered first, so a later load started elsewhere does not deliver another callback
		// to this activity.
		unregisterConfigListener();
		if(mIsHideProgressAfterConfigLoaded) {
			dismissActivityProgressDialog();
		}
	}

	/**
	 * Regiters this activity to listen for configuration changes in the session
	 * manager.
	 * 
	 * @param targetHandler
	 *            the target handler
	 */
	public final synchronized void registerConfigListener(Handler targetHandler) {
		// The target handler is replaced even when already registered. Null routes the results to
		// mDefaultHandler.
		mNewHandler = targetHandler;
		// When mIsListenConfiguration is false, this activity is never added as a listener.
		if(mIsListenConfiguration && !mIsConfigurationListenerRegisted){
			mIsConfigurationListenerRegisted = true;
			SessionManager.getInstance().addConfigListener(this);
		}
	}
	
	public final synchronized void unregisterConfigListener() {
		if(mIsConfigurationListenerRegisted){
			SessionManager.getInstance().removeConfigListener(this);
			mIsConfigurationListenerRegisted = false;
		}
	}

	/**
	 * Shows a warning dialog on the UI thread.
	 * 
	 * @param titleId the warning dialog title resource id, or a negative value for the default title
	 * @param msgId the warning dialog message resource id
	 */
	public void showWarnDialog(int titleId, int msgId){
		// A negative titleId selects the default warning title.
		titleId = (titleId < 0)? R.string.dialog_warning_title : titleId;
    	// Posted to the UI thread, so this may be called from any thread.
    	runOnUiThread(new BaseShowDialogTask(this, msgId, titleId));
	}
    
	/**
	 * Show and run a version not supported dialog task.
	 */
	public void showVersionNotSupportDialog(){
		runOnUiThread(new BaseShowDialogRunnable(this));
	}

	
	/**
	 * Try upgrade.
	 */
	public void tryUpgrade() {
		showActivityProgressDialog();
		mIsHideProgressAfterConfigLoaded = true;
		mNextActivity = 6;
		registerConfigListener(mDefaultHandler);

		loadConfigAsync();
	}

	@Override
	public void onConnectionLost() {
		//Base Implementation - does nothing. Let the subclasses implement this if needed
	}
	
	@Override
	public void onWifiConnectionLost() {
		//Base Implementation - does nothing. Let the subclasses implement this if needed
	}
	
	
	/**
	 * Change the locale based on passed in locale code string.
	 *   
	 * @param localeCode the name the locale as a code format (e.g. en_US)
	 */
	public void setCurrentLocale(String localeCode){
		// The override is ignored when it matches the device locale (e.g. "en_US" against
		// Locale.getDefault() "en_US"), or when this activity is neither Marker nor ViewCallbacks.
		// In that case the device locale is recorded and restored.
		String deviceLocale = Locale.getDefault().toString();

		//This will ignore the locale override if it matches the device locale
		if(localeCode != null && (this instanceof Marker || this instanceof ViewCallbacks)
				&& !localeCode.equalsIgnoreCase(deviceLocale)){
			mDisplayLocaleCode = localeCode;
			
			Configuration config = getResources().getConfiguration();
			if(config != null){
				Locale activityLocale = getLocaleFromCode(mDisplayLocaleCode);
				if(activityLocale != null){
					config.locale = activityLocale;
				}else{
					String msg = "Could not get locale from locale code '" + mDisplayLocaleCode + "'.";
				}
			    // Applied even when the code could not be parsed, in which case the configuration
			    // keeps its previous locale.
			    getBaseContext().getResources().updateConfiguration(config,
			            getResources().getDisplayMetrics());
			}
		}else{
			mDisplayLocaleCode = deviceLocale;
			setDefaultLocale();
		}

	}
	
	/**
	 * Get the locale based on passed in locale code string.
	 * 
	 * @param localeCode the name the locale as a code format (e.g. en_US)
	 * @return the Locale object, or null if localeCode is null or empty
	 */
	public static Locale getLocaleFromCode(String localeCode){
		Locale result = null;
		// A non-empty code must contain '_' followed by text, or indexing element 1 throws.
		if(localeCode != null && localeCode.length() > 0){
			if(localeCode.equalsIgnoreCase("jp_JA")){
				localeCode = "ja_JP";
			}else if(localeCode.equalsIgnoreCase("kr_KR")){
				localeCode = "ko_KR";
			}
			// For example "jp_JA" is remapped to "ja_JP" and becomes Locale("ja", "JP"), and
			// "EN_us" becomes Locale("en", "US").
			String[] localeComponents = localeCode.split("_");
			result = new Locale(localeComponents[0].toLowerCase(), localeComponents[1].toUpperCase());
		}
		return result;
	}
	
	/**
	 * Loads system default locale for this activity.
	 */
	public void setDefaultLocale(){
		Configuration config = getResources().getConfiguration();
		if(config != null){
			config.locale = Locale.getDefault();
		    getResources().updateConfiguration(config,
			getResources().getDisplayMetrics());
		}
	}
	/**
	 * check connetion.
	 * 
	 * @return true, if successful
	 */
	protected boolean checkConnection() {
		if (DeviceInfo.isNetworkConnected()) {
			return true;
		}
		return false;
	}
	
	public void showOfflineMessage(){
		ActivityNetworkUtil.isOfflineAndShowDialog(this);
	}
	
	/**
	 * If the a connection is available then result will be True.
	 * If a connection is not available, then result will be false
	 * 
	 * AND, if connection is not available an offline message will 
	 * be shown to the user.
	 * 
	 * @return result
	 */
	public boolean checkHasConnectionOrShowOfflineMessage() {
		boolean result = !ActivityNetworkUtil.isOfflineAndShowDialog(this);
		
		return result;
	}
	
	/**
     * Checks if the user isn't signed in, goWelcome 
     * 
     * @return boolean
     */
    public boolean checkSignInOrGoWelcome() {
        boolean hasSession = SessionManager.getInstance().hasSession(); 
        if(!hasSession){
            goWelcome();
        }
		return hasSession;
	}
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one item is saved, in this priority order: international store dialog, options
		// menu, manage tips, sign-out, and otherwise the stand id. Restoring checks the same
		// order.
		if (mInternationalStoreView != null && mInternationalStoreView.isShowing()){
			outState.putBoolean(INTERNATIONAL_SHOP_SHOWN, mInternationalStoreView.isShowing());
			outState.putString(INTERNATIONAL_SHOP_CURRENT_STANDID, mNewsStandId);
		} else if (mIsOptionMenuDisplayed) {
			outState.putBoolean(OPTION_MENU_IS_VISIBLE, mIsOptionMenuDisplayed);
		} else if (mIsManageTipsDisplayed) {
			outState.putBoolean(MANAGE_TIPS_IS_VISIBLE, mIsManageTipsDisplayed);
		} else if (mIsSignOutDisplayed) {
			outState.putBoolean(SIGN_OUT_IS_VISIBLE, mIsSignOutDisplayed);
		} else {
			// This id is saved only when none of the dialogs above was showing. handleSavedState
			// compares it with the current newsstand.
			final String standId = DownloadManager.getCacheDir();
			if (standId != null) {
				outState.putString(NEWS_STAND_ID, standId);
			}
		}
	}

	/**
	 * Restore UI state from the savedInstanceState.
	 * 
	 * @param savedInstanceState
	 *            Bundle in which the data is stored
	 */
	private void handleSavedState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {

			// Keeps the keyboard as it was instead of reopening it after recreation.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			
			// A shop screen other than ShopMainActivity closes itself when the saved newsstand
			// differs from the current one, or when the newsstand is now null. A missing saved id
			// never closes it.
			final String newsStandId = SessionManager.resolveNewsstandId(); 
			final String preStandId = savedInstanceState
					.getString(NEWS_STAND_ID);
			
			String msg = "handleSavedState() - newsStandId = " + newsStandId + ", preStandId = " + preStandId;
			//For the shop the check is against news stand ID, except for ShopMainActivity itself
			if(this instanceof ViewCallbacks && !(this instanceof ShopMainActivity) &&
			   ((newsStandId == null && preStandId != null) || 
					(newsStandId != null && preStandId != null && !newsStandId.equalsIgnoreCase(preStandId)))){
				finish();
			} else {
				boolean isHandled;
				
				/* If user was viewing the international store dialog, prompt him again */
				isHandled = savedInstanceState
						.getBoolean(INTERNATIONAL_SHOP_SHOWN, false);
				
				// The first flag found wins, and later checks are skipped once isHandled is true.
				if (isHandled) {
					String standId = savedInstanceState.getString(INTERNATIONAL_SHOP_CURRENT_STANDID);
					startInternationalStores(standId);
				}
				
				if (!isHandled &&
					savedInstanceState.getBoolean(OPTION_MENU_IS_VISIBLE, false)) {
					/* If the options menu was open, open it again */
					mShouldOpenMenu = true;
					isHandled = true;
				}
				
				if (!isHandled &&
					savedInstanceState.getBoolean(MANAGE_TIPS_IS_VISIBLE, false)) {
					goManageTips();
					isHandled = true;
				}
				
				if(!isHandled){
					if(savedInstanceState.getBoolean(SIGN_OUT_IS_VISIBLE, false)){
						goSignOut();
						isHandled = true;
					}
					
				}
			}
		}
	}
	
	public void setIsSignOutDisplayed(boolean signOutDisplayed){
		mIsSignOutDisplayed = signOutDisplayed;
	}
	
	public static void setInLibrarySection(){
		ViewModeState.setModeTwo();
	}
	
	public static void setInShopSection(){
		ViewModeState.setModeThree();
	}
	
	public static void setInExploreSection(){
		ViewModeState.setModeOne();
	}

	protected void showError(int stringId) {		
		runOnUiThread(new BaseWarningDialogTask(this, stringId));
		
	}

	/**
	 * Returns null below Honeycomb. Callers must check for null.
	 */
	@Override
	public ActionBar getActionBar(){
        //Returns null on pre-honeycomb devices
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? null : super.getActionBar();
	}
	
	protected void webTrendsForShopSearch() {
        com.webtrends.mobile.analytics.f wt = com.webtrends.mobile.analytics.f.b();

        try {
        	HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("WT.cg_n", "Shop");
			parameters.put("WT.ev", "view");
			
			// WT.rv is "1" with a current session and "0" without. WT.dcsvid is added only when a
			// session exists.
			if (SessionManager.getInstance().getCurrentSession() != null) {
				parameters.put("WT.rv", "1");
			} else {
				parameters.put("WT.rv", "0");
			}
			if (Navigator.isLandscape(getBaseContext())) {
				parameters.put("WT.mo_or", "Landscape");
			} else if(!Navigator.isLandscape(getBaseContext())) {
				parameters.put("WT.mo_or", "Portrait");
			} else {
				parameters.put("WT.mo_or", "Invalid Orientation");
			}			
			parameters.put("WT.tx_e", "v");
			if (SessionManager.getInstance().getCurrentSession() != null) {
				parameters.put("WT.dcsvid", SessionManager.getInstance().getCurrentSession().getExtra());
			}
			SessionManager.getInstance();
			parameters.put("WT.z_newss", SessionManager.getNewsstandIdString());
			
			String uri = "/shop/search";
			String title = "Shop Search";
			wt.b(uri, title, parameters);

        } catch (com.webtrends.mobile.analytics.w e) {
        }
      
    }
	/** Returns if a progress bar is currently showing 
	 * @return true if a progress bar is showing, false if not */
	public boolean isProgressBarShowing() {
		return mIsShowingProgressDiag;
	}

	/** Returns whether the app is currently offline.
	 * @return true if the app is currently offline, false if it is not
	 */	
	public boolean isOffline() {
	    return ActivityNetworkUtil.isOffline((Context) this);
	}
}
