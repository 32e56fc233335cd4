/*
 * Displays the issues of the user's magazine library as a grid or as a sectioned list, depending
 * on App.getViewMode(), and keeps that display in step with downloads and library reloads. The
 * static sortOrder ("date", "title" or "magazine" for one publication's issues) selects the
 * grouping. loadSortPreference reads it per session from the "settings" preferences, setSortKey
 * writes it, and reloadAdapter rebuilds the adapter from the current IssueManager. Callbacks from
 * the library manager and from each shown issue go through scheduleRefresh or scheduleItemRefresh,
 * which post messages to a LibraryHandler and delay them while the user drags the list. onCreate
 * builds the views and loads the manager, and onResume re-registers listeners and acts on intent
 * extras. onPause undoes that registration, and onDestroy releases adapters and caches.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.DatabaseManager;
import com.calnovo.samsung.android.library.IssueChangeListener;
import com.calnovo.samsung.android.library.IssueDownloadObserver;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.IssueSortOrder;
import com.calnovo.samsung.android.library.IssueStateListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.PublicationGroup;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;
import com.calnovo.samsung.android.view.dialogs.TooltipType;
import com.calnovo.samsung.android.view.library.LibraryAdapter;
import com.calnovo.samsung.android.view.library.IssueListAdapter;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the user's magazine library.
 */
public class LibraryActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AbsListView.OnScrollListener, IssueChangeListener, IssueStateListener, IssueDownloadObserver, ActionCallbacks {
	private static String LOG_TAG = LibraryActivity.class.getSimpleName();
	/**
	 * Shared database helper; every use here opens it and closes it again in a finally block, so
	 * no cursor or connection is left open between calls.
	 */
	private final DatabaseManager databaseHelper = DatabaseManager.getInstance(App.getAppContext());
	
    /**
     * Message codes for the handler; single-issue refreshes use the literal code 4 instead of a
     * named constant.
     */
    private static final int MSG_UPDATE_VIEW = 1;
    /**
     * Milliseconds that must pass between full view refreshes, and the delay used for item
     * refreshes while a scroll is in progress.
     */
    private static final int REFRESH_DELAY = 750;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_REFRESH_LIBRARY = 3;

	/**
	 * Static, so the chosen order outlives this activity instance; "magazine" means one
	 * publication's issues are being shown after openMagazine.
	 */
	public static String sortOrder  = "date";
	/**
	 * Reset to "" whenever the sort preference is loaded; the value "All content" (any case) is
	 * passed to IssueManager queries as null, meaning no filter.
	 */
	private static String searchFilter = "";

	/**
	 * Starts 500 ms in the past so that the first warning after startup passes the "more than 500
	 * ms since last alert" test in the warning methods.
	 */
	private static long lastAlertTime    = System.currentTimeMillis() - 500;
	/**
	 * Set to true by the two warning methods; while true, neither of them builds another dialog.
	 */
	public static boolean alertShowing   = false;
	/**
	 * When true and the order is "title", onResume opens the magazine view for the intent's pub_id
	 * and then clears the flag.
	 */
	public static boolean pendingIssueOpen = false;
	/**
	 * Starts at -1 so the first onResume makes it 0, and 0 % 3 == 0 lets the read tip appear on
	 * that first resume and then on every third one.
	 */
	private static int resumeCount       = -1;
	/**
	 * True when at most one issue has a downloaded cover, as computed by loadLibraryCount and
	 * refreshDownloadState.
	 */
	public static boolean singleMagazine = false;
	
	private MenuItem libraryMenuItem;

	/**
	 * The IssueManager whose issues are shown; reloadAdapter and openMagazine replace it, so
	 * callers must not keep an old reference.
	 */
	private IssueManager currentLibrary;
	LibraryManager magazineManager;
	public DocumentPage selectedMagazine;
	public boolean autoLoad = true;
	private boolean showTips = true;
	/**
	 * Lets onLoadFailed show the service error dialog only once until onAttach sets it again.
	 */
	private boolean needsNetworkCheck = true;
	/**
	 * Records that a refresh was requested during a touch scroll, so onScrollStateChanged can
	 * replay it when scrolling reaches idle.
	 */
	private boolean pendingRefresh = true;
	/**
	 * Without an action bar, the first resume shows the bottom toolbar for 9000 ms unless a read
	 * tip dialog was just shown, which clears this flag.
	 */
	private boolean showTooltipPending = true;
	/**
	 * PublicationGroup objects returned by the IssueManager queries; reloadAdapter and
	 * openMagazine flatten their issues lists for display.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * A LibraryAdapter in grid mode or in magazine view, and a LibraryListAdapter with one
	 * IssueListAdapter section per group in list mode.
	 */
	BaseAdapter adapter = null;
	private boolean scrolling = false;
	/**
	 * Number of issues whose cover is recorded as downloaded; reset by loadLibraryCount and
	 * incremented in onProgress for each cover that arrives.
	 */
	private int libraryCount = 0;
	
	private AbsListView libraryView;
		
	BottomToolbarLayout bottomToolbar;
	private ToggleButton dateToggle;
	private ToggleButton titleToggle;

