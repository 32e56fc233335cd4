/*
 * A second table-of-contents list activity that resolves the issue from the pub_id and issue_id
 * extras. It lists either the current page's sections or every section grouped under its title,
 * and sets the title on a title-bar text view or on the action bar. loadIssue renders a ready
 * issue straight away, or attaches this activity as a listener and starts a low-priority loader
 * thread; onDocumentReady then detaches it and posts message 1 to the handler. onResume re-reads
 * the issue when none is held or the intent names another one, and onNewIntent stores an intent
 * only when it names a different issue.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.model.SectionTitle;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TOCArticlesSmallActivity extends IssueReadBaseActivity implements Callback {
    LibraryManager libraryManager;
	BottomToolbarLayout toolbar;

	
	private boolean onlyCurrentPageArticles;
	private List articles = new ArrayList();
	private BaseAdapter adapter = null;
	LayoutInflater inflater = null;

	final Handler handler = new TocArticlesSmallHandler(this);


	private final View.OnClickListener clickListener = new TocArticlesSmallClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		if (!ActionBarCompat.isActionBarAvailable()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		this.setContentView(R.layout.toc_articles_list_small);
        libraryManager = LibraryManager.getInstance();
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.onlyCurrentPageArticles = false;

		// Besides returning the issue, this also sets onlyCurrentPageArticles from the extras.
		DocumentPage issue = readIssueFromIntent();

		if (issue == null) {
			this.finish();
		} else {
			// A ready issue is rendered here, before the toolbar wiring below.
			loadIssue(issue);
			if (!ActionBarCompat.isActionBarAvailable()) {
				// The toolbar is part of this layout directly, so no stub is inflated.
				this.toolbar = (BottomToolbarLayout) findViewById(R.id.bottom_toolbar);
				this.toolbar.setVisibility(View.GONE);
				this.toolbar.setHandler(handler);
				this.toolbar.setOnClickListener(clickListener);
				View library = findViewById(R.id.library_button);
				library.setOnClickListener(clickListener);
				View shop = findViewById(R.id.shop_button);
				shop.setOnClickListener(clickListener);
				View explore = findViewById(R.id.explore_button);
				explore.setOnClickListener(clickListener);
			}
		}
	}
	/**
	 * Returns null when the intent has no extras or the library holds no issue for that pub_id and
	 * issue_id pair.
	 */
	private DocumentPage readIssueFromIntent(){
		DocumentPage document = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.onlyCurrentPageArticles = extras.getBoolean("only_current_page_articles");
			String issueFilePath = extras.getString("issue_id");
			String documentId = extras.getString("pub_id");
			document = libraryManager.getOrLoadLibrary().getIssue(new ResourceId(documentId, issueFilePath));
		}
        return document;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.issue != null) {
			// Detaching on pause keeps a background load from notifying a paused activity;
			// onResume reattaches through loadIssue if the issue is still not ready.
			this.issue.removeListenersOfType(TOCArticlesSmallActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.issue != null) {
			this.issue.removeListenersOfType(TOCArticlesSmallActivity.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		if (App.ensureServiceAvailable(this)) {
			boolean ok = true;

			// Nothing is reloaded while the activity is closing.
			if (this.closing) {
				ok = false;
			}

			if (ok) {
				// The issue is re-read when none is held or the intent names another one. A ready
				// issue is shown through the handler, and a null issue goes to loadIssue, which finishes.
				if (this.issue == null || this.isIssueChanged(this.getIntent())) {
					this.issue = readIssueFromIntent();
				}

				if (this.issue != null) {
					if (!this.issue.isReadyToRender()) {
						this.loadIssue(this.issue);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					this.loadIssue(this.issue);
				}
			}
		}
	}

	/**
	 * No intent gives false. Otherwise the result is true, unless extras exist, an issue is held,
	 * and both issue_id and pub_id equal the held issue's file path and document id, ignoring
	 * case. In that compared case onlyCurrentPageArticles is also refreshed from the extras.
	 */
	private boolean isIssueChanged(Intent intent) {
		boolean yes = false;
		if (intent != null) {
			yes = true;
			Bundle extras = intent.getExtras();

			if (extras != null) {
				if (this.issue != null) {
					this.onlyCurrentPageArticles = extras.getBoolean("only_current_page_articles");
					String issueFilePath = extras.getString("issue_id");
					String documentId = extras.getString("pub_id");
					yes = !(issueFilePath.equalsIgnoreCase(this.issue.getFilePath()) && documentId.equalsIgnoreCase(this.issue.getDocumentId()));
				}
			}
		}
		return yes;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeping the old intent when the issue is unchanged means onResume finds no change and
		// does not re-read the issue.
		if (isIssueChanged(intent)) {
			setIntent(intent);
		}
	}

    final void updateContent() {
        // Without an action bar the title goes into the layout's title text view; otherwise it
        // goes into the wrapped action bar, if one is returned.
        if (!ActionBarCompat.isActionBarAvailable()) {
            TextView title = (TextView) findViewById(R.id.title_bar_text);
            if (title != null) {
                title.setText(this.issue.getDisplayName());
            }
        } else {
            ActionBarWrapper wrapper = ActionBarCompat.wrapActionBar(this);
            if (wrapper != null) {
                wrapper.setTitleText(this.issue.getDisplayName());
            }
        }

        final DocumentPage currentIssue = this.issue;

        // Current-page mode lists a copy of the current sections; otherwise each sorted section
        // title gets its own sub-adapter inside the sectioned adapter.
        if (this.onlyCurrentPageArticles) {
            this.articles = new ArrayList(this.issue.getCurrentSections());
            this.adapter = new TOCArticlesSmallAdapter(this, this, android.R.layout.simple_list_item_1, this.articles);
        } else {
            this.adapter = new TocSectionHeaderView(this);
            for(SectionTitle title:(List<SectionTitle>) currentIssue.getSortedSectionKeys()){
                ((LibraryListAdapter) this.adapter).addSection(title.getTitle(),new TOCArticlesSmallAdapter(this, this, android.R.layout.simple_list_item_1, currentIssue.getSectionPages(title)));

            }
        }

        ListView list = (ListView) findViewById(android.R.id.list);

        if (list != null) {
            list.setAdapter(this.adapter);
        }
    }


	@Override
	public final void onDocumentReady(final DocumentPage document) {
		if (this.issue != null) {
			// While paused or finishing the event is dropped and the listener stays attached; for
			// the matching document it is detached before message 1 is posted.
			if (!isPaused() && !isFinishing()) {
				if (DocumentPage.isSameDocument(document, this.issue)) {
					this.issue.removeListener(this);
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With an action bar the base class handles Menu. Without one the toolbar is toggled, and
		// the event still goes to the base class afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
			if (ActionBarCompat.isActionBarAvailable()) {
				return super.onKeyDown(keyCode, event);
			}
			this.toolbar.toggle();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadIssue(DocumentPage issue) {
		if (issue == null) {
			finish();
		} else {
			this.issue = issue;
			if (this.issue.isReadyToRender()) {
				updateContent();
			} else {
				// The listener is attached before the loader thread starts, so onDocumentReady can
				// catch the end of the load.
				this.issue.addListener(this);
                Thread loadThread=new TocArticlesSmallLoaderThread(this);
				loadThread.setPriority(Thread.MIN_PRIORITY);
				loadThread.start();
				showActivityProgressDialog();
			}
		}
	}
}
