/*
 * Shows library issues in a grid for deletion when restoreMode is 0, or lists hidden issues for
 * restoring otherwise. onCreate refreshes the library, then updateStorageInfo shows free storage
 * and calls loadIssues. loadIssues flattens the publication groups into a LibraryDeleteAdapter,
 * registered as the only adapter listener on LibraryManager. Bulk actions show a progress dialog,
 * register this activity as the update listener and run a task on a new thread. onFinished then
 * dismisses the dialog and relaunches the activity with the same intent.
 */
package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.IssueCallback;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.IssueSortOrder;
import com.calnovo.samsung.android.library.IssueStateListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.PublicationGroup;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class LibraryDeleteActivity extends BaseActivity implements IssueStateListener, IssueCallback, ActionCallbacks, DialogHost {
    /**
     * Static, so it is shared by every instance; 0 selects delete mode, and it drives the caption,
     * the issue filter and the menu toggles.
     */
    static int restoreMode = 0;
    private static CalnovoDialog progressDialog = null;
    BottomToolbarLayout bottomToolbar;
    LayoutInflater inflater;
    LibraryManager libraryManager;
    private Handler handler;
    private IssueManager library;
    private ArrayList issues;
    private GridView gridView;
    private ActionBarWrapper resourceToolbar;
    DocumentPage selectedIssue = null;
    private LibraryDeleteAdapter adapter = null;
    /**
     * Ensures reloadIssues opens the progress dialog only on its first call.
     */
    private boolean loading = false;
    private final View.OnClickListener toolbarClickListener = new LibraryDeleteClickListener(this);
    private final View.OnClickListener manageClickListener = new LibraryDeleteOptionClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        loading = false;

        // requestWindowFeature must run before setContentView, hence the split legacy checks.
        if (!ActionBarCompat.isActionBarAvailable()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.library_delete);

        if (!ActionBarCompat.isActionBarAvailable()) {
            TextView titleBarTextView = (TextView) findViewById(R.id.title_bar_text);
            if (titleBarTextView != null) {
                titleBarTextView.setText((restoreMode != 0) ? R.string.restore_mode_caption : R.string.delete_mode_caption);
            }
            // bottomToolbar stays null in action-bar mode, which is why onKeyDown, onResume and
            // onStop test it.
            bottomToolbar = (BottomToolbarLayout) ((ViewStub) findViewById(R.id.stub_library_delete_bottom_toolbar)).inflate();
            bottomToolbar.setHandler(handler);
            bottomToolbar.setOnClickListener(toolbarClickListener);
            ((Button) bottomToolbar.findViewById(R.id.delete_all_button)).setOnClickListener(toolbarClickListener);
            ((Button) bottomToolbar.findViewById(R.id.done_button)).setOnClickListener(toolbarClickListener);
            bottomToolbar.hide();
        } else {
            resourceToolbar = ActionBarCompat.wrapActionBar(this);
            if (resourceToolbar != null) {
                resourceToolbar.setTitleId((restoreMode != 0) ? R.string.restore_mode_caption : R.string.delete_mode_caption);
            }
        }

        gridView = (GridView) findViewById(R.id.actual_gridview);

        // Orientation 2 is landscape, giving 5 columns, and 1 is portrait, giving 3; any other
        // value keeps the layout's column count.
        final int orientation = App.getAppContext().getResources().getConfiguration().orientation;
        if (orientation == 2) {
            gridView.setNumColumns(5);
        } else if (orientation == 1) {
            gridView.setNumColumns(3);
        }

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        libraryManager = LibraryManager.getInstance();
        library = libraryManager.refreshLibrary();
        updateStorageInfo();
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean b;
        if (keyEvent.getAction() == 0 && n == 82 && bottomToolbar != null) {
            bottomToolbar.toggle();
            b = true;
        } else {
            b = super.onKeyDown(n, keyEvent);
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomToolbar != null) {
            bottomToolbar.hideNow();
        }
        // Every downloaded issue has its queued flag cleared whenever the screen resumes.
        final Iterator iterator = library.getDownloadedIssues().iterator();
        while (iterator.hasNext()) {
            ((DocumentPage) iterator.next()).setQueued(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bottomToolbar != null) {
            bottomToolbar.hide();
        }
        // Dropping the root background when stopped releases its drawable while the screen is
        // hidden.
        findViewById(R.id.library_delete).setBackgroundDrawable(null);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == 2) {
            gridView.setNumColumns(5);
        } else if (configuration.orientation == 1) {
            gridView.setNumColumns(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the activity and adapter listener types are removed, since loadIssues registered
        // the adapter with the manager.
        libraryManager.removeListenersOfType(LibraryDeleteActivity.class);
        libraryManager.removeListenersOfType(LibraryDeleteAdapter.class);
        adapter = null;
    }

    private void updateStorageInfo() {
        final StatFs obj = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Casting the block size to long makes the multiplication run in long, so large storage
        // sizes do not overflow int.
        final double n = obj.getAvailableBlocks() * (long) obj.getBlockSize();
        final double n2 = obj.getBlockCount() * (long) obj.getBlockSize();
        // Dividing by 2^30 bytes per GB turns 8589934592 free bytes into "8.00 GB".
        final double n3 = n / 1.073741824E9;
        final double n4 = n2 / 1.073741824E9;
        ((TextView) findViewById(R.id.storage_label)).setText(String.format("%.2f", n3) + " GB " + getString(R.string.free));
        int i = 0;
        // Percent used is (total - free) / total; with 32 GB total and 8 GB free the meter shows
        // 75. A zero total leaves it at 0 instead of dividing by zero.
        if (n4 != 0.0) {
            i = (int) Math.round((n4 - n3) / n4 * 100.0);
        }
        ((ProgressBar) findViewById(R.id.storage_meter)).setProgress(i);
        if (library != null && library != null) {
            loadIssues();
        }
    }

    private void loadIssues() {
        IssueSortOrder issueSortOrder;
        // Delete mode lists issues that are not hidden; restore mode lists hidden ones.
        if (LibraryDeleteActivity.restoreMode == 0) {
            issueSortOrder = IssueSortOrder.NOT_HIDDEN;
        } else {
            issueSortOrder = IssueSortOrder.HIDDEN;
        }
        // A LibraryActivity sort order of "date" groups issues by month; any other value groups
        // them by title.
        if (LibraryActivity.sortOrder.equalsIgnoreCase("date")) {
            issues = library.getIssuesByMonth(issueSortOrder, "");
        } else {
            issues = library.getIssuesByTitle(issueSortOrder, "");
        }

        final ArrayList<DocumentPage> list = new ArrayList<>();
        // Null groups are skipped, and the issues of all other groups are merged into one flat
        // list for the grid.
        for (final PublicationGroup publicationGroup : (ArrayList<PublicationGroup>) issues) {
            if (publicationGroup != null) {
                list.addAll(publicationGroup.issues);
            }
        }

        adapter = new LibraryDeleteAdapter(this, this, 0, list);
        // Old adapters are unregistered before the new one is added, so only the adapter on screen
        // hears library updates.
        libraryManager.removeListenersOfType(LibraryDeleteAdapter.class);
        libraryManager.addListener(adapter);
        gridView.setAdapter(adapter);
    }

    final void reloadIssues(boolean b) {
        if (!loading) {
            loading = true;
            showActivityProgressDialog();
        }
        libraryManager.setUpdateListener(this);
        // The flag b is passed through to the background task; reloadIssues itself returns at
        // once.
        new Thread(new LibraryDeleteDisableTask(this, b)).start();
    }

    final void refreshIssues() {
        reloadIssues(false);
    }

    public final void deleteAllIssues() {
        // Unlike reloadIssues, this shows the dialog on every call.
        showActivityProgressDialog();
        libraryManager.setUpdateListener(this);
        new Thread(new LibraryDeleteEnableTask(this, false)).start();
    }

    @Override
    public final void onAttach(IssueManager library) {
        // A newly attached library replaces the current one and rebuilds both the storage figures
        // and the grid.
        this.library = library;
        updateStorageInfo();
    }

    @Override
    public final void onFinished() {
        // Relaunching with the same intent and finishing rebuilds the screen from a fresh
        // onCreate.
        dismissActivityProgressDialog();
        startActivity(getIntent());
        finish();
    }

    @Override
    public final void onLoadFailed() {
    }

    @Override
    public final void onVersionNotSupported() {
    }

    @Override
    public final void onSystemUnavailable() {
        new DialogFactory(this).buildLibraryWarningDialog(R.string.service_maintenance).showIn(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean b;
        if (ActionBarCompat.isActionBarAvailable()) {
            super.onCreateOptionsMenu(menu);
            getMenuInflater().inflate(R.menu.library_manage_menu, menu);
            final ToggleButton toggleButton = (ToggleButton) menu.findItem(R.id.library_manage_menu).getActionView().findViewById(R.id.library_manage_remove_btn);
            final ToggleButton toggleButton2 = (ToggleButton) menu.findItem(R.id.library_manage_menu).getActionView().findViewById(R.id.library_manage_restore_btn);
            // Exactly one toggle is checked when restoreMode is 0 or 1, and the shared listener
            // handles both toggles and the done button.
            toggleButton.setChecked(LibraryDeleteActivity.restoreMode == 0);
            toggleButton2.setChecked(LibraryDeleteActivity.restoreMode == 1);
            final Button button = (Button) menu.findItem(R.id.library_manage_menu).getActionView().findViewById(R.id.library_manage_done_btn);
            toggleButton.setOnClickListener(manageClickListener);
            toggleButton2.setOnClickListener(manageClickListener);
            button.setOnClickListener(manageClickListener);
            // The more_group items are hidden, so only the manage controls show in the action bar.
            menu.setGroupVisible(R.id.more_group, false);
            b = true;
        } else {
            b = false;
        }
        return b;
    }
}
