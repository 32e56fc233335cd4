/*
 * Hosts the shop in a WebView and turns links that name a publication and issue into opening that
 * issue. When connected, onResume loads either the config's browse URL or, in excerpt mode, a
 * converted shop_url extra; if the static reload flag is set, it reloads the config instead.
 * Opening an issue looks it up in the library, or loads the library in the background when the
 * issue is absent. It then opens a ready issue or starts a download thread, and listener callbacks
 * pass failures to the handler as messages. Navigation uses the action bar when available, and
 * otherwise a bottom toolbar toggled by the menu key.
 */
package com.calnovo.samsung.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.IssueStateListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the Shop screens
 */
public class ShopActivity extends BaseActivity implements IssueStateListener, Callback {
	static final String logTag = ShopActivity.class.getSimpleName();
	/**
	 * Static, so every instance shares it; when set, the next onResume reloads the config instead
	 * of the page, and onStop clears it.
	 */
	private static boolean reloadOnResume = false;
	WebView webView;
	DocumentPage issue;
	protected String currentUrl;
	ActionBarWrapper menuController;
	protected ProgressBar downloadProgress;
	BottomToolbarLayout bottomToolbar;
	private ResourceId issueKey;
	boolean progressShowing;
	private final boolean excerptMode = false;
	private boolean tabletMode = false;
	Handler handler = new ShopMessageHandler(this);
	/**
	 * Config loading step; onResume resets it to 1 before loadConfig, which lowers it only when it
	 * starts a load itself.
	 */
	int configStep = 1;
	private final View.OnClickListener toolbarClickListener = new ShopClickListener(this);
	/**
	 * hideProgress removes any pending run of this task from the handler.
	 */
	private final Runnable hideProgressTask = new ShopDialogRunnable(this);

	static void startMoreActivity(ShopActivity activity) {
		activity.startActivity(Intents.moreIntent);
	}

	public static void clearReloadFlag(boolean value) {
		reloadOnResume = false;
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadShopPage();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshed because the orientation may have changed while paused; onConfigurationChanged
		// compares new orientations against it.
		tabletMode = Navigator.isLandscape(this);
		if (ActionBarCompat.isActionBarAvailable() && DeviceInfo.isBelowMinimumSpec()) {
			updateTitle();
		}
		if (bottomToolbar != null) {
			bottomToolbar.hideNow();
		}

		final boolean goodConnection = DeviceInfo.isNetworkConnected();
		if (!goodConnection) {
			showWarnDialog(R.string.dialog_shop_no_connectivity_title, R.string.dialog_shop_no_connectivity_msg);
		} else {
			if (reloadOnResume) {
				configStep = 1;
				loadConfig();
			} else {
				loadShopPage();
			}
		}
	}

	/**
	 * Shows progress and registers the handler for config results, then starts an async load only
	 * if none is running, so a load already underway is not started twice.
	 */
	final void loadConfig() {
		showActivityProgressDialog();
		mIsHideProgressAfterConfigLoaded = true;
		mNextActivity = -1; // do not launch any activity
		registerConfigListener(this.handler);
		if (!SessionManager.getInstance().isLoadingConfig()) {
			configStep--;
			loadConfigAsync();
		}
	}