	/**
	 * Held in a field so the LibraryLayoutListener added in setupLayoutListener stays reachable.
	 */
	private ViewTreeObserver layoutObserver;
	/**
	 * Compared with REFRESH_DELAY in scheduleRefresh; while it is 0, the first refresh is sent at
	 * once.
	 */
	long lastRefreshTime = 0;

	
	/**
	 * Shows the user's magazine library.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Runs before super.onCreate so the view mode state is already set when the base activity
		// initialises.
		ViewModeState.setModeTwo();
		super.onCreate(savedInstanceState);
		// With no extras the order becomes "date"; an extra of "title" in any case selects title;
		// any other value leaves the static sortOrder unchanged.
		final Bundle extras = getIntent().getExtras();
		if (extras == null) {
			sortOrder = "date";
		}
		else {
			final String test = (String) extras.get("sort_by_parameter");
			if (test != null && test.equalsIgnoreCase("title")) {
				sortOrder = "title";
			}
		}
		// Runs before the layout is built so emptyLibrary and singleMagazine are ready for later
		// refreshDownloadState checks.
		loadLibraryCount();
		// view (grid view)
		setContentView(R.layout.library);		
		// Grid mode inflates the grid stub plus a drop-down list of sort choices from
		// library_sort_array, whose clicks go to LibrarySortClickListener.
		if (App.getViewMode().equalsIgnoreCase("Grid")) {
			((ViewStub) findViewById(R.id.stub_gridview)).inflate();
			libraryView = (AbsListView) (GridView) findViewById(R.id.actual_gridview);

			ListView orderingList = (ListView) findViewById(R.id.library_ordering_list);
			final String strOrder[] = getResources().getStringArray(R.array.library_sort_array);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, strOrder);
			orderingList.setAdapter(adapter);
			orderingList.setOnItemClickListener(itemClickListener);
		}
		else {
			// List mode inflates the list stub on a grey background; it has no ordering drop-down,
			// so toggleOrderingList and positionOrderingList do nothing there.
			findViewById(R.id.library).setBackgroundColor(getResources().getColor(R.color.shop_sp_medium_grey));
			((ViewStub) findViewById(R.id.stub_listview)).inflate();
			libraryView = (ListView) findViewById(R.id.list);
		}
		
		// without an action bar the bottom toolbar is set up manually
		if (!ActionBarCompat.isActionBarAvailable()) {
			// Without an action bar, the bottom toolbar is inflated, hidden at first, and its
			// buttons and the shared handler are wired to this activity.
			final View bottomToolbarStub = ((ViewStub) findViewById(R.id.stub_library_bottom_toolbar)).inflate();
			bottomToolbar = (BottomToolbarLayout) bottomToolbarStub.findViewById(R.id.library_bottom_toolbar);
			if (bottomToolbar != null) {
				bottomToolbar.setVisibility(View.GONE);
				bottomToolbar.setHandler(this.handler);
				bottomToolbar.setOnClickListener(clickListener);
				bottomToolbarStub.findViewById(R.id.shop_button).setOnClickListener(clickListener);
				bottomToolbarStub.findViewById(R.id.more_button).setOnClickListener(clickListener);
				bottomToolbarStub.findViewById(R.id.explore_button).setOnClickListener(clickListener);
			}

			if (!ActionBarCompat.isActionBarAvailable()) {
				bottomToolbar.hide();
			}

			// Without an action bar, the top toolbar supplies date and title toggles;
			// loadSortPreference dereferences them on this path, so they must exist first.
			setupTopToolbar();

			TextView titleBarText = (TextView) findViewById(R.id.title_bar_text);
			if (titleBarText != null) {
				titleBarText.setText(R.string.my_magazines);
			}
		}
		else {
			// Devices below minimum spec still get the top toolbar toggles, even with an action
			// bar present.
			if (DeviceInfo.isBelowMinimumSpec()) {
				setupTopToolbar();
			}
			setTitle(R.string.my_magazines);

			// Layout setup for the action bar case is run 5 seconds later on the handler through
			// LibraryLayoutSetupRunnable.
			handler.postDelayed(new LibraryLayoutSetupRunnable(this), 5000);
		}

		final SharedPreferences settings = getSharedPreferences("settings", 0);
		// Registered so that a sort key changed through the preferences reloads the view;
		// onDestroy unregisters it.
		settings.registerOnSharedPreferenceChangeListener(this);

		// Overrides the order taken from the extras with the stored per-session value, unless the
		// order is "magazine".
		loadSortPreference();

		if (ActionBarCompat.isActionBarAvailable()) {
			setTitle(R.string.my_magazines_condensed);
		}
		
		// Loads the library last, because reloadAdapter needs libraryView and, without an action
		// bar, the toggle buttons.
		initManager();		
	}
	
	/**
	 * Counts cover-downloaded issues for the current session; 0 or 1 rows mark the library as
	 * empty and single, 2 or more clear both flags. On an exception the count becomes 0 and the
	 * flags keep their previous values.
	 */
	private void loadLibraryCount()
	{
		// query directly to the database.
		try
		{
			databaseHelper.open();
			Cursor c = databaseHelper.getCoverDownloadedIssues(SessionManager.getInstance().getCurrentSession().getExtra());			
			if(c != null){
				c.moveToFirst();
				libraryCount = c.getCount();
				if (libraryCount <= 1){
					emptyLibrary = true;
					singleMagazine = true;
				}else{
					emptyLibrary = false;
					singleMagazine = false;
				}
				c.close();			
				
			}
		}catch(Exception e){
			libraryCount = 0;
			e.printStackTrace();
		}finally{
			databaseHelper.close();
		}
	}

	/**
	 * Every layout set here turns off the action bar's home-as-up; applyResourceLayout(true) turns
	 * it back on for the magazine view.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		
		if (ActionBarCompat.isActionBarAvailable())
        {
        	ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(this);
            if(null != actionBar) {
            	actionBar.setDisplayHomeAsUp(false);
            }
        }
	}
	
	/**
	 * Only switches the action bar up arrow; on devices without an action bar it does nothing.
	 */
	private void applyResourceLayout(boolean showActionBar) {
		if (ActionBarCompat.isActionBarAvailable()) {
			ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(this);
			if (null != actionBar) {
				actionBar.setDisplayHomeAsUp(showActionBar);
			}
		}
	}

	
	/**
	 * getOrLoadLibrary may return null while loading; setIssueManager then skips the adapter
	 * rebuild, and onAttach delivers the library later.
	 */
	private void initManager()
	{
		magazineManager = LibraryManager.getInstance();
		setIssueManager(magazineManager.getOrLoadLibrary());
	}

	/**
	 * The dialog appears only when more than 500 ms have passed since the previous call and no
	 * alert is showing. lastAlertTime is updated even for suppressed calls, so calls every 400 ms
	 * keep suppressing each other.
	 */
	private synchronized void showNoConnectivityWarning() {
		long now = System.currentTimeMillis();
		if(now - lastAlertTime > 500 && !alertShowing){
			final DialogFactory dialogFactory = new DialogFactory(this);
			dialogFactory.buildLibraryWarningDialog(R.string.dialog_library_no_connectivity_warning).showIn(this);
		}

		lastAlertTime = now;
		alertShowing = true;
	}

