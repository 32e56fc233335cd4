/*
 * Controls the browse mode of one issue. parseIntent resolves the issue from the pub_id and
 * issue_id extras and subscribes this activity to it. The options menu switches to text mode, the
 * article table of contents or page thumbnails, and the D-pad turns pages following the issue's
 * reading direction. Back leaves for the explore screen or the library and finishes. onResume
 * registers the activity with the library's issue manager, and onPause, when a session exists,
 * removes listeners of the BrowseActivity type from it.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;

/**
 * Our controller for browsing an issue in the browse mode.
 */
public class IssueBrowseModeActivity extends BrowseActivity implements ActionCallbacks {

	/**
	 * Set from the comes_from_dashboard extra; it decides whether back returns to explore rather
	 * than to the library.
	 */
	private boolean comesFromDashboard = false;

	@Override
	public void onCreate(Bundle bundle){
		// Both are set before super.onCreate so they already exist while the superclass creation
		// runs.
		setInLibrarySection();
		clickListener = new IssueBrowseModeClickListener(this);
		super.onCreate(bundle);
	}
	
	@Override
	final void parseIntent(Intent intent){
		// Identity of the issue already shown, or null on the first call; it lets a repeat intent
		// for the same issue skip reloading.
		ResourceId oldId = issue != null ? new ResourceId(issue) : null;
		String pubId = intent.getStringExtra("pub_id");
		String issueId = intent.getStringExtra("issue_id");
		// The raw ids are kept even when the issue is unchanged, because back navigation passes
		// them to the library.
		pubIdKey = pubId;
		issueIdKey = issueId;
		comesFromDashboard = intent.getBooleanExtra("comes_from_dashboard", false);
		ResourceId newId = new ResourceId(pubId, issueId);
		if (!newId.equals(oldId)) {
			if (issue != null) {
				issue.removeListener(this);
			}
			// Without a library no issue can be resolved, so the activity closes.
			if (controller.getOrLoadLibrary() == null) {
				finish();
				return;
			}
			issue = controller.getOrLoadLibrary().getIssue(newId);
			// A miss in the loaded library gets one retry against a refreshed library before the
			// activity gives up and finishes.
			if(issue == null)
			{
				issue = controller.refreshLibrary().getIssue(newId);
				if (issue == null) {
					finish();
					return;
				}
			}
			// Other browse activities' subscriptions to this issue are dropped before this one is
			// added.
			issue.removeListenersOfType(BrowseActivity.class);
			issue.addListener(this);
			// The title and mode are updated here only if the issue can already render.
			if (issue.isReadyToRender()) {
				updateTitleAndMode();
			}
		}
	}

	/**
	 * Opens the issue's table of contents with all its articles; the articles table-of-contents
	 * item calls this.
	 */
	final void readPageDimensions() {
		startActivity(Intents.tocArticlesIntent(issue.getDocumentId(), issue.getFilePath(), false));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// Home finishes the activity and still returns the superclass result for the item; the
		// three other handled items return true.
		case android.R.id.home:
			finish();
			result = super.onOptionsItemSelected(item);
			break;

		case R.id.text_mode:
			Navigator.openIssue(issue, this);
			break;

		case R.id.toc_articles:
			readPageDimensions();
			break;

		case R.id.toc_thumbnails:
			Navigator.openPage(issue, this);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Called whenever an options menu is created.
	 * 
	 * @param menu the menu object
	 * @return the superclass result if the options menu has been inflated;
	 *              <code>false</code> otherwise
	 * @see Activity#onCreateOptionsMenu(Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean bReturn = false;

		// Without an action bar nothing is inflated and false is returned, so no options menu is
		// shown.
		if (ActionBarCompat.isActionBarAvailable()){
			// Devices below the minimum spec get the alternate menu resource.
			if (DeviceInfo.isBelowMinimumSpec()) {
	            getMenuInflater().inflate(R.menu.issue_browse_mode_menu_sp, menu);
			} else {
				getMenuInflater().inflate(R.menu.issue_browse_mode_menu, menu);
			}
			MenuItem item = menu.findItem(R.id.text_mode);
			item.setVisible(issue.isCurrentSectionReady() && issue.canShowTextMode());
			bReturn = super.onCreateOptionsMenu(menu);
		}
		return bReturn;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back always consumes the event and finishes. From the dashboard it goes to
				// explore; on Honeycomb and later it flags a pending issue open and passes the ids
				// to the library; on older versions it opens the library plainly.
				if(comesFromDashboard) {
					goExplore();
				}
				else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					LibraryActivity.pendingIssueOpen = true;
					goLibrary(pubIdKey,issueIdKey);
				}
				else
				{
					goLibrary();
				}
				finish();
				return true;
			}

			// page turns follow the reading direction of the issue
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// For example, in a right-to-left issue left moves to the next page and right to
				// the previous one; left-to-right issues do the reverse.
				if (issue.isRightToLeft()) {
					Navigator.goToNextPage(issue);
					return true;
				}
				Navigator.goToPreviousPage(issue);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (issue.isRightToLeft()) {
					Navigator.goToPreviousPage(issue);
					return true;
				}
				Navigator.goToNextPage(issue);
				return true;
			}
		}

		// Key-up events and all other keys fall through to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Set again on each resume before super.onResume, as in onCreate.
		setInLibrarySection();
		// The activity registers with the issue manager only when the service is available and a
		// controller exists.
		if (App.ensureServiceAvailable(this)) {
			if(controller != null) {
				IssueManager im = controller.getOrLoadLibrary();
				if (im != null) im.addListener(this);
			}
		}

        super.onResume();
    }

    @Override
    protected void onPause() {
    	// Listener removal is skipped when no session exists.
    	if(SessionManager.getInstance().hasSession()){
	    	IssueManager im = controller.getOrLoadLibrary();
	    	if(im != null) im.removeListenersOf(BrowseActivity.class);
    	}
    	super.onPause();
    }

	@Override
	protected final void setupToolbars() {
		ViewStub stub = (ViewStub) findViewById(R.id.stub_browse_mode_bottom_toolbar);
		View inflated = stub.inflate();
		// The stub is always inflated, but only before Honeycomb is the bottom toolbar looked up,
		// hidden, and wired to the handler and click listener along with its library, shop and
		// explore buttons.
		if (inflated != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			toolbar = (BottomToolbarLayout) inflated.findViewById(R.id.browse_mode_bottom_toolbar);
			toolbar.setVisibility(View.GONE);
			toolbar.setHandler(handler);
			toolbar.setOnClickListener(clickListener);
			inflated.findViewById(R.id.library_button).setOnClickListener(clickListener);
			inflated.findViewById(R.id.shop_button).setOnClickListener(clickListener);
			inflated.findViewById(R.id.explore_button).setOnClickListener(clickListener);
		}
	}
}
