/*
 * Lists the table of contents of one issue, either only the sections of the current page or every
 * section grouped under its title. onCreate resolves the issue in the library from the pub_id and
 * issue_id extras and passes it to loadIssue. A ready issue is rendered straight away. Otherwise
 * the loader thread and onDocumentReady lead to updateContent through the handler. onRestart
 * repeats the lookup from the intent last stored by onNewIntent, and onStop and onDestroy detach
 * the listeners this activity registered.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.model.SectionTitle;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TOCArticlesActivity extends IssueReadBaseActivity implements Callback, ActionCallbacks {

	private static final String TAG = TOCArticlesActivity.class.getSimpleName();
	BottomToolbarLayout toolbar;
	/**
	 * Picks a flat list of the current page's sections over the grouped list of all sections; it
	 * is false unless the only_current_page_articles extra is set.
	 */
	boolean onlyCurrentPageArticles;
    LibraryManager libraryManager;
	/**
	 * Issue being listed; onDocumentReady compares incoming documents against it, and onDestroy
	 * detaches from it.
	 */
	DocumentPage tocIssue;

	private List articles = new ArrayList();
	private BaseAdapter adapter = null;
	LayoutInflater inflater = null;

	/**
	 * onDocumentReady posts message 1 here, so the refresh runs on the thread that created the
	 * activity rather than the loader's thread.
	 */
	final Handler handler = new TOCArticlesMessageHandler(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok;
		// The home (up) button goes back to the library and consumes the event; any other item
		// goes to the base class.
		if (item.getItemId() == android.R.id.home) {
			goLibrary();
			ok = true;
		} else {
			ok = super.onOptionsItemSelected(item);
		}
		return ok;
	}

	private final View.OnClickListener clickListener = new TOCArticlesClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toc_articles_list);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        libraryManager = LibraryManager.getInstance();
		// Without a native action bar, the bottom toolbar is inflated from its stub and starts
		// hidden, and the Menu key shows it later. Its library, shop and explore buttons share one
		// click listener.
		if (!ActionBarCompat.isActionBarAvailable()) {
			ViewStub toolbarStub = (ViewStub) findViewById(R.id.stub_toc_articles_toolbar);
			View toolbarView = toolbarStub.inflate();
			toolbar = (BottomToolbarLayout) toolbarView.findViewById(R.id.toc_articles_toolbar);
			toolbar.setVisibility(View.GONE);
			toolbar.setHandler(handler);
			toolbar.setOnClickListener(clickListener);
			View library = toolbarView.findViewById(R.id.library_button);
			library.setOnClickListener(clickListener);
			View shop = toolbarView.findViewById(R.id.shop_button);
			shop.setOnClickListener(clickListener);
			View explore = toolbarView.findViewById(R.id.explore_button);
			explore.setOnClickListener(clickListener);
		}
		
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.onlyCurrentPageArticles = false;

		Bundle extras = getIntent().getExtras();

		// With no extras no issue is looked up, so the list stays empty.
		if (extras != null) {
			this.onlyCurrentPageArticles = extras.getBoolean("only_current_page_articles");
			String issueId = extras.getString("issue_id");
			String pubId = extras.getString("pub_id");

			// Registered before the lookup; removed again by class in onStop and onDestroy.
			libraryManager.addListener(this);
			tocIssue = libraryManager.getOrLoadLibrary().getIssue(new ResourceId(pubId, issueId));
			if (tocIssue == null) {
				final String message = "onCreate() - mIssue unexpected be null. pubId = " + pubId + ", issueId = " + issueId + ". Finish() and return.";
				finish();
			} else {
				loadIssue(tocIssue);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only while a session exists; the extras come from whatever intent onNewIntent
		// last stored, so a different issue can be shown here.
		if (SessionManager.getInstance().getCurrentSession() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null && libraryManager != null) {
                this.onlyCurrentPageArticles =extras.getBoolean("only_current_page_articles");
				String issueFilePath = extras.getString("issue_id");
				String documentId = extras.getString("pub_id");
				DocumentPage document = libraryManager.getOrLoadLibrary().getIssue(new ResourceId(documentId, issueFilePath));
				if (document != null) {
					loadIssue(document);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!ActionBarCompat.isActionBarAvailable()) {
			this.toolbar.hide();
		}
		if (libraryManager != null) {
			// Removes every listener of this class from the manager, not just this instance.
			libraryManager.removeListenersOfType(TOCArticlesActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (libraryManager != null) {
			libraryManager.removeListenersOfType(TOCArticlesActivity.class);
		}
		if (this.tocIssue != null) {
			// The issue may still hold this activity as a listener if loading had not finished.
			this.tocIssue.removeListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		App.ensureServiceAvailable(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that onRestart reads its extras.
		setIntent(intent);
	}

	final void updateContent() {
        final DocumentPage curruentIssue = this.tocIssue;
		this.setTitle(curruentIssue.getDisplayName());
		if (curruentIssue != null) {
			this.tocIssue = curruentIssue;
			// For current-page mode the current sections are copied into articles behind a single
			// adapter. Otherwise a sectioned adapter gets one sub-adapter per title, in the order
			// getSortedSectionKeys returns.
			if (this.onlyCurrentPageArticles) {
				this.articles = new ArrayList(this.tocIssue.getCurrentSections());
				this.adapter = new TOCArticlesAdapter(this, this, android.R.layout.simple_list_item_1, this.articles);
			} else {
				this.adapter = new TocSectionHeaderView(this);
                for(SectionTitle title:(List<SectionTitle>) curruentIssue.getSortedSectionKeys()){
					((LibraryListAdapter) this.adapter).addSection(title.getTitle(),new TOCArticlesAdapter(this, this, android.R.layout.simple_list_item_1, curruentIssue.getSectionPages(title)));

                }
			}

			ListView list = (ListView) findViewById(android.R.id.list);

			// The list view is looked up by id and is only bound when the layout has one.
			if (list != null) {
				list.setAdapter(this.adapter);
			}
		}
	}

	@Override
	public final void onDocumentReady(final DocumentPage issue) {
		// Notifications that arrive while paused or finishing are ignored, and the listener stays
		// attached. For the matching document the listener is removed first, so a later
		// notification posts nothing more.
		if (tocIssue != null && !isPaused() && !isFinishing()) {
			if (DocumentPage.isSameDocument(issue, tocIssue)) {
				tocIssue.removeListener(this);
                handler.sendEmptyMessage(1);
			}
		}
	}

	final void openLibrary() {
		startActivity(Intents.libraryIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok;
		// Menu toggles the bottom toolbar, which only exists when there is no action bar; all
		// other keys go to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN && this.toolbar != null && keyCode == KeyEvent.KEYCODE_MENU) {
			this.toolbar.toggle();
			ok = true;
		} else {
			ok = super.onKeyDown(keyCode, event);
		}
		return ok;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * A null issue finishes the activity, and a ready issue renders at once. Otherwise earlier
	 * listeners of this class are removed so only this one is attached. A low-priority loader
	 * thread then starts, and onDocumentReady triggers the refresh.
	 */
	private void loadIssue(DocumentPage issue) {
		if (issue == null) {
			finish();
		} else {
			this.tocIssue = issue;
			if (this.tocIssue.isReadyToRender()) {
				updateContent();
			} else {
				this.tocIssue.removeListenersOfType(getClass());
				this.tocIssue.addListener(this);
				Thread t = new TOCArticlesLoadThread(this);
				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
				showActivityProgressDialog();
			}
		}
	}

}
