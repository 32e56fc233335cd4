/*
 * Holds one process-wide session and configuration object that other code reaches through
 * getInstance. loadConfigSync fetches server configuration into an AppLinks object, builds a
 * sorted locale lookup from catalog entries, and tells registered ConfigLoadListeners the outcome.
 * The login, registration and device-removal methods call ErrorReporter and report results to the
 * caller as Handler messages with integer codes; the *Async variants run task objects on new
 * threads. Credentials and per-user profile entries are kept encrypted via StringCrypto in the
 * "users" preferences, with a legacy-key fallback that migrates entries when read. Locale and
 * newsstand overrides use a separate preferences file, and the rating-prompt counters use a third.
 */
package com.calnovo.samsung.android.config;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.StackWidgetProvider;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.AuthenticateResponse;
import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.api.model.ConfigResponse;
import com.calnovo.samsung.android.api.model.EmptyResponse;
import com.calnovo.samsung.android.api.model.RegisterResponse;
import com.calnovo.samsung.android.crypto.StringCrypto;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.service.ListenerRegistry;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SessionManager
{
    public static String cachedString;

    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * A prompt is considered only when the use count is a multiple of this value, e.g. on uses 10,
     * 20 and 30.
     */
    private final int   reviewThreshold = 10;
    /**
     * Upper bound on the stored prompt count; once incrementReviewPrompts has raised it to 3,
     * checkUserReview always refuses.
     */
    private final int   maxReviewPrompts = 3;
    /**
     * The keys from here to marketRatingKey address entries in the preferences file named by
     * marketRatingKey.
     */
    private final String usesKey = "nUses";
    private final String reviewedKey = "bReviewed";
    private final String reviewPromptsKey = "nReviewPrompts";
    private final String marketRatingKey = "market_rating";

    /**
     * Zero until initSharedPreferences runs, and 0 % 10 == 0, so a checkUserReview call made
     * before initialisation passes the modulus test.
     */
    private int     usesCount = 0;
    private boolean reviewed               = false;
    private int     reviewPrompts = 0;
    /**
     * In memory only: set when message 59 is sent and cleared by resetReviewPrompt, so a second
     * check before the prompt is handled reports 60.
     */
    private boolean reviewPromptPending    = false;

    /**
     * Clears only the pending flag; the argument does not affect the result.
     */
    public final void resetReviewPrompt(boolean b) {
        reviewPromptPending = false;
    }

    // Sends 59 when the rating prompt may be shown, 60 otherwise.
    public final void checkUserReview(Handler handler) {
        boolean allowPrompt;

        SessionManager.class.getSimpleName();
        String.format("checkUserReview bReviewed:%s, nUses:%d, NREVIEWTHRESHOLD:%d, mod:%d",
                (reviewed? "yes" : "no" ),
                usesCount,
                reviewThreshold,
                (usesCount % reviewThreshold));

        // Checks run in this order: already reviewed, use count not a multiple of the threshold,
        // prompt cap reached, then network, config and pending state, then whether the market URL
        // can be opened. Example: reviewed false, usesCount 20, reviewPrompts 1 passes the first
        // three checks and reaches the network test.
        if (reviewed) {
            SessionManager.class.getSimpleName();
            allowPrompt = false;
        }
        else if (usesCount % reviewThreshold != 0) {
            SessionManager.class.getSimpleName();
            allowPrompt = false;
        }
        else if (reviewPrompts >= maxReviewPrompts) {
            SessionManager.class.getSimpleName();
            allowPrompt = false;
        }
        else {
            // A null NetworkInfo means there is no active network, which refuses the prompt just
            // as a disconnected one does.
            NetworkInfo networkInfo = ((ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected() || config == null || reviewPromptPending)  {
                SessionManager.class.getSimpleName();
                allowPrompt = false;
            } else if (config != null) {
                Context context = App.getAppContext();
                if (config != null) {
                    PackageManager manager = context.getPackageManager();

                    String strUri = config.marketUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUri));
                    // Lists the activities able to open the market URL; an empty list means
                    // nothing on the device can show the rating page, so the prompt is refused.
                    List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    allowPrompt = (infos.size() != 0);
                    if (!allowPrompt) {
                        SessionManager.class.getSimpleName();
                    }

                } else {
                    allowPrompt = true;
                }
            } else  {
                allowPrompt = true;
            }
        }

        if (allowPrompt) {
            SessionManager.class.getSimpleName();
            // Set before the message is sent, so a handler that calls checkUserReview again while
            // handling 59 gets 60.
            this.reviewPromptPending = true;
            handler.sendMessage(handler.obtainMessage(59));
        } else {
            handler.sendMessage(handler.obtainMessage(60));
        }
    }

    /**
     * Each call counts one app use: it reloads all three counters from storage and writes back the
     * use count plus one. Example: stored nUses 9 becomes 10, so the next checkUserReview passes
     * the modulus test.
     */
    public final void initSharedPreferences(){
        SessionManager.class.getSimpleName();
        String.format("initSharedPreferences on entry nUses:%d", usesCount);

        prefs = App.getAppContext().getSharedPreferences(marketRatingKey, 0);
        usesCount = prefs.getInt(usesKey, 0);
        reviewed = prefs.getBoolean(reviewedKey, false);
        reviewPrompts = prefs.getInt(reviewPromptsKey, 0);
        ++usesCount;
        // commit writes synchronously, so the new count is on disk before the method returns.
        prefs.edit().putInt(usesKey, usesCount).commit();

        SessionManager.class.getSimpleName();
        String.format("initSharedPreferences stored new nUses:%d", usesCount);
    }

    /**
     * Persists the reviewed flag as true; from then on checkUserReview refuses at its first test
     * on this instance and after any later initSharedPreferences.
     */
    public final void markReviewed() {
        prefs = App.getAppContext().getSharedPreferences(marketRatingKey, 0);
        reviewed = prefs.getBoolean(reviewedKey, false);
        reviewed = true;
        prefs.edit().putBoolean(reviewedKey, reviewed).commit();
    }

    /**
     * Adds one to the stored count, not the in-memory one, so the stored value is authoritative
     * even if initSharedPreferences has not run.
     */
    public final void incrementReviewPrompts() {
        prefs = App.getAppContext().getSharedPreferences(marketRatingKey, 0);
        reviewPrompts = prefs.getInt(reviewPromptsKey, 0);
        ++reviewPrompts;
        prefs.edit().putInt(reviewPromptsKey, reviewPrompts).commit();
    }

    /**
     * Does nothing before a config exists. FLAG_ACTIVITY_NEW_TASK is required because the activity
     * is started from the application context rather than from an Activity.
     */
    public final void openMarketRating() {
        if (config != null) {
            String strUri = config.marketUrl;
            Uri uri = Uri.parse(strUri);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(goToMarket);
        }
    }

    /**
     * Created lazily in getInstance without locking; every static helper below goes through it.
     */
    private static SessionManager instance = null;
    /**
     * Raw list of CatalogItem guarded by its own monitor; loadConfigSync clears it before fetching
     * and sorts it afterwards, so its items must be mutually comparable or Collections.sort throws
     * ClassCastException.
     */
    private static List configEntries = new ArrayList();
    /**
     * Maps each catalog sort key to its code; rebuilt under its own lock when the locale lists are
     * first built.
     */
    public  static Map  configMap  = new HashMap();
    /**
     * Sort keys in sorted order, so index i here matches the i-th sorted catalog entry;
     * getLocaleIndex searches it.
     */
    public static CharSequence[] localeNames = null;


    /**
     * Handle to the rating-counter preferences, reassigned by each method that reads or writes
     * those counters.
     */
    private SharedPreferences prefs;

    /**
     * Records the device locale when the instance is first made; a null or blank value leaves
     * locale null, which makes isLocaleChanged report true until loadConfigSync records
     * Locale.getDefault().
     */
    public static SessionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SessionManager();

            String locale = DeviceInfo.getCurrentLocale();

            if( null == locale|| 0 >= locale.trim().length())
            {
                instance.locale = null;
            }
            else
            {
                instance.locale = new Locale(DeviceInfo.getCurrentLocale());
            }
        }

        return instance;
    }

    /**
     * True only after a loadConfigSync whose response carried every required field;
     * loadConfigAsync resets it to false before starting its thread.
     */
    private boolean configLoaded;
    /**
     * Lazily read from preferences by getCurrentSession; replaced by the login, registration and
     * device-removal paths and cleared by logout.
     */
    private ResolvedLink currentSession;
    /**
     * Set only by a known-code ServerException in loadConfigSync and stays true for the instance's
     * lifetime, changing how notifyConfigListeners reports later failures.
     */
    private boolean configFailed = false;
    private String overrideLocale;
    /**
     * Null until the first loadConfigSync; several methods treat null as "no configuration" and
     * skip their work.
     */
    private AppLinks config = null;
    /**
     * Locale in effect when configuration was last loaded, compared by isLocaleChanged.
     */
    private Locale locale;

    /**
     * Guarded by loadingLock; loadConfigAsync sets it so a second call returns null instead of
     * starting another thread.
     */
    volatile Boolean loadingFlag = false;
    private final Object loadingLock = new Object();

    /**
     * Holds both plain observers and ConfigLoadListeners; notifyConfigListeners picks out only the
     * ConfigLoadListener instances.
     */
    private final ListenerRegistry listeners = new ListenerRegistry();

    public final boolean isConfigLoaded()
    {
        return configLoaded;
    }

    public final boolean isLoadingConfig()
    {
        // Monitors are reentrant, so loadConfigAsync can call this while already holding
        // loadingLock.
        synchronized (loadingLock)
        {
            return loadingFlag;
        }
    }
    /**
     * addIfAbsent keeps an object from being registered twice; addConfigListener below does the
     * same but also ignores null.
     */
    public final void addObserver(Object obj) {
        listeners.addIfAbsent(obj);
    }
    public final void removeObserver(Object obj) {
        listeners.removeItem(obj);
    }
    public final void addConfigListener(ConfigLoadListener cll)
    {
        if (cll != null)
        {
            listeners.addIfAbsent(cll);
        }
    }
    public final void removeConfigListener(ConfigLoadListener cll)
    {
        if (listeners != null && cll != null)
        {
            listeners.removeItem(cll);
        }
    }
    /**
     * When nothing is stored the result stays null, so every later call reads preferences again
     * until a session exists.
     */
    public final ResolvedLink getCurrentSession()
    {
        if (currentSession == null) {
            SessionManager.class.getSimpleName();
            currentSession = loadStoredSession();
        }
        return currentSession;
    }
    public final String getOverrideLocale()
    {
        // Without a chosen store the device's locale applies (the dashboard builds a Locale of it).
        return overrideLocale != null ? overrideLocale : DeviceInfo.getCurrentLocale();
    }
    /**
     * True when no locale was recorded or the system default has changed since, e.g. the recorded
     * locale is en_US and the user switches the device to fr_FR.
     */
    private boolean isLocaleChanged() {
        return locale == null || !locale.equals(Locale.getDefault());
    }
    /**
     * Reduces to: connected and (config not loaded, or checkLocale and the locale changed).
     * Example: connected, loaded, checkLocale false gives false; offline always gives false.
     */
    public final boolean isConfigReloadNeeded(boolean checkLocale) {
        if (DeviceInfo.isNetworkConnected() && (
                !configLoaded ||
                        (checkLocale && (
                                !checkLocale || isLocaleChanged()))))
        {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Makes the sorted locale lists get built only once per instance, on the first successful
     * load; later loads refill configEntries but leave localeNames and configMap as they were.
     */
    private boolean localeListsBuilt = false;

    public static void addConfigEntry(CatalogItem ci) {
        synchronized (configEntries) {
            configEntries.add(ci);
        }
    }
    public static void clearConfigEntries() {
        synchronized (configEntries) {
            configEntries.clear();
        }
    }

    /**
     * Returns the live list itself, so the lock covers only the return; a caller iterating it must
     * synchronize on the list.
     */
    public static List getConfigEntries() {
        synchronized (configEntries) {
            return configEntries;
        }
    }
    /**
     * Scans every name without stopping, so with duplicates the last match wins; returns -1 when
     * localeNames is null, empty or has no match. Example: names [A, B, A] and "A" give 2.
     */
    public static int getLocaleIndex(String str)  {
        String message = "getIndexOfLocaleName(" + str + ")";

        int index = -1;
        if(localeNames != null && 0< localeNames.length)
        {
            for (int i = 0; i < localeNames.length; i++) {
                if (localeNames[i].equals(str)) {
                    index = i;
                }

            }
        }
        return index;
    }

    /**
     * Blocking network call, synchronized on the instance so two loads never interleave; it must
     * run off the main thread. Fields present in the response are copied even when others are
     * missing, and listeners are notified whatever the outcome.
     */
    public final synchronized void loadConfigSync() {
        boolean validConfig = true;

        if (config == null) {
            config = new AppLinks();
        }

        // Cleared before the fetch, so the list holds only entries added during this load.
        SessionManager.clearConfigEntries();
        // Captured before the fetch, so the locale recorded is the one in effect when the load
        // began.
        Locale userLocale =  Locale.getDefault();
        try
        {
            ConfigResponse configResponse = ErrorReporter.fetchConfig();
            if (configResponse != null) {
                // Set from the error code even when all other fields are present.
                config.versionNotSupported =
                        "APP_VERSION_NOT_SUPPORTED".equals(configResponse.getErrorCode());

                // The base, commerce, FAQ, forgot-password and legal URLs and the extra values are
                // required; any one missing leaves configLoaded false. The rate-app URL is
                // optional.
                if (configResponse.getBaseUrl() != null) {
                    config.newsstandId = configResponse.getBaseUrl();
                } else {
                    validConfig = false;
                }
                if (configResponse.getCommerceUrl() != null) {
                    config.browseUrl = configResponse.getCommerceUrl();
                    // Example: commerce URL "host/m/browse/x" gives mobileBaseUrl "host/m"; no
                    // "/browse/" after position 0 gives null.
                    config.mobileBaseUrl = stripBrowsePath(config.browseUrl);
                } else {
                    validConfig = false;
                }
                if (configResponse.getFaqUrl() != null) {
                    config.faqUrl = configResponse.getFaqUrl();
                } else {
                    validConfig = false;
                }
                if (configResponse.getForgotPasswordUrl() != null) {
                    config.forgotPasswordUrl = configResponse.getForgotPasswordUrl();
                } else {
                    validConfig = false;
                }
                if (configResponse.getLegalUrl() != null) {
                    config.legalUrl = configResponse.getLegalUrl();
                } else {
                    validConfig = false;
                }

                if (configResponse.getRateAppUrl() != null) {
                    config.marketUrl = configResponse.getRateAppUrl();
                }
                if (configResponse.getExtraValues() != null) {
                    // getInstance returns this same singleton, and asking it for the session may
                    // read the stored session from preferences first.
                    ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();
                    if (currentSession != null) {
                        currentSession.setParams(configResponse.getExtraValues());
                    }
                }else {
                    validConfig = false;
                }

                configLoaded = validConfig;

                this.locale = userLocale;
                // Holds the locale text, e.g. "en_US", which is also persisted below as
                // config_locale.
                config.userToken  = userLocale.toString();
                // Locale and newsstand id are persisted only on a complete load.
                if (configLoaded && config != null) {
                    SharedPreferences  preferences = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.config_overrides",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    if (preferences != null) {
                        editor = preferences.edit();
                        editor.putString("config_locale", config.userToken);
                        editor.putString("config_newsstandid", config.newsstandId);
                        editor.commit();
                    }
                }
                // Runs whenever a response arrived, complete or not.
                DeviceInfo.saveCurrentLocale();
            }

        }
        catch (ServerException e2)
        {
            e2.printStackTrace();

            // Only known codes set the flags and get reported; an unknown code changes nothing, so
            // listeners then hear onConfigLoadError unless an earlier failure already set
            // configFailed.
            if( ServerException.isKnownCode( e2.getDetail()))
            {
                config.versionNotSupported =
                        "APP_VERSION_NOT_SUPPORTED".equals(e2.getDetail());

                ErrorReporter.report(e2);
                configFailed = true;
            }
        }
        finally {
            // Runs after success, a null response or a ServerException, and before any other
            // exception propagates, so listeners always hear once per load.
            if (listeners.instancesOf(ConfigLoadListener.class).size() > 0) {
                notifyConfigListeners();
            }
        }

        String newLogMessage = null;
        if (configLoaded && !localeListsBuilt) {
            localeListsBuilt = true;

            // sort the entries first
            int index = 0;
            synchronized(configMap) {
                // Sorted before the names are copied so localeNames comes out in order.
                Collections.sort(configEntries);
                Iterator iterator = configEntries.iterator();

                localeNames = new CharSequence[configEntries.size()];

                configMap.clear();
                CatalogItem ci;
                while (iterator.hasNext()) {
                    ci= (CatalogItem)iterator.next();
                    // A duplicate sort key overwrites the earlier code in configMap while
                    // localeNames keeps both, so the two can differ in length.
                    configMap.put(ci.getSortKey(), ci.getCode());
                    localeNames[index] = ci.getSortKey();
                    ++index;
                }
            }
        }
        SessionManager.class.getSimpleName();
        newLogMessage = "loadConfigSync() finished, mConfigLoaded = " + configLoaded;
    }

    /**
     * Returns null without starting anything when a load is already in progress; otherwise clears
     * configLoaded first, so isConfigLoaded reports false while the thread runs.
     */
    public final Thread loadConfigAsync() {
        synchronized (loadingLock)
        {
            if (isLoadingConfig() == true) {
                return null; 
            }
            loadingFlag = true;
        }

        configLoaded = false;

        Thread t = new Thread(new ConfigResetTask(this));
        t.start();
        return t;
    }

    /**
     * Reads the stored user choice into the static AppLinks.sVersion on every call, overwriting
     * the cached value, with null when nothing is stored.
     */
    public static String getUserNewsstandId() {
        SharedPreferences  preferences = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.config_overrides",
                Context.MODE_PRIVATE);
        if (preferences != null) {
            AppLinks.sVersion = preferences.getString("usernewsstandid", (String)null);
        }
        return AppLinks.sVersion;
    }
    /**
     * Returns the static value without touching preferences, so it is null until
     * getUserNewsstandId or setUserNewsstandId has run.
     */
    public static String getCachedNewsstandId() {
        return AppLinks.sVersion;
    }
    /**
     * userLocale must be non-null, because setLocaleOverride calls toString on it; the locale is
     * stored before the id.
     */
    public static void setUserNewsstandId(String s, String userLocale) {

        getInstance().setLocaleOverride(userLocale);

        AppLinks.sVersion = s;
        SharedPreferences  preferences = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.config_overrides",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (preferences != null) {
            editor = preferences.edit();
            editor.putString("usernewsstandid", AppLinks.sVersion);
            editor.commit();
        }
    }

    /**
     * Priority is loaded, then failed, then the maintenance message; a load that both succeeds and
     * follows an earlier known-code failure still reports onConfigLoaded.
     */
    private void notifyConfigListeners() {
        for (ConfigLoadListener cll : (List<ConfigLoadListener>) listeners.instancesOf(ConfigLoadListener.class)) {
            if (configLoaded) {
                cll.onConfigLoaded();
    		} else if (configFailed) {
                cll.onConfigLoadFinishedWError();
    		} else {
                cll.onConfigLoadError(R.string.service_maintenance);
    		}
	    }
    }
    public final AppLinks getConfig() {
        return config;
    }

    /**
     * Blocking call. Messages: 7 for an unknown server error, 10 when the system is unavailable, 8
     * with the response before its status is read, then 0 for success, 2 when the device limit is
     * reached, 1 for any other failure. Known-code exceptions other than SYSTEM_NOT_AVAILABLE are
     * reported and send no message.
     */
    public final void loadSession(Handler handler, String memberId, String password) {
        Message mes;
        AuthenticateResponse swlResp;
        try
        {
            swlResp = ErrorReporter.authenticate(memberId, password);
        }
        catch (ServerException re)
        {
            re.printStackTrace();

            if( ServerException.isKnownCode( re.getDetail()))
            {
                if ("SYSTEM_NOT_AVAILABLE".equals(re.getDetail()))
                {
                    handler.sendMessage(handler.obtainMessage(10, null));
                    return;
                }
                ErrorReporter.report(re);
                return;
            }
            handler.sendMessage(handler.obtainMessage(7, null));
            return;
        }

        // Show ad message while talking to network...
        handler.sendMessage(handler.obtainMessage(8, swlResp));

        if (swlResp.getStatus() == 1)
        {
            // The session is saved before message 0 is sent, so the handler already finds it
            // persisted.
            currentSession = new ResolvedLink(memberId, password, null, swlResp.getProfileId(), swlResp.getEntries());
            saveSession( currentSession );

            handler.sendMessage(handler.obtainMessage(0, swlResp));
        }
        else if (swlResp.getStatus() == 0 && swlResp.getErrorCode().equals("SYSTEM_NOT_AVAILABLE"))
        {
            handler.sendMessage(handler.obtainMessage(10, swlResp));
        }
        else if (swlResp.getErrorCode().equals("MAX_USER_DEVICES_REACHED"))
        {
            handler.sendMessage(handler.obtainMessage(2, swlResp));
        }
        else
        {
            handler.sendMessage(handler.obtainMessage(1, swlResp));
        }
    }

    /**
     * Clears the three main stored keys but keeps the per-user entries, which is what lets
     * loginWithCredentials succeed later without the network.
     */
    public final void logout() {
        saveSession(null);
        currentSession = null;
        Navigator.reset();
    }

    /**
     * The same inputs always give the same 64-character lowercase hex digest, which the per-user
     * preference keys depend on.
     */
    public static String saltedHash(String username, String password) {
        return SessionManager.sha256Hex(username + "SALT_PLACEHOLDER" + password);
    }

    static String sha256Hex(String s) {
        String digest = null;
        try {
            MessageDigest digester  = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, UTF-8 on Android.
            byte[] digestData = digester.digest(s.getBytes());
            // Signum 1 reads the digest as a positive number; toString(16) then drops any leading
            // zero digits.
            BigInteger bi = new BigInteger(1,digestData );
            digest = bi.toString(16);
            // Example: a 62-character hex result takes substring(62) of the padding, i.e. two
            // zeros, giving 64 characters.
            digest = "0000000000000000000000000000000000000000000000000000000000000000".substring(digest.length()) + digest; //put in leading zeroes
        } catch (NoSuchAlgorithmException ex) {
            SessionManager.class.getSimpleName();
            ex.getMessage();
            // Null reaches the callers, which build keys from it.
            digest = null;
        }
        return digest;
    }

    /**
     * Key is the device-encrypted lower-cased member id followed by the second argument, so "Bob"
     * and "bob" give the same key; a null second argument yields a null key, and saveSession then
     * skips the per-user entries.
     */
    private static String buildUserKey(String memberId, String password) {
        String userKey = null;
        if ( password != null) {
            String lowerMemberId = StringCrypto.encryptForDevice(memberId.toLowerCase());
            
            StringBuffer keyBuff = new StringBuffer(lowerMemberId);
            keyBuff.append(password);
            userKey = keyBuff.toString();
        }
        return userKey;
    }

    /**
     * Returns null when any stored value is missing, any has odd length, the member id contains
     * "@", or no per-user entry exists under either the current or the legacy key.
     */
    private static ResolvedLink loadStoredSession() {
        String rawMemberId = null;
        String rawPassword = null;
        boolean oldEncoding = false;
        ResolvedLink swl = null;

        SharedPreferences userPrefs = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.users",
                                                                           Context.MODE_PRIVATE);
        rawMemberId = userPrefs.getString("username", null);
        rawPassword = userPrefs.getString("password", null );
        String rawProfileId = userPrefs.getString("profileId",  null);
        
        if ( rawMemberId != null && rawPassword != null && rawProfileId != null
                && rawMemberId.length() % 2 == 0
                && rawProfileId.length() % 2 == 0
                && rawPassword.length() % 2 == 0
                && !rawMemberId.contains("@")) {
            String memberId = StringCrypto.decryptForDevice(rawMemberId);
            // The password's key is the hash of the decrypted member id, so the member id must be
            // decrypted first.
            String password = StringCrypto.decrypt(rawPassword, sha256Hex(memberId));
            String profileId = StringCrypto.decryptForDevice(rawProfileId);

            // Finding an entry under this key confirms the current encoding decrypted the values;
            // a miss falls through to the legacy scheme.
            String userKey = buildUserKey(memberId, saltedHash(memberId, password) );

            String location = userPrefs.getString(userKey, null);
            if (location == null) {
                // try the previous encryption method
                memberId = StringCrypto.decrypt(rawMemberId, "LEGACY_KEY_PLACEHOLDER");
                profileId = StringCrypto.decrypt(rawProfileId, "LEGACY_KEY_PLACEHOLDER");
                password = StringCrypto.decrypt(rawPassword, sha256Hex(memberId));
                
                StringBuffer keyBuff = new StringBuffer(rawMemberId);
                keyBuff.append(saltedHash(memberId, password));
                userKey = keyBuff.toString();
                location = userPrefs.getString(userKey, null);
                if (location != null) {
                    // and delete old userpref entry
                    oldEncoding = true;
                    // Only the profile entry is removed, so the matching device-id entry read
                    // below is still present.
                    removeUserPref( userKey);
                }
            }

            if (location != null) {
                String userDeviceId = userPrefs.getString("userDeviceId." + userKey,  null);
                
                if (userDeviceId != null && 0 != userDeviceId.length()) {
                    if (oldEncoding == false) {
                        userDeviceId   = StringCrypto.decryptForDevice(userDeviceId  );
                    }
                    else {
                        userDeviceId   = StringCrypto.decrypt(userDeviceId,"LEGACY_KEY_PLACEHOLDER");
                    }
                }
                else {
                    userDeviceId = null;
                }

                // With a device id the session carries a params map holding email and
                // userDeviceId, the map saveSession reads back.
                if (userDeviceId != null && 0 != userDeviceId.length()) {
                    HashMap<String , String> uGroupHashMap = new HashMap<String , String>();
                    uGroupHashMap.put("email", memberId);
                    uGroupHashMap.put("userDeviceId", userDeviceId);
                    swl = new ResolvedLink(memberId, password, null, profileId, uGroupHashMap);
                }
                else {
                    swl = new ResolvedLink(memberId, password, null, profileId);
                }
                
                // Re-saves a migrated session so it is stored in the current encoding from now on.
                if (oldEncoding == true) {
                    saveSession( swl);
                }
            }
        }
        return swl;
    }
    
    /**
     * The member id and extra value are encrypted here; the getFallbackUrl value is stored as it
     * is. Per-user entries are keyed by buildUserKey of the name and getResolvedUrl.
     */
    public static void saveSession(ResolvedLink session) {
        SharedPreferences  userPrefs = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.users", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();


        if (session != null) {
            String ungroupedEmail = StringCrypto.encryptForDevice(session.getName());
            String ungroupedProfileID = StringCrypto.encryptForDevice(session.getExtra());
            String deviceId = null;

            // An empty or null params map, or a missing device id, gives null.
            deviceId = (session.getParams() == null || session.getParams().isEmpty() ? 
                    null : (String) session.getParams().get("userDeviceId"));

            String userDeviceId = (null != deviceId && deviceId.length() != 0 ? StringCrypto.encryptForDevice((String) session.getParams().get("userDeviceId"))
                    : null);
            editor.putString("username", ungroupedEmail );
            editor.putString("password", session.getFallbackUrl());
            editor.putString("profileId", ungroupedProfileID);

            // store the profile id and user device id under the user key
            String userKey = buildUserKey(session.getName(), session.getResolvedUrl());
            if (userKey!= null) {

                editor.putString(userKey, ungroupedProfileID);
                // Editor.putString with null is equivalent to remove, so a session without a
                // device id clears any earlier device-id entry.
                editor.putString("userDeviceId." + userKey, userDeviceId);
            }
        } else {
            // Null values remove these keys, which is why loadStoredSession then returns null.
            editor.putString("username", null);
            editor.putString("password", null);
            editor.putString("profileId", null);
        }
        editor.commit();
    }
    
    private static void removeUserPref( String userKey) {
        SharedPreferences  userPrefs = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.users", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.remove(userKey);
        editor.commit();
    }

    /**
     * Returns the stored value; overrideLocale changes only when one is stored, so an earlier
     * in-memory value survives a miss.
     */
    public final String loadLocaleOverride()
    {
        String locale = null;

        SharedPreferences  preferences = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.config_overrides",
                Context.MODE_PRIVATE);
        if (preferences != null) {
            locale = preferences.getString("locale", (String)null);
            if( null != locale)
            {
                overrideLocale = locale;
            }
        }

        return locale;
    }

    /**
     * locale must be non-null, since toString is called on it before storing.
     */
    public final void setLocaleOverride(String locale) {
        overrideLocale = locale;
        App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.config_overrides",
                Context.MODE_PRIVATE).edit().putString("locale", overrideLocale.toString()).commit();
    }

    /**
     * Uses no network: sends 0 and keeps the stored session, or sends 1 when none is stored; the
     * return value matches which message was sent.
     */
    public final boolean restoreSession(Handler handler) {
        ResolvedLink storedSession = loadStoredSession();
        Message msg = null;
        boolean authenticated = true;

        if (storedSession != null) {
            currentSession = storedSession;
            msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }
        else {
            msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
            authenticated = false;
        }
        return authenticated;
    }
        
    /**
     * Replays the stored name and getUrl value through loginAsync; without a stored session it
     * sends 1 at once.
     */
    public final void autoLogin(Handler handler) {
        ResolvedLink autologinSession = loadStoredSession();
        Message msg = null;
        if (autologinSession != null) {
            loginAsync(handler, autologinSession.getName(), autologinSession.getUrl());
        }
        else {
            msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
        }
    }
    /**
     * Offline check: the credentials are accepted only if this device holds a per-user entry for
     * that member id and salted hash, i.e. the user logged in here before. Sends 0 and saves the
     * session, or 11 when no entry exists.
     */
    public final boolean loginWithCredentials(Handler handler, String memberId, String password){
        SharedPreferences  userPrefs = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.users", Context.MODE_PRIVATE);
        String userKey = buildUserKey(memberId, saltedHash(memberId,password));
        String storedProfileId = userPrefs.getString(userKey, null);
        String uDeviceId = userPrefs.getString("userDeviceId."+userKey, null);

        Message msg;

        // try previous encryption method
        boolean oldEncoding = false;
        if (storedProfileId == null) {
            // Legacy key: lower-cased member id encrypted with the legacy key, followed by the
            // salted hash.
            String encryptedMemberId = StringCrypto.encrypt(memberId.toLowerCase(), "LEGACY_KEY_PLACEHOLDER");
            StringBuffer keyBuff = new StringBuffer(encryptedMemberId);
            keyBuff.append(saltedHash(memberId, password));
            userKey = keyBuff.toString();
            storedProfileId = userPrefs.getString(userKey, null);
            if (storedProfileId != null) {
                uDeviceId = userPrefs.getString("userDeviceId."+userKey, null);
                // and delete old userpref entry
                removeUserPref( userKey);
                oldEncoding = true;
            }
        }
        
        if ( storedProfileId != null ) {
            String profileId  = null;
            if (oldEncoding == true ) {
                profileId = StringCrypto.decrypt(storedProfileId, "LEGACY_KEY_PLACEHOLDER");
                if (uDeviceId !=  null && 0 != uDeviceId.length())
                {
                    uDeviceId = StringCrypto.decrypt(uDeviceId, "LEGACY_KEY_PLACEHOLDER");
                }
                else {
                    uDeviceId = null;
                }
            }
            else {
                profileId = StringCrypto.decryptForDevice(storedProfileId);
                if (uDeviceId !=  null && 0 != uDeviceId.length()) {
                    uDeviceId = StringCrypto.decryptForDevice(uDeviceId);
                }
                else {
                    uDeviceId = null;
                }
            }
            
            if (uDeviceId != null && 0 != uDeviceId.length()) {
                HashMap<String , String> uGroupHashMap = new HashMap<String , String>();
                uGroupHashMap.put("email", memberId);
                uGroupHashMap.put("userDeviceId", uDeviceId);
                currentSession = new ResolvedLink(memberId, password, null, profileId, uGroupHashMap);
            }
            else {
                currentSession = new ResolvedLink(memberId, password, null, profileId);
            }
            
            msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
            saveSession(currentSession);
            
            return true;
        }
        else {
            msg = handler.obtainMessage(11);
            handler.sendMessage(msg);
            return false;
        }
    }
    /**
     * Runs {@link #loadSession} on a new thread.
     */
    public final Thread loginAsync(Handler handler, final String memberId, final String password) {
        Thread t1=new Thread(new ConfigLoadTask(this, handler, memberId, password));
        t1.start();
        return t1;
    }
    
    /**
     * Blocking call. Messages: 3 for success, 10 when the system is unavailable, 4 for other
     * failures, 7 for an unknown server error; known-code exceptions are reported and send no
     * message.
     */
    public final void createAccount(Handler handler, String firstName, String lastName, String email, String password, boolean acceptsPartnerEmail, boolean always_force_subscribe_chkbox_checked) {
        Message mes;
        RegisterResponse swlResp;

        try
        {
            swlResp = ErrorReporter.register(email, password, firstName, lastName, acceptsPartnerEmail, always_force_subscribe_chkbox_checked);
        }
        catch (ServerException ce)
        {
            ce.printStackTrace();

            if( ServerException.isKnownCode( ce.getDetail()))
            {
                ErrorReporter.report(ce);
                return;
            }
            handler.sendMessage(handler.obtainMessage(7, null));
            return;
        }

        if (swlResp.getStatus() == 1)
        {
            // Message 3 is sent before saveSession, so the handler can run before the session is
            // persisted.
            currentSession = new ResolvedLink(email, password, null, swlResp.getProfileId(), swlResp.getProfileFields());
            mes = handler.obtainMessage(3, swlResp);
            handler.sendMessage(mes);
            saveSession(currentSession);
        }
        else if (swlResp.getStatus() == 0 && swlResp.getErrorCode().equals("SYSTEM_NOT_AVAILABLE"))
        {
            mes = handler.obtainMessage(10, swlResp);
            handler.sendMessage(mes);
        }
        else
        {
            mes = handler.obtainMessage(4, swlResp);
            handler.sendMessage(mes);
        }
    }
    /**
     * Runs {@link #createAccount} on a new thread.
     */
    public final Thread createAccountAsync(Handler handler, final String firstName, final String lastName, final String email, 
            final String password, final boolean acceptsPartnerEmail, final boolean always_force_subscribe_chkbox_checked) {
        Thread t1=new Thread(new ConfigFullLoadTask(this, handler, firstName, lastName,  email, password, 
                acceptsPartnerEmail,  always_force_subscribe_chkbox_checked));
        t1.start();
        return t1;
    }

    /**
     * Blocking call. Messages: 5 for success, 10 when the system is unavailable, 6 for other
     * failures, 7 for an unknown server error.
     */
    public final void removeDevice(Handler handler, String email, String device, String reason) {
        Message mes;

        // The previous resolved URL is captured before the call so the old per-user key can be
        // rebuilt and removed afterwards.
        String resolvedUrl = getCurrentSession() != null ? currentSession.getResolvedUrl() : null;
        EmptyResponse er;

        try
        {
            er = ErrorReporter.removeDevice(email, device, reason);
        }
        catch (ServerException ce)
        {
            ce.printStackTrace();

            if( ServerException.isKnownCode( ce.getDetail()))
            {
                ErrorReporter.report(ce);
                return;
            }
            handler.sendMessage(handler.obtainMessage(7, null));
            return;
        }

        if (er.getStatus() == 1)
        {
            mes = handler.obtainMessage(5, er);
            handler.sendMessage(mes);

            if (getCurrentSession() != null) {
                // The new session keeps the old extra value, takes reason as its second value and
                // has no params map, so no device id is stored for it.
                currentSession = new ResolvedLink(email, reason, null, getCurrentSession().getExtra());

                // Remove the key stored for the previous session
                SharedPreferences  userPrefs = App.getAppContext().getSharedPreferences("com.calnovo.samsung.android.users", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.remove(buildUserKey(email, resolvedUrl ));
                editor.commit();
                saveSession( currentSession);
            }
        }
        else if (er.getStatus() == 0 && er.getErrorCode().equals("SYSTEM_NOT_AVAILABLE"))
        {
            mes = handler.obtainMessage(10, er);
            handler.sendMessage(mes);
        }
        else
        {
            mes = handler.obtainMessage(6, er);
            handler.sendMessage(mes);
        }
    }
    
    /**
     * Runs {@link #removeDevice} on a new thread.
     */
    public final Thread removeDeviceAsync(Handler handler, final String email, final String productId, final String password) {
        Thread t1=new Thread(new ConfigRefreshTask(this, handler, email, productId, password));
        t1.start();
        return t1;
    }

    /**
     * Moves a URL onto the configured mobile base. Example: "a/store/browse/i" with mobileBaseUrl
     * "a/m" gives "a/m/browse/i". It is returned unchanged when config or the URL is null, or the
     * URL already contains the base.
     */
    public static String convertBuyIssueUrl(String buyIssueUrl) {
        String message = "convertBuyIssueUrl(" + buyIssueUrl + ")";
        AppLinks appConfig = SessionManager.getInstance().config;
        String converted;
        if (appConfig != null && buyIssueUrl != null && !buyIssueUrl.contains(appConfig.mobileBaseUrl)) {
            String prefix = stripBrowsePath(buyIssueUrl);
            if (prefix != null) {
                // replace substitutes every occurrence of the prefix, not just the first.
                converted = buyIssueUrl.replace(prefix, appConfig.mobileBaseUrl);
            } else {
                converted = buyIssueUrl;
            }

            // Only for a base containing "smartphone" are issue pages redirected to offer pages.
            if( appConfig.mobileBaseUrl.contains("smartphone"))
            {
            	if (converted.contains("/issue.jsp?") )
            	{
            		converted = converted.replace("/issue.jsp?", "/offer.jsp?" );
            	}
            }
        } else {
            converted = buyIssueUrl;
        }

        message = "convertBuyIssueUrl(" + buyIssueUrl + "): return '" + converted + "'";
        return converted;

    }
    /**
     * Returns the text before the first "/browse/"; null for a null URL, no match, or a match at
     * position 0.
     */
    private static String stripBrowsePath(String url) {
        String prefix = null;
        if (url != null) {
            int browseLenth = url.indexOf("/browse/");
            if (browseLenth > 0) {
                prefix = url.substring(0, browseLenth);
            }
        }
        return prefix;
    }

    /**
     * A user-chosen id wins; otherwise the configured id is used only when a config exists and the
     * locale has not changed since it was loaded, and null is returned in all other cases.
     */
    public final String getNewsstandId() {
        String swlVersion = SessionManager.getUserNewsstandId();
        if (swlVersion == null) {
            if (isLocaleChanged() || config == null) {
                swlVersion = null;
            } else {

                swlVersion = config.newsstandId;
            }
        }
        return swlVersion;
    }
    /**
     * Records the send time in the app settings, then asks the widget provider to update every
     * placed widget of that type.
     */
    public static void updateWidgets() {
		long currentTimeMillis = System.currentTimeMillis();
		String message = String.format("sending ts: %d", currentTimeMillis);
		App.cacheSetting("WidgetCategoriesLastUpdate", String.format("%d", currentTimeMillis));
		
    	Context context = App.getAppContext();
    	int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, StackWidgetProvider.class)); 
    	Intent broadcast = new Intent();
    	// Addressed to the widget provider: an implicit broadcast reaches no manifest receiver.
    	broadcast.setClass(context, StackWidgetProvider.class);
    	broadcast.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    	broadcast.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    	App.getAppContext().sendBroadcast(broadcast);
    }

    /**
     * Uses the cached static id first, then getNewsstandId; when both give null it returns the
     * text "null".
     */
    public static String getNewsstandIdString() {
        String id = null;
        SessionManager.getInstance();
        id =  AppLinks.sVersion;
        if (id == null) {
            id = SessionManager.getInstance().getNewsstandId();
        }
        if( null == id)
        {
            id = "null";
        }
        return id;
    }

    /**
     * Same lookup as resolveNewsstandId, with an empty string in place of null.
     */
    public static String getNewsstandIdOrEmpty() {
        String ns = SessionManager.resolveNewsstandId();
        if (ns == null) {
            ns = "";
        }
        return ns;
    }
	/**
	 * Checks the cached static first so preferences are read only when nothing is cached.
	 */
	public static String resolveNewsstandId()
	{
		SessionManager session = SessionManager.getInstance();
		String ns = AppLinks.sVersion;
		if (ns == null) {
			ns = session.getNewsstandId();
		}
		return ns;
	}
    /**
     * Update the cached value for sleep mode on or off.
     *
     * @param enabled true - set cached value for on, false - value for off.
     */
    public static void setSleepModeEnabled(boolean enabled) {
        // Uses the same file and key as isSleepModeEnabled; commit writes synchronously.
        App.getAppContext()
                .getSharedPreferences("settings_menu_prefs_file", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("read_sleep_mode_key", enabled)
                .commit();
    }

    /**
     * Query for the state of sleep mode in reading.
     *
     * @return true if sleep mode is enabled, false otherwise.
     */
    public static boolean isSleepModeEnabled() {
        return App.getAppContext()
                .getSharedPreferences("settings_menu_prefs_file", Context.MODE_PRIVATE)
                .getBoolean("read_sleep_mode_key", false);
    }

    /**
     * May read the stored session from preferences when none is held in memory.
     */
    public final boolean hasSession() {
        return getCurrentSession() != null;
    }
}
