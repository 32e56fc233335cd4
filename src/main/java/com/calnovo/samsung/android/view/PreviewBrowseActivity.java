/*
 * Shows a preview excerpt of an issue in the browse view, and opens it only when the intent's
 * publication, issue and excerpt ids match the article that DownloadManager currently holds.
 * parseIntent compares those ids with the issue already open. When they differ it reopens the
 * issue through DownloadManager, records the result in LibraryManager and registers this activity
 * as a listener on it, and onDestroy clears that selection again. The options menu offers a
 * text-mode item that hands the open issue to Navigator. Before Honeycomb, a bottom toolbar is
 * inflated hidden and wired to one shared click listener, and each page change reports a set of
 * tracking values before deferring to the base class.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.util.HashMap;

public class PreviewBrowseActivity extends BrowseActivity {

    /**
     * Excerpt id taken from the "excerpt_id" extra; parseIntent compares it against the current
     * article's file name and passes it on when opening the article.
     */
    private String excerptId;

    /**
     * One listener instance, built with this activity, shared by the toolbar and by its library,
     * explore and more buttons in setupToolbars.
     */
    private final View.OnClickListener toolbarClickListener = new PreviewToolbarClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of the field while the base class is being
        // created already gets this preview callback.
        clickListener = new PreviewCreateCallback(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    final void parseIntent(Intent creationIntent) {
        // Id of the issue already open, or null if none, captured before the fields are
        // overwritten so the old and new ids can be compared below.
        ResourceId startingResourceId = issue != null ? new ResourceId(issue) : null;
        String newPubId = creationIntent.getStringExtra("pub_id");
        String newIssueId = creationIntent.getStringExtra("issue_id");
        String newExcerptId = creationIntent.getStringExtra("excerpt_id");

        this.pubIdKey = newPubId;
        this.issueIdKey = newIssueId;
        this.excerptId = newExcerptId;

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // With no connection a warning dialog is shown, but parsing does not stop here.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            DialogFactory errorDialog = new DialogFactory(this);
            errorDialog.buildNoConnectivityDialog().showIn(this);
        }

        ResourceId endingResourceId = new ResourceId(newPubId, newIssueId, newExcerptId);

        // The issue is reopened only when the ids changed; for the same three ids as the open
        // issue, it is kept and only registered as a listener again below.
        if (!endingResourceId.equals(startingResourceId)) {
            Article currentArticle = DownloadManager.getInstance().getCurrentArticle();
            // The preview can only show the article DownloadManager currently holds; with none, or
            // with one whose file name, publication name or issue id differ from the extras, the
            // activity closes instead of opening anything.
            if (currentArticle == null) {
                finish();
                return;
            }

            if (!currentArticle.getFileName().equals(this.excerptId) ||
                    !currentArticle.getMeta().getName().equals(this.pubIdKey) ||
                    !currentArticle.getMeta().getInfo().getIssueId().equals(this.issueIdKey) ) {
                finish();
                return;
            }
            // The selection is first set from the article itself, then replaced by the opened
            // issue when opening succeeds.
            LibraryManager.getInstance().setSelectedIssue(DownloadManager.buildItem(currentArticle));

            //close current issue
            if (issue != null) {
                // The old issue stops calling back into this activity before the reference is
                // dropped.
                issue.removeListener(this);
                issue = null;
            }

            //open new issue
            issue = DownloadManager.getInstance().openArticleItem(this, this.excerptId,
                    this.pubIdKey, this.issueIdKey);
            if (issue != null) {
                LibraryManager.getInstance().setSelectedIssue(issue);
                LibraryManager.getInstance().setDownloadingIssue(issue);
            }
        }

        // Covers both paths: the newly opened issue, or the unchanged one when the ids matched.
        if (issue != null) {
            issue.addListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch (item.getItemId()) {
            // Reported as handled even when no issue is open, in which case nothing happens.
            case R.id.text_mode:
                if (issue != null) {
                    Navigator.openIssue(issue, this);
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;

        }

        return consumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryManager.getInstance().clearSelectedIssue();
        System.gc();
        System.runFinalization();
    }

    @Override
    public final void onPageSelected(int position, boolean byUser) {
        com.webtrends.mobile.analytics.f mTracker = com.webtrends.mobile.analytics.f.b();
        try {
            // Values sent with each page change: the selected issue's source URL and file path
            // from the controller, plus the open issue's current page index.
            HashMap<String, String> webtrends_data = new HashMap<String, String>();
            webtrends_data.put("WT.z_excerpt_id", controller.getSelectedIssue().getSourceUrl());
            webtrends_data.put("WT.pi", "Featured Article Folio View");
            webtrends_data.put("WT.ev", "view");
            webtrends_data.put("WT.cg_n", "Read");
            webtrends_data.put("WT.z_page", Integer.toString(issue.getCurrentIndex()));
            webtrends_data.put("WT.sys", "view");
            webtrends_data.put("WT.ti", controller.getSelectedIssue().getFilePath());
            mTracker.a("com.calnovo.samsung.android.view.BrowseActivity", "Featured article Folio View", webtrends_data);
        } catch (com.webtrends.mobile.analytics.w e) {
            mTracker.v();
            e.getMessage();
            com.webtrends.mobile.analytics.f.b();
        }
        // The base class runs after the tracking step whether or not that step threw its
        // exception.
        super.onPageSelected(position, byUser);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Outcomes: without an action bar the result is false; with one and no open issue, the
        // menu is inflated and true is returned without calling the base class; with an issue,
        // text mode is shown only if the issue allows it, and the base class decides the result.
        boolean consumed = true;
        // only inflate menu if we have an action bar
        if (ActionBarCompat.isActionBarAvailable()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.excerpt_browse_mode_menu, menu);
            if (issue != null) {
                MenuItem item = menu.findItem(R.id.text_mode);
                item.setVisible(issue.canShowTextMode() ? true : false);
                consumed = super.onCreateOptionsMenu(menu);
            }
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    protected final void setupToolbars() {
        ViewStub toolbarStub = (ViewStub) findViewById(R.id.stub_shop_bottom_toolbar);
        // Only inflated before Honeycomb, which has no action bar for the menu; a ViewStub leaves
        // the hierarchy once inflated, so a later call finds null and does nothing.
        if (toolbarStub != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            View inflated = toolbarStub.inflate();
            if (inflated != null) {
                toolbar = (BottomToolbarLayout)inflated.findViewById(R.id.shop_bottom_toolbar);
                if (toolbar != null) {
                    // The toolbar starts hidden; it gets the shared handler and, like each of its
                    // three buttons, the same click listener.
                    toolbar.setVisibility(View.GONE);
                    toolbar.setHandler(handler);
                    toolbar.setOnClickListener(toolbarClickListener);
                    toolbar.findViewById(R.id.shop_library).setOnClickListener(toolbarClickListener);
                    toolbar.findViewById(R.id.shop_explore).setOnClickListener(toolbarClickListener);
                    toolbar.findViewById(R.id.shop_more).setOnClickListener(toolbarClickListener);
                }
            }
        }
    }
}