	/**
	 * Same gating as showNoConnectivityWarning, sharing lastAlertTime and alertShowing, so the two
	 * warnings also suppress each other.
	 */
	private synchronized void showCarrierRestrictedWarning() {
		long now = System.currentTimeMillis();
		if(now - lastAlertTime > 500 && !alertShowing){
			final DialogFactory dialogFactory = new DialogFactory(this);
			dialogFactory.buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_lost_msg).showIn(this);
		}

		lastAlertTime = now;
		alertShowing = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// show_tips defaults to false; setIntent makes onResume read the new extras instead of the
		// launch intent's.
		showTips = intent.getBooleanExtra("show_tips", false);
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Repeats the onCreate extras check, because onNewIntent may have replaced the intent
		// since then.
		final Bundle extras = getIntent().getExtras();
		if (extras == null) {
			sortOrder = "date";
		}
		else {
			final String test = (String) extras.get("sort_by_parameter");
			if (test != null && test.equalsIgnoreCase("title")) {
				sortOrder = "title";
			}
		}
		
		// When this App flag is set, it is cleared and the SD-card-unavailable dialog is started;
		// the rest of the resume work is skipped for this pass.
		if (App.isAnalyticsDisabled()) {
			App.setAnalyticsDisabled(false);
			startActivity(Intents.dialogIntent(getString(R.string.dialog_sd_card_not_available_title), 
					getString(R.string.dialog_sd_card_not_available_msg)));
			return;
		}
		
		// Paired with App.enableLogging in onPause, so this setting only holds while the library
		// is in the foreground.
		App.disableLogging();
		