	/**
	 * Starting point for Shop screen
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.shop));
		setContentView(R.layout.shop);
		tabletMode = Navigator.isLandscape(this);

		// With an action bar the menu is wrapped; otherwise the bottom toolbar stub is inflated,
		// kept hidden until the menu key toggles it, and its library and more buttons share one
		// click listener.
		if (ActionBarCompat.isActionBarAvailable()) {
			menuController = ActionBarCompat.wrapActionBar(this);
		} else {
			final View root = ((ViewStub) findViewById(R.id.stub_shop_bottom_toolbar)).inflate();
			bottomToolbar = (BottomToolbarLayout) root.findViewById(R.id.shop_bottom_toolbar);
			bottomToolbar.setVisibility(View.GONE);
			bottomToolbar.setHandler(handler);
			bottomToolbar.setOnClickListener(toolbarClickListener);
			((Button) root.findViewById(R.id.shop_library)).setOnClickListener(toolbarClickListener);
			((Button) root.findViewById(R.id.shop_more)).setOnClickListener(toolbarClickListener);
		}
		webView = (WebView) findViewById(R.id.shop_web_view);
		webView.setOnLongClickListener(new ShopLongClickListener(this));
		webView.setWebViewClient(new ShopWebViewClient(this));
		downloadProgress = (ProgressBar) findViewById(R.id.shop_download_progress);
		downloadProgress.setVisibility(View.VISIBLE);
		webView.setWebChromeClient(new ShopWebChromeClient(this));
		// The JavaScript bridge is exposed to pages only when the action bar wrapper exists.
		if (menuController != null) {
			webView.addJavascriptInterface(new ShopHolder(this), "calnovoApplicationSkin"); //$NON-NLS-1$
		}
		final WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setSavePassword(false);
		webViewSettings.setJavaScriptEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		reloadOnResume = false;
		hideProgress();
	}

	/**
	 * A non-empty getUrl() takes precedence over the computed URL, and currentUrl records
	 * whichever one is loaded. For example, with excerpt_mode false and getUrl() empty, the
	 * config's browseUrl is loaded; with excerpt_mode true, SessionManager first converts the
	 * shop_url extra.
	 */
	final void loadShopPage() {
		String url = null;
		final boolean buyIssue = !getIntent().getBooleanExtra("excerpt_mode", false);
		if (buyIssue) {
			url = SessionManager.getInstance().getConfig().browseUrl;
		} else {
			url = SessionManager.convertBuyIssueUrl(getIntent().getStringExtra("shop_url"));
		}
		String message = null;
		if (getUrl() != null && getUrl().length() != 0) {
			message = "loadShopPage(): getUrl(): " + getUrl();
			currentUrl = getUrl();
			webView.loadUrl(currentUrl);
		} else {
			currentUrl = url;
			webView.loadUrl(url);
			message = "loadShopPage() url: " + url;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = true;

		// Back first walks the WebView history; once it is empty, back goes to the library outside
		// excerpt mode. The menu key toggles the bottom toolbar only when it was inflated, that
		// is, without an action bar.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (webView.canGoBack()) {
					webView.goBack();
					return handled;
				} else {
					if (!getIntent().getBooleanExtra("excerpt_mode", false)) {
						goLibrary();
					} else {
						super.onKeyDown(keyCode, event);
					}
				}
			}
			if (keyCode == KeyEvent.KEYCODE_MENU && bottomToolbar != null) {
				bottomToolbar.toggle();
				return handled;
			}
		}

		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	final void finishToLibrary() {
		startActivity(Intents.libraryIntent);
		finish();
	}

	/**
	 * Each ID is the digit run after the first pubId= or issueId=, so for ...?pubId=12&issueId=345
	 * the key is (12, 345); a parameter with no digits still matches and gives an empty ID. A URL
	 * lacking either parameter returns to the library and finishes. The key is kept so onAttach
	 * can find the issue after a background library load.
	 */
	protected final void openIssueFromUrl(final String url) {
		Matcher matcher = null;

		String pubId = null;
		Pattern pattern = Pattern.compile("pubId=(\\d*)");
		matcher = pattern.matcher(url);
		if (matcher.find()) {
			pubId = url.substring(matcher.start(1), matcher.end(1));

			String issueId = null;
			pattern = Pattern.compile("issueId=(\\d*)"); //$NON-NLS-1$
			matcher = pattern.matcher(url);
			if (matcher.find()) {
				issueId = url.substring(matcher.start(1), matcher.end(1));

				if (issue != null) {
					issue.removeListener(this);
				}
				// Get the issue
				issueKey = new ResourceId(pubId, issueId);
				final LibraryManager libMgr = LibraryManager.getInstance();
				issue = libMgr.getOrLoadLibrary().getIssue(issueKey);
				if (issue != null) {
					openIssue();
				} else if (checkHasConnectionOrShowOfflineMessage()) {
					showActivityProgressDialog();
					final LibraryManager libManager = LibraryManager.getInstance();
					libManager.removeListener(getClass());
					libManager.addListener(this);
					libManager.startBackgroundLoad();
				}
			} else {
				finishToLibrary();
			}
		} else {
			finishToLibrary();
		}
	}

	/**
	 * A ready issue opens and this activity finishes; otherwise ShopDownloadThread runs on its own
	 * thread.
	 */
	private void openIssue() {
		if (issue != null) {
			if (issue.isReadyToRender()) {
				Navigator.openAndFinish(this, issue);
			} else {
				final Thread downloadOpenThread = new ShopDownloadThread(this);
				downloadOpenThread.start();
			}
		}
	}

	@Override
	public final void onAttach(final IssueManager issuebox) {
		LibraryManager.getInstance().removeListener(this);
		issue = issuebox.getIssue(issueKey);
		if (issue != null) {
			openIssue();
		} else {
			dismissActivityProgressDialog();
			setInShopSection();
			handler.sendMessage(handler.obtainMessage(3));
		}
	}

	@Override
	public final void onLoadFailed() {
		handler.sendMessage(handler.obtainMessage(4));
	}

	@Override
	public final void onSystemUnavailable() {
		handler.sendMessage(handler.obtainMessage(7));
	}

	@Override
	public final void onVersionNotSupported() {

	}

	@Override
	public final void onDocumentReady(final DocumentPage doc) {
		// Only the issue opened from the shop URL is acted on; it is marked as download-requested
		// before opening, and other documents' readiness is ignored.
		final DocumentPage docBuyIssue = issue;
		if (DocumentPage.isSameDocument(doc, docBuyIssue)) {
			dismissActivityProgressDialog();
			docBuyIssue.removeListener(this);
			LibraryManager.getInstance().removeListener(docBuyIssue);
			docBuyIssue.setDownloadRequested(true);
			Navigator.openAndFinish(this, docBuyIssue);
		}
	}

	protected final void hideProgress() {
		if (progressShowing) {
			dismissActivityProgressDialog();
			progressShowing = false;
			handler.removeCallbacks(hideProgressTask);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Without an action bar it returns false, so no options menu appears; the menu key drives
		// the bottom toolbar instead.
		boolean handled = false;
		if (ActionBarCompat.isActionBarAvailable()) {
			loadStandardMenu(menu);
			menu.findItem(R.id.shop).setIcon(R.drawable.btn_shop_active);
			handled = super.onCreateOptionsMenu(menu);
			menuController.setDisplayHomeAsUp(false);
		}
		return handled;
	}

	@Override
	protected void goHome(final Activity activity) {
		// find the first step that can no longer be taken, then go to the oldest reachable entry
		int i;
		for (i = -1; webView.canGoBackOrForward(i); i--) {
		}
		// Example: with three back entries, steps -1 to -3 are possible and the loop stops at -4,
		// so goBackOrForward(-3) lands on the oldest page; with no history i stays -1 and nothing
		// moves.
		if (i < -1) {
			webView.goBackOrForward(i + 1);
		}
	}

	private void updateTitle() {
		if (Navigator.isLandscape(this)) {
			setTitle(R.string.shop);
		} else {
			setTitle(null);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Changed only when the orientation crosses between landscape and portrait relative to
		// tabletMode; for example, tabletMode false plus landscape sets it true and retitles,
		// while an undefined orientation changes nothing.
		boolean changed = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !tabletMode;
		changed |= newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && tabletMode;
		if (changed) {
			tabletMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			updateTitle();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// When the WebView can't go back, the case falls through to default so the base class
		// handles home.
		case android.R.id.home:
			if (webView.canGoBack()) {
				webView.goBack();
				handled = true;
				break;
			}
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
