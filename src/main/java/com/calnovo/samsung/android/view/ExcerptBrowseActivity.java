/*
 * Shows a single excerpt's issue in the browse view inherited from BrowseActivity. parseIntent
 * reads the publication, issue and excerpt ids from the intent. It reopens the issue through
 * DownloadManager only when that id triple changes, makes it the selected and downloading issue in
 * LibraryManager, and finishes the activity when nothing opens. Each accepted page selection sends
 * a tag map to the analytics call before passing on to the base class.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.webtrends.mobile.analytics.f;
import com.webtrends.mobile.analytics.w;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;

import java.util.HashMap;

/**
 * Class representing the view for the excerpts.
 *
 */
public class ExcerptBrowseActivity extends BrowseActivity implements Marker {

	private static final String TAG = ExcerptBrowseActivity.class.getSimpleName();
	private Article excerpt;
	private String excerptId;
	private final View.OnClickListener mNavClickListener = new ExcerptBrowseNavClickListener(this);

	/**
	 * Overrides Activity#onCreate(Bundle).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs after this, so the listener is already set by then.
		clickListener = new ExcerptBrowseTextModeClickListener(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Use the Intent Extras to try and load an existing Issue from the CM.
	 */

	@Override
	final void parseIntent(Intent i) {
		final ResourceId previousId;
		// With no current issue previousId is null, and equals(null) is false, so the first parse
		// always opens the issue.
		if (issue != null) {
			previousId = new ResourceId(issue);
		} else {
			previousId = null;
		}

		final String pubId;
		final String issueId;
		final String excerptID;
		pubId = i.getStringExtra("pub_id");
		issueId = i.getStringExtra("issue_id");
		excerptID = i.getStringExtra("excerpt_id");
		pubIdKey = pubId;
		issueIdKey = issueId;
		excerptId = excerptID;
		final ResourceId nextId = new ResourceId(pubId, issueId, excerptID);
		// The same triple keeps the open issue. A different triple first removes this activity as
		// a listener of the old issue, so that issue no longer calls back here.
		if (!nextId.equals(previousId)) {
			if (issue != null) {
				issue.removeListener(this);
				issue = null;
			}
			// The excerpt is taken from the manager's selected article, not from excerpt_id.
			excerpt = DownloadManager.getInstance().getSelectedArticle();
			issue = DownloadManager.getInstance().openArticleItem(this, excerptId, pubIdKey, issueIdKey);
			if (issue != null) {
				LibraryManager.getInstance().setSelectedIssue(issue);
				LibraryManager.getInstance().setDownloadingIssue(issue);
			}
		}
		// When the article cannot be opened the activity closes itself. An issue that is not yet
		// downloaded needs a connection, so it is checked first.
		if (issue == null) {
			finish();
		} else {
			if (!issue.isDownloaded()) {
				checkHasConnectionOrShowOfflineMessage();
			}
			issue.addListener(this);
		}
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the library selection that parseIntent set.
		LibraryManager.getInstance().setSelectedIssue(null);
		System.gc();
	}

	/**
	 * A new page has been selected in the MagazineView.
	 */
	@Override
	public final void onPageSelected(int newPage, boolean isTouch) {
		// While paused, or before the controller, excerpt and issue exist, the event is dropped
		// and the super call is skipped too.
		if (!isPaused() && (controller != null) && (excerpt != null) && (issue != null)) {
			int pgIndex;
			pgIndex = issue.getCurrentIndex();
			final f webtrends = f.b();
			try {
				final HashMap<String, String> metaTags = new HashMap<String, String>();
				metaTags.put("WT.z_excerpt_id", excerpt.getFileName());
				metaTags.put("WT.pi", "Featured Article Folio View");
				metaTags.put("WT.ev", "view");

				metaTags.put("WT.cg_n", "Read");
				// The page number reported is the issue's current index, not newPage.
				metaTags.put("WT.z_page", Integer.toString(pgIndex));
				metaTags.put("WT.sys", "view");
				metaTags.put("WT.ti", excerpt.getTitle());

				webtrends.a("com.calnovo.samsung.android.view.BrowseActivity", "Featured article Folio View", metaTags);
			} catch (final w e) {
				webtrends.v();
			}
			super.onPageSelected(newPage, isTouch);
		}
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.text_mode:
			// Text mode reopens the same issue through Navigator.
			Navigator.openIssue(issue, this);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this activity directly instead of passing the key on.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (ActionBarCompat.isActionBarAvailable()) {
			final MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.excerpt_browse_mode_menu, menu);
			if (issue != null) {
				final MenuItem textModeItem = menu.findItem(R.id.text_mode);
				// The text mode item is visible only when the issue supports text mode and has it
				// enabled. Without an issue the item keeps its menu default.
				final boolean las = issue.hasTextMode() && issue.isTextModeEnabled();
				textModeItem.setVisible(las);
			}
			return super.onCreateOptionsMenu(menu);
		}
		return false;
	}

	@Override
	protected final void setupToolbars() {

		final ViewStub stub2 = (ViewStub) findViewById(R.id.stub_explore_bottom_toolbar);

		if (stub2 != null) {
			// The bottom toolbar is inflated only below Honeycomb. It starts hidden, and the
			// toolbar and its three buttons share one navigation listener.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				toolbar = (BottomToolbarLayout) stub2.inflate();
	
				toolbar.setVisibility(View.GONE);
	
				toolbar.setHandler(handler);
				toolbar.setOnClickListener(mNavClickListener);
				toolbar.findViewById(R.id.library_button).setOnClickListener(mNavClickListener);
				toolbar.findViewById(R.id.shop_button).setOnClickListener(mNavClickListener);
				toolbar.findViewById(R.id.more_button).setOnClickListener(mNavClickListener);
			}
		}
	}

}