		// Without a session there is nothing to show, so the splash screen is brought to the top
		// and this activity finishes.
		if (!SessionManager.getInstance().hasSession()) {
			startActivity(Intents.splashScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
					Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();	
			return;
		}
		
		if (ActionBarCompat.isActionBarAvailable() && DeviceInfo.isBelowMinimumSpec()) {
			setLibraryTitle();
		}
		
        if (currentLibrary == null) {
            initManager();
        }
        else {
            if (currentLibrary.isChanged()) {
                dismissActivityProgressDialog();
            }

            // Kept so the code can tell whether reloadAdapter replaced the manager; if it did, the
            // sort is reloaded and the adapter is rebuilt for the new one.
            final IssueManager lastLibrary = currentLibrary;
            reloadAdapter();

            if (currentLibrary != lastLibrary) {
                loadSortPreference();
                setIssueManager(currentLibrary);
            }

            magazineManager.addListener(this);
            
            // if the first cover is missing locally, load the covers in the background
            Collection<DocumentPage> startingIssues = currentLibrary.getIssues();
            if (startingIssues.size() > 0) {
              String coverPath = ResourcePaths.resolveLocalPath(
                    startingIssues.iterator().next(),
                    CoverResource.getInstance());
              if (!StorageUtils.fileExists(coverPath)) {
                ArrayList<DocumentPage> initialIssues = null;
                if (sortOrder.equals("date"))
                  initialIssues = currentLibrary.getIssuesSortedByDate(IssueSortOrder.NOT_HIDDEN);
                else
                  initialIssues = currentLibrary.getIssuesSortedByTitle(IssueSortOrder.NOT_HIDDEN);
    
                Collections.reverse(initialIssues);
                new LibraryAddIssuesTask(this).execute(initialIssues);
              }
            }
        }
        
		if (currentLibrary != null)
			currentLibrary.addListener(this);
		
		// Counts resumes, including those where no tips are shown, so that the every-third-resume
		// rule applies.
		resumeCount++;
		       
		// Tips only follow an intent with show_tips or a refreshDownloadState pass that found the
		// library empty; a background load is started either way.
		if (showTips){
			magazineManager.startBackgroundLoad();
			if (TooltipPreferences.isTooltipEnabled(TooltipType.READ_TIPS)) {
				if (resumeCount % 3 == 0) {
					String[] tips = getResources().getStringArray(
							R.array.read_tooltip_texts);
					final int total = tips.length;

					final SharedPreferences tooltips = getSharedPreferences(
							"com.calnovo.samsung.android.tooltips",
							Context.MODE_PRIVATE);
					// The stored tip index advances by one modulo the number of tips, so with 4
					// tips index 3 is followed by 0.
					int index = tooltips.getInt("read-tip-index", 0);
					final DialogFactory dialog = new DialogFactory(this);
					LibraryDialogClickListener dialogListener = new LibraryDialogClickListener(this, dialog);
					LibraryCancelClickListener cancelListener = new LibraryCancelClickListener(this);
					dialog.buildTextTipDialog(TooltipType.READ_TIPS,
							R.string.dialog_tip_title, tips[index],cancelListener,
							R.string.learn_more, dialogListener).showIn(this);

					final SharedPreferences.Editor tipEditor = tooltips.edit();
					tipEditor.putInt("read-tip-index", (index + 1) % total);
					tipEditor.commit();

					showTooltipPending = false;
				}
			}
			showTips = false;
		}

		// Updates the empty-library flags and progress dialog before the view refresh is queued.
		refreshDownloadState();
		scheduleRefresh();
		
        if (!ActionBarCompat.isActionBarAvailable()) {
            if (showTooltipPending) {
              showTooltipPending = false;
              if (bottomToolbar != null) bottomToolbar.show(9000);
            } else {
              if (bottomToolbar != null) bottomToolbar.hideNow();
            }
        }
				
		// Re-attached on each resume because onPause removes it.
		libraryView.setOnScrollListener(this);

		loadSortPreference();
		
		// Handles a pending open under title sort: scans this publication's rows, using column 3
		// as the issue id, for the first issue with rotation above 1. A match switches to the
		// magazine view as openMagazine does, but passes the intent's issue to the adapter.
		if (sortOrder == "title" || sortOrder.equals("title")) {
			Intent note = getIntent();
			
			if (("pub_id" != note.getStringExtra("pub_id") 
					&& !"pub_id".equals(note.getStringExtra("pub_id")) 
					&& note.getStringExtra("pub_id") != null)
		    	&& ("issue_id" != note.getStringExtra("issue_id")
		    	&& !"issue_id".equals(note.getStringExtra("issue_id"))
		    	&& note.getStringExtra("issue_id") != null)
		    	&& pendingIssueOpen) {
		     	final ResourceId key = new ResourceId(note.getStringExtra("pub_id"), note.getStringExtra("issue_id"));
		    	final DocumentPage mag = magazineManager.getOrLoadLibrary().getIssue(key);
		     	final Cursor result = magazineManager.getSingleIssueCursor(note.getStringExtra("pub_id"));
		     	
		     	if (result != null && result.moveToFirst()) {
		     		do {
		     			final ResourceId key2 = new ResourceId(note.getStringExtra("pub_id"), result.getString(3));
		         		final DocumentPage mag2 = magazineManager.getOrLoadLibrary().getIssue(key2);
		         		if ((mag2 != null) && (mag2.getRotation() > 1)) {
		         			if ((mag2 != null)) {
		         				this.selectedMagazine = mag2;
		         				sortOrder = "magazine";
		         				currentLibrary = LibraryManager.getInstance().getLibraryByPublication(mag2.getDocumentId());
		         				items = currentLibrary.getIssuesByMonth(IssueSortOrder.NOT_HIDDEN, searchFilter.equalsIgnoreCase("All content") ? null : searchFilter);
		         				currentLibrary.addListener(this);
		         				final Iterator it = items.iterator();
		         				final ArrayList newItems = new ArrayList();
		         				while (it.hasNext()) {
		         					final PublicationGroup grp = (PublicationGroup) it.next();
		         					if (grp != null) {
		         						newItems.addAll(grp.issues);
		         					}
		         				}
		         				adapter = new LibraryAdapter(this, 0, newItems, "magazine", mag);
		         				((GridView) libraryView).setAdapter(adapter);
		         				setTitle(mag2.getDocumentName());
		         				applyResourceLayout(true);
		         				invalidateOptionsMenuWrapped();
		         			}
		         			break;
		         		}
		     		} while (result.moveToNext());
		     	}
		     	if (result != null)
		     		result.close();
		     	// Cleared whether or not a matching issue was found, so the scan runs only once
		     	// per request.
		     	pendingIssueOpen = false;
		    }
		} 
		
		String bundlePubId = getIntent().getStringExtra("pub_id");
		String bundleIssueId = getIntent().getStringExtra("issue_id");
		
		// A pub_id and issue_id pair is acted on only for intents carrying FLAG_ACTIVITY_NEW_TASK.
		// The extras are removed first so later resumes of the same intent do not repeat the open.
		if(bundlePubId != null && bundlePubId.length() > 0 && bundleIssueId != null && bundleIssueId.length() > 0) {				
			if( (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
				getIntent().removeExtra("pub_id");
				getIntent().removeExtra("issue_id");
				
				ResourceId key = new ResourceId(bundlePubId, bundleIssueId);
				DocumentPage issue = magazineManager.getLibraryByPublication(bundlePubId).getIssue(key);				
				if(issue != null) {
					// In grid mode the issue download starts, the spinner is shown, and
					// BookReadyWaitThread waits for the issue to become ready.
					if(adapter instanceof LibraryAdapter) {					
						((LibraryAdapter)adapter).downloadIssue(issue);
						View spinner = findViewById(R.id.download_spinner);
						if(spinner != null)
							spinner.setVisibility(View.VISIBLE);
						BookReadyWaitThread wait_thread = 
								new BookReadyWaitThread(this, issue);
						wait_thread.start();
					}
					else if(adapter instanceof LibraryListAdapter) {
						// In list mode each IssueListAdapter section is searched for an issue
						// whose document id and file path match the extras. The first match is
						// opened, and it is passed as checked if it is renderable, due for
						// download or partly downloaded.
						LibraryListAdapter list_adapter = (LibraryListAdapter)adapter;
						@SuppressWarnings("unchecked")
						ArrayList<Adapter> adapters_list = list_adapter.getSectionNames(); 
						Iterator<Adapter> it = adapters_list.iterator();
						
						while( it.hasNext() ) {
							Adapter ad = it.next();
							if(ad instanceof IssueListAdapter) {
								IssueListAdapter issue_list = (IssueListAdapter)ad;
								
								for( int i = 0; i < issue_list.getCount(); ++i) {
									DocumentPage selected_issue = (DocumentPage) issue_list.getItem(i);
									if(selected_issue.getDocumentId().equals(bundlePubId) &&
											selected_issue.getFilePath().equals(bundleIssueId)) {
										boolean book_checked = 
												selected_issue.isReadyToRender() ||
											    selected_issue.shouldDownload() ||
											    selected_issue.hasDownloadedBytes();
										issue_list.checkConnectionAndOpen(selected_issue, book_checked );
										return;
									}
								}
							}
						}
					}
				}	
			}
		}
	}

	/**
	 * Recomputes the empty flag. For example, with 21 issues, (21-1)/2 = 10, so 9 downloaded
	 * covers count as empty. While the progress bar shows, the library is never treated as empty,
	 * and an empty result also turns showTips on.
	 */
	private void refreshDownloadState() {
		loadLibraryCount();
		if(isProgressBarShowing()){
			emptyLibrary = false;
		}else if(emptyLibrary == true || (currentLibrary != null && (libraryCount < (currentLibrary.getIssueCount()-1)/2)) ){
			emptyLibrary = true;
			singleMagazine = true;
			showTips = true;
		}else{
			emptyLibrary = false;
			singleMagazine = false;
		}
		
		if(isOffline()){
			dismissActivityProgressDialog();
		}
		
		// The progress dialog is shown only once per auto-refresh: the App flag is cleared before
		// showing it, and only when online.
		if (emptyLibrary && App.isAutoRefreshEnabled() && !isOffline()) {
			App.setAutoRefreshEnabled(false);
	        showActivityProgressDialog();
		}
	}
	
	// Set the app title
	private void setLibraryTitle() {
		// Reset actionbar display
		boolean landscape = Navigator.isLandscape(this);
		// In portrait the title is cleared, leaving action bar space for the menu items.
		if (landscape) {
			setTitle(getString(R.string.library_action_bar_my_library));
		}
		else {
			setTitle("");
		}
	}
	
	@Override
	protected void onPause() {
		// Detaches the scroll listener and every per-issue listener registered by reloadAdapter,
		// so hidden views receive no callbacks.
		libraryView.setOnScrollListener(null);

		if (magazines != null && !magazines.isEmpty()) {
			for (final DocumentPage mag : magazines) {
				mag.removeListener(this);
			}
		}
		
		if (!ActionBarCompat.isActionBarAvailable())
			bottomToolbar.hide();
		
		magazineManager.removeListener(this);
		
		if(null != currentLibrary) {
			// Removes only listeners whose class is LibraryActivity, leaving other listeners of
			// the manager in place.
			currentLibrary.removeListenersOf(LibraryActivity.class);
		}
		super.onPause();	
		
		App.enableLogging();
		
		dismissActivityProgressDialog();				
	}

	@Override
    protected void onStop() {
        super.onStop();
        
        // Grid mode drops the library background drawable while the activity is stopped.
        if(App.getViewMode().equalsIgnoreCase("Grid")) {
        	findViewById(R.id.library).setBackgroundDrawable(null);
        }
    }

	@Override
	protected void onDestroy() {
		// Library state is saved before this activity's listeners are removed and the manager
		// reference is dropped.
		if (magazineManager != null) {
			magazineManager.saveLibraryState();
			magazineManager.removeListenersOfType(LibraryActivity.class);
			magazineManager = null;
		}

		final SharedPreferences settings = getSharedPreferences("settings", 0);
		settings.unregisterOnSharedPreferenceChangeListener(this);
		// view (gridview)
		if (App.getViewMode().equalsIgnoreCase("Grid")) {
			libraryView = (GridView) findViewById(R.id.actual_gridview);
		}
		else {
			libraryView = (ListView) findViewById(R.id.list);
		}
		System.gc();
		if (libraryView != null) {
			if (App.getViewMode().equalsIgnoreCase("Grid")) {
				((GridView) libraryView).setAdapter(null);
			}
			else {
				((ListView) libraryView).setAdapter(null);
			}
			libraryView = null;
		}

		// Bitmap cache, grouped items and adapter resources are released; the adapter is released
		// according to its concrete type.
		IssueBitmapLoader.clearCache();
		items.clear();
		if (adapter instanceof LibraryAdapter) {
			((LibraryAdapter) adapter).release();
		}
		else if (adapter instanceof IssueListAdapter) {
			((IssueListAdapter) adapter).destroy();
		}
		adapter = null;
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // In grid mode, shown dialogs are refreshed and columns recalculated for the new
        // orientation; list mode only updates the title on low-spec devices with an action bar.
        if (App.getViewMode().equalsIgnoreCase("Grid")) {
            for (final CalnovoDialog dialog : (List<CalnovoDialog>) mShownDialogs) {
            	dialog.refresh();
            }
            
            updateGridColumns();
        }
        else {
        	if (ActionBarCompat.isActionBarAvailable() && DeviceInfo.isBelowMinimumSpec()) {
        		setLibraryTitle();
        	}
        }
    }
    
	/**
	 * Landscape gives 5 columns with the full title and portrait gives 3 with the condensed title.
	 * Any other orientation value leaves the column count alone and sets the title text to null.
	 */
	private void updateGridColumns() {
		// Landscape config = 2
		// Portrait config = 1
		int config = App.getAppContext().getResources().getConfiguration().orientation;
		String newTitle = null;
		TextView titleBarText = (TextView) findViewById(R.id.title_bar_text);
		if (App.getViewMode().equalsIgnoreCase("Grid")) {
			if (config == Configuration.ORIENTATION_LANDSCAPE) {
				((GridView) libraryView).setNumColumns(5);
				newTitle = getString(R.string.my_magazines);
			}
			else if (config == Configuration.ORIENTATION_PORTRAIT) {
				((GridView) libraryView).setNumColumns(3);
				newTitle = getString(R.string.my_magazines_condensed);
			}
			if (titleBarText != null) {
				titleBarText.setText(newTitle);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in the magazine view returns to the full library sorted by title and consumes the
		// key; the menu key without an action bar toggles the bottom toolbar.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (sortOrder.equals("magazine")) {
					// returning from a magazine view
					resetManagerDefault();
					setSortKey("title");
					return true;
				}
			}
			else if (!ActionBarCompat.isActionBarAvailable()) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					bottomToolbar.toggle();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Attaches a LibraryLayoutListener to the content view so that layout passes reach this
	 * activity.
	 */
	final void setupLayoutListener() {
		final ViewTreeObserver.OnGlobalLayoutListener listener = new LibraryLayoutListener(this);

		layoutObserver = getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver();
		layoutObserver.addOnGlobalLayoutListener(listener);
	}

	/**
	 * Returns false without an action bar, so no options menu is shown; the bottom toolbar is used
	 * instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		if (ActionBarCompat.isActionBarAvailable()) { 
			loadStandardMenu(menu);
			libraryMenuItem = menu.findItem(R.id.library);
			
			if (DeviceInfo.isBelowMinimumSpec()) {
				libraryMenuItem.setIcon(R.drawable.btn_read_active);
			}
			else {
				libraryMenuItem.setIcon(R.drawable.btn_read_active_dropdown);
			}
				
			result = super.onCreateOptionsMenu(menu); //append standard menu items
		}
		return result;
	}
	
	/**
	 * Home in the magazine view returns to the library sorted by date, whereas the back key
	 * returns to title order.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (sortOrder.equals("magazine")) {
				// returning from a magazine view
				resetManagerDefault();
				setSortKey("date");
				break;
			}
			result = super.onOptionsItemSelected(item);
			break;
		case R.id.library:
			toggleOrderingList();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	public final Handler getHandler() {
		return handler;
	}
	
	/**
	 * The key embeds the session name, so each session keeps its own order; commit writes
	 * synchronously before the adapter is rebuilt and the toggles or title are updated.
	 */
	final void setSortKey(final String name) {
		final SharedPreferences settings = getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sortKey@" + SessionManager.getInstance().getCurrentSession().getName(), name);
		editor.commit();
		sortOrder = name;
		searchFilter = "";
		reloadAdapter();
		loadSortPreference();
		if (ActionBarCompat.isActionBarAvailable()) {
			invalidateOptionsMenuWrapped();
		}
	}
	
	/**
	 * Switches to the magazine view for the issue's publication, flattening its month groups into
	 * one list. The GridView cast requires grid mode, and a null issue does nothing.
	 */
	public final void openMagazine(DocumentPage mag) {
		if ((mag != null)) {
			this.selectedMagazine = mag;
			sortOrder = "magazine";
			currentLibrary = LibraryManager.getInstance().getLibraryByPublication(mag.getDocumentId());
			items = currentLibrary.getIssuesByMonth(IssueSortOrder.NOT_HIDDEN, searchFilter.equalsIgnoreCase("All content") ? null : searchFilter);
			currentLibrary.addListener(this);
			final Iterator it = items.iterator();
			final ArrayList newItems = new ArrayList();
			while (it.hasNext()) {
				final PublicationGroup grp = (PublicationGroup) it.next();
				if (grp != null) {
					newItems.addAll(grp.issues);
				}
			}
			adapter = new LibraryAdapter(this, 0, newItems, "magazine", selectedMagazine);
			((GridView) libraryView).setAdapter(adapter);
			setTitle(mag.getDocumentName());
			applyResourceLayout(true);
			
		    invalidateOptionsMenuWrapped();
		}
	}
	
	/**
	 * The delete button is wired only on devices below minimum spec.
	 */
	private void setupTopToolbar() {
		((ViewStub) findViewById(R.id.stub_library_top_toolbar)).inflate();
		
		dateToggle = (ToggleButton) findViewById(R.id.library_top_btn_date);
		titleToggle = (ToggleButton) findViewById(R.id.library_top_btn_title);
		
		dateToggle.setOnClickListener(clickListener);
	    titleToggle.setOnClickListener(clickListener);
		
	    if (DeviceInfo.isBelowMinimumSpec()) {
	    	Button btnDelete = (Button) findViewById(R.id.button_delete);
		    btnDelete.setOnClickListener(clickListener);
	    }
	}
	
	/**
	 * Does nothing in the magazine view. Otherwise the order comes from the session's stored key
	 * (default "date"), or "title" without a session. The toggles or the action bar title ("My
	 * library" plus a by-name or by-date subtitle) then reflect it.
	 */
	private void loadSortPreference() {
		if (!sortOrder.equals("magazine")) {
			final SharedPreferences settings = getSharedPreferences("settings", 0);
			final ResolvedLink link = SessionManager.getInstance().getCurrentSession();
			if (link != null) {
				sortOrder = settings.getString("sortKey@" + link.getName(), "date");
				searchFilter = "";
			}
			else {
				// no session: fall back to title order
				sortOrder = "title";
				searchFilter = "";
			}
			
			if (!ActionBarCompat.isActionBarAvailable()) {
				dateToggle.setChecked(sortOrder.equals("date"));
				titleToggle.setChecked(sortOrder.equals("title"));
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (DeviceInfo.isBelowMinimumSpec()) {
					if (dateToggle != null && titleToggle != null) {
						dateToggle.setChecked(sortOrder.equals("date"));
				    	titleToggle.setChecked(sortOrder.equals("title"));
				    }
				}
				else {
					String subTitle = "title".equals(sortOrder) ? getString(R.string.library_action_bar_by_name_subtitle) : getString(R.string.library_action_bar_by_date_subtitle);
			    	setTitle(getString(R.string.library_action_bar_my_library) + " " + subTitle);
			    	invalidateOptionsMenuWrapped();
				}
		    }
		}
	}

	/**
	 * Re-reads the stored order before rebuilding, so the adapter uses the value just changed in
	 * the preferences.
	 */
	private void reloadSort() {
		loadSortPreference();
		reloadAdapter();
	}

	/**
	 * Aligns the ordering list's right edge with the library view's right edge; for example, left
	 * 0, width 800 and list width 300 give a translation of 500.
	 */
	final void positionOrderingList() {
		if (App.getViewMode().equalsIgnoreCase("Grid")) {
			final View v = findViewById(R.id.library_ordering_list);
			final View library = findViewById(R.id.library);
			int location[] = new int[2];
			library.getLocationOnScreen(location);
			float windowX = location[0]; // Window Left
			float windowY = location[1]; // Window Top
			StringBuilder b = new StringBuilder();
			b.append("EP X=");
			b.append(windowX);
			b.append(" Y=");
			b.append(windowY);
			String debugX = b.toString();

			v.setTranslationX(windowX + library.getWidth() - v.getWidth());
		}
	}
	
	/**
	 * With an action bar and the ordering list visible, touches inside the list are delivered
	 * normally. A touch outside closes the list and is consumed without reaching other views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		if (!ActionBarCompat.isActionBarAvailable()) {
			result = super.dispatchTouchEvent(ev);
		}
		else {
			final View v = findViewById(R.id.library_ordering_list);
			if (!isPaused() && v != null && v.getVisibility() == View.VISIBLE) {
				int location[] = new int[2];
				v.getLocationOnScreen(location);
				float windowX = location[0]; // Window Left
				float windowY = location[1]; // Window Top
	
				RectF box = new RectF(windowX, windowY, windowX + v.getWidth(), windowY + v.getHeight());
				if (box.contains(ev.getRawX(), ev.getRawY())) {
					return super.dispatchTouchEvent(ev);
				}
				else {
					toggleOrderingList();
					return result;
				}
			}
	
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Grid mode only. Showing the list repositions it first and makes it focusable;
	 * libraryMenuItem must already be set by onCreateOptionsMenu.
	 */
	private void toggleOrderingList() {
		if (App.getViewMode().equalsIgnoreCase("Grid")) {
			if (findViewById(R.id.library_ordering_list).getVisibility() == View.VISIBLE) {
				final View v = findViewById(R.id.library_ordering_list);
				libraryMenuItem.setIcon(R.drawable.btn_read_active_dropdown);
				v.setVisibility(View.INVISIBLE);
			}
			else {
				positionOrderingList();
				final View v = findViewById(R.id.library_ordering_list);
				libraryMenuItem.setIcon(R.drawable.btn_read_active_dropdown);
				v.setVisibility(View.VISIBLE);
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
			}
		}
	}

	final void openSortOptions() {
		startActivity(Intents.libraryDeleteSorted(sortOrder));
	}

	/**
	 * Hands the issue to Navigator.openAndFinish, which opens it and finishes this activity.
	 */
	public final void openIssue(DocumentPage issue) {
		Navigator.openAndFinish(this, issue);
	}
	
	/**
	 * "date" reloads the library grouped by month. "title" groups by title, using the user library
	 * in grid mode. Any other order delegates to openMagazine and returns before per-issue
	 * listeners are added. The magazines list is reused, and each shown issue gets this activity
	 * as listener until onPause.
	 */
	private void reloadAdapter() {
		if (sortOrder.equals("date")) {
			currentLibrary = LibraryManager.getInstance().refreshLibrary();
			items = currentLibrary.getIssuesByMonth(IssueSortOrder.NOT_HIDDEN, searchFilter.equalsIgnoreCase("All content") ? null : searchFilter);
			currentLibrary.addListener(this);
		}
		else if (sortOrder.equals("title")) {
			if (App.getViewMode().equalsIgnoreCase("Grid")) {
				currentLibrary = LibraryManager.getInstance().getUserLibrary();
			}
			else {
				currentLibrary = LibraryManager.getInstance().refreshLibrary();
			}
			
			items = currentLibrary.getIssuesByTitle(IssueSortOrder.NOT_HIDDEN,
					searchFilter.equalsIgnoreCase("All content") ? null : searchFilter);
			currentLibrary.addListener(this);
		}
		else {
			openMagazine(selectedMagazine);
			
			return;
		}

		final Iterator it = items.iterator();

		if (magazines == null) {
			magazines = new ArrayList<DocumentPage>();
		}
		else {
			magazines.clear();
		}

		// Grid mode flattens all groups into one LibraryAdapter; list mode adds one
		// IssueListAdapter section per group, keyed by publicationId.
		if (App.getViewMode().equalsIgnoreCase("Grid")) {
			while (it.hasNext()) {
				final PublicationGroup grp = (PublicationGroup) it.next();
				if (grp != null) {
					magazines.addAll(grp.issues);
				}
			}
			
			// The grid gets a single flat adapter. The list view gets one IssueListAdapter section
			// per publication group.
			adapter = new LibraryAdapter(this, 0, magazines, sortOrder, selectedMagazine);
			updateGridColumns();
			((GridView) libraryView).setAdapter(adapter);
		}
		else {
			adapter = new LibraryListAdapter(this);
			
			while (it.hasNext()) {
				final PublicationGroup grp = (PublicationGroup) it.next();
				if (grp != null) {
					magazines.addAll(grp.issues);
					final IssueListAdapter listAd = new IssueListAdapter(this, android.R.layout.simple_list_item_1, grp.issues);
					((LibraryListAdapter) adapter).addSection(grp.publicationId, listAd);
				}
			}
			((ListView) libraryView).setAdapter(adapter);
		}
		for (final DocumentPage mag : magazines) {
			mag.addListener(this);
		}
		if (sortOrder.equalsIgnoreCase("magazine")) {
			applyResourceLayout(true);
		}
		else {
			applyResourceLayout(false);
		}
	}
	
	/**
	 * Assigns the manager even when it is null, but rebuilds the view only for a non-null one.
	 */
	private void setIssueManager(IssueManager manager) {
		currentLibrary = manager;

		// Only safe to update the view if the manager is available.
		if (currentLibrary != null) {
			reloadAdapter();
		}
	}
	
	/**
	 * Reloads the library from scratch and rebuilds the view; used when leaving the magazine view.
	 */
	private void resetManagerDefault() {
		magazineManager = LibraryManager.getInstance();
		currentLibrary = magazineManager.reloadLibrary();
		setIssueManager(currentLibrary);
	}
	
	/**
	 * Issues currently shown, flattened from the groups; onPause iterates it to remove this
	 * activity's listener from each issue.
	 */
	private ArrayList<DocumentPage> magazines = new ArrayList<DocumentPage>();
	
	/**
	 * Receives the view-refresh, item-refresh (code 4) and library-refresh messages posted
	 * throughout this class.
	 */
	final Handler handler = new LibraryHandler(this);
    private final int MSG_UNUSED = 3;
    
    private final View.OnClickListener clickListener = new LibraryClickListener(this);
    
	private final AdapterView.OnItemClickListener itemClickListener = new LibrarySortClickListener(this);
	
	/**
	 * Reacts only while downloading or initializing. Active downloads trigger the warning and a
	 * refresh, and initialization is stopped.
	 */
	@Override
	public void onConnectionLost() {
		super.onConnectionLost();
		final boolean isDownloading = magazineManager.hasActiveDownloads();
		final boolean isInitializing = magazineManager.isInitializing();
		if (isDownloading || isInitializing) {
			if (isDownloading) {
				showNoConnectivityWarning();
				if (adapter != null) {
					scheduleRefresh();
				}
			}
			if (isInitializing) {
				magazineManager.stopInitializing();
			}
		}
	}
	
    /**
     * The carrier-restricted warning is shown only while downloading with NetworkUtil reporting
     * Wi-Fi active; initialization is stopped regardless.
     */
    @Override
    public void onWifiConnectionLost() {
        super.onWifiConnectionLost();
        final boolean isDownloading = magazineManager.hasActiveDownloads();
        final boolean isInitializing = magazineManager.isInitializing();
        String wifiFlagsDebugText = "onWifiConnectionLost(), isDownloading = " + isDownloading + ", isInitializing = "
					+ isInitializing;
        
        if (isDownloading && NetworkUtil.isWifiActive()) {
            showCarrierRestrictedWarning();
            if (adapter != null) {
                scheduleRefresh();
            }
        }
        
        if (isInitializing) {
            magazineManager.stopInitializing();
        }
    }

	@Override
	public void onConnectionReestablished() {
		super.onConnectionReestablished();
		// Only an empty library is re-evaluated, which may reopen the progress dialog now that the
		// device is online.
		if(emptyLibrary){
		    refreshDownloadState();
		}
	}

	// IssueChangeListener implementation:
	@Override
	public final void onAttach(IssueManager library) {
		dismissActivityProgressDialog();
		setIssueManager(library);
		currentLibrary.addListener(this);
		needsNetworkCheck = true;
		SessionManager.updateWidgets();
	}

	@Override
	public final void onLoadFailed() {
		// The service error dialog appears only when a network is connected, since an offline
		// failure needs no such message. A library refresh is retried after 10 seconds either way.
		NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (needsNetworkCheck && ni != null && ni.isConnected()) {
			new DialogFactory(this).buildDefaultServiceExceptionDialog().showIn(this);
			needsNetworkCheck = false;
		}
		dismissActivityProgressDialog();
		handler.postDelayed(new LibraryRefreshRunnable(this), 10000);
	}
	
	@Override
	public final void onVersionNotSupported() {
		new DialogFactory(this).buildAppVersionNotSupportedDialog().showIn(this);
	}

	/**
	 * Asks the handler to refresh the library.
	 */
	@Override
	public final void onSystemUnavailable() {
		handler.sendMessage(handler.obtainMessage(MSG_REFRESH_LIBRARY));
	}

	// IssueDownloadObserver implementation:
	@Override
	public final void onIssueUpdated(DocumentPage issue) {
		refreshAdapterItem(issue);
	}

	// IssueStateListener implementation:
	@Override
	public final void onStateChanged(DocumentPage issue) {
		refreshAdapterItem(issue);
	}
	
	/**
	 * Grid adapters can redraw one issue in place; the sectioned list adapter needs a full
	 * refresh.
	 */
	private void refreshAdapterItem(DocumentPage issue) {
		if (adapter != null) {
			if (adapter instanceof LibraryAdapter) {
				scheduleItemRefresh(issue);
			}
			else {
				scheduleRefresh();
			}
		}
	}

	/**
	 * Starts true and is recomputed by loadLibraryCount and refreshDownloadState; it decides
	 * whether the progress dialog and tips are shown.
	 */
	private boolean emptyLibrary = true;
	
	@Override
	public final void onProgress(DocumentPage issue, ContentRef location) {
		// Only cover downloads count. Each one is stored as downloaded (flag 1) in the database,
		// and the progress dialog closes when the count reaches exactly (issueCount-1)/2; for
		// example, 11 issues close it at 5 covers.
		if (location instanceof CoverResource)
		{
			scheduleRefresh();
			libraryCount++;

			try{
				databaseHelper.open();
				databaseHelper.setIssueCoverDownloaded(issue.getFilePath(), issue.getTimestamp(), 1);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				 databaseHelper.close();				
			}			
			
			if(currentLibrary != null && libraryCount == (currentLibrary.getIssueCount()-1)/2){
				dismissActivityProgressDialog();				
			}
		}
	}
	
	/**
	 * Coalesces view refreshes: any pending MSG_UPDATE_VIEW is dropped first, so at most one is
	 * queued. While a touch scroll is in progress the refresh is deferred until scrolling stops.
	 */
	private void scheduleRefresh() {
		handler.removeMessages(MSG_UPDATE_VIEW);
		// While scrolling, no message is queued; the flag lets onScrollStateChanged reschedule
		// when scrolling reaches idle.
		pendingRefresh = scrolling;

		if (!scrolling) {
			// For example, a refresh 300 ms after the last one is delayed by 750 - 300 = 450 ms;
			// after more than 750 ms it is sent at once.
			long timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
			Message msg = handler.obtainMessage(MSG_UPDATE_VIEW);

			if (timeSinceLastRefresh > REFRESH_DELAY) {
				handler.sendMessage(msg);
			} else {
				handler.sendMessageDelayed(msg, REFRESH_DELAY - timeSinceLastRefresh);
			}
		}
	}

	// OnScrollListener implementation:
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}

	/**
	 * Only a touch scroll sets scrolling and only idle clears it, so a fling that follows a drag
	 * still defers refreshes.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			scrolling = true;
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = false;
			if (pendingRefresh)
				scheduleRefresh();
		}
	}

	/**
	 * Reloads only when the changed key is this session's sort key and its stored value differs
	 * from the current order, ignoring case.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		final ResolvedLink link = SessionManager.getInstance().getCurrentSession();
		String value = prefs.getString(key, "date");
		if ((key.compareToIgnoreCase("sortKey@" + link.getName())) == 0) {
			if ((sortOrder.compareToIgnoreCase(value) != 0)) {
				reloadSort();
			}
		}
	}
	
	// message 4 refreshes the view of a single issue
	final void refreshItemView(DocumentPage ds) {
		// Removes any queued refresh for the same issue, so repeated updates collapse into one;
		// while scrolling it retries after REFRESH_DELAY.
		if (ds != null) {
			handler.removeMessages(4, ds);
			if (adapter != null) {
				if (adapter instanceof LibraryAdapter) {
					if (scrolling) {
						handler.sendMessageDelayed(handler.obtainMessage(4, ds), REFRESH_DELAY);
					}
					else {
						final LibraryAdapter list = (LibraryAdapter) adapter;
						// Only visible issues are redrawn; for example, position 12 with first
						// visible 10 updates child view 2, and off-screen issues are skipped.
						final int pos = list.getPosition(ds);
						final int first = libraryView.getFirstVisiblePosition();
						final int last = libraryView.getLastVisiblePosition();
						if (pos >= first && pos <= last) {
							final int i = pos - first;
							list.showDownloadStatus(libraryView.getChildAt(i));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Queues an item refresh without removing duplicates; refreshItemView drops further queued
	 * messages for the same issue when it runs.
	 */
	public final void scheduleItemRefresh(DocumentPage ds) {
		if (handler != null) {
			if (!scrolling) {
				handler.sendMessage(handler.obtainMessage(4, ds));
			}
			else {
				handler.sendMessageDelayed(handler.obtainMessage(4, ds), REFRESH_DELAY);
			}
		}
	}
}
