/*
 * Shows downloaded issues as a sectioned list in one of two modes: remove (mode 0) or restore
 * (mode 1). It runs the chosen delete or restore on a background thread. The static deleteMode is
 * shared by every instance, so a re-created screen opens in the last mode used. setDeleteMode
 * records the mode, syncs the toggles and caption, then calls updateStorageInfo, which redraws the
 * storage meter and rebuilds the list through loadListItems. The activity registers as a listener
 * on the issue library and as the update callback on the library manager; onFinished clears that
 * callback and relaunches this screen to show the result.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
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
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

import java.util.ArrayList;

public class LibraryDeleteListActivity extends BaseListActivity implements IssueStateListener, IssueCallback, ActionCallbacks {
    /**
     * Shared across instances: 0 lists issues that are not hidden (remove), 1 lists hidden ones
     * (restore), and loadListItems maps it to the filter order.
     */
    static int deleteMode = 0;
    DocumentPage selection = null;

    LayoutInflater layoutInflater;
    LibraryManager manager;
    private IssueManager library;
    private ArrayList items;
    private ToggleButton removeToggle;
    private ToggleButton restoreToggle;
    private boolean pendingReload = false;

    private final View.OnClickListener clickListener = new LibraryDeleteButtonsListener(this);

    private final View.OnClickListener toggleClickListener = new LibraryDeleteModeListener(this);//toggles between the two modes

    private final View.OnClickListener actionClickListener = new LibraryDeleteListActionListener(this);    //delete/restore/cancel

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this check comes
        // ahead of inflating the layout.
        if (!ActionBarCompat.isActionBarAvailable()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.library_delete_list);

        // Without an action bar the layout's own title bar shows a fixed caption; with one, the
        // caption follows the current mode.
        if (!ActionBarCompat.isActionBarAvailable()) {
            TextView header = (TextView) findViewById(R.id.title_bar_text);
            if (header != null) {
                header.setText(R.string.delete_mode_caption);
            }
        }
        else {
            showModeCaption(deleteMode);
        }

        removeToggle = (ToggleButton) findViewById(R.id.delete_top_btn_remove);
        restoreToggle = (ToggleButton) findViewById(R.id.delete_top_btn_restore);

        removeToggle.setOnClickListener(toggleClickListener);
        restoreToggle.setOnClickListener(toggleClickListener);

        // On action-bar devices the cancel button is wired only below minimum spec; on devices
        // without an action bar it is wired in the block below.
        if (ActionBarCompat.isActionBarAvailable() && DeviceInfo.isBelowMinimumSpec()) {
            View cancel = findViewById(R.id.button_cancel);
            if (cancel != null) {
                cancel.setOnClickListener(actionClickListener);
            }
        }

        if (!ActionBarCompat.isActionBarAvailable()) {
            Button delete = (Button) findViewById(R.id.button_delete);

            if (delete != null) {
                delete.setOnClickListener(actionClickListener);
            }

            View cancel = findViewById(R.id.button_cancel);
            cancel.setOnClickListener(actionClickListener);
            // This runs before library is assigned further down, so the updateStorageInfo call
            // inside it refreshes only the meter and skips the list; the list loads when
            // updateStorageInfo runs again below.
            setDeleteMode(deleteMode);
        }

        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        manager = LibraryManager.getInstance();
        // The list is built only once library is non-null; onAttach can supply a library later and
        // trigger the reload.
        library = manager.getOrLoadLibrary();

        // refresh storage meter
        if (!ActionBarCompat.isActionBarAvailable()) {
            updateStorageInfo();
        }
        else {
            // With an action bar, setDeleteMode syncs the toggles and caption and also calls
            // updateStorageInfo, which rebuilds the list.
            setDeleteMode(deleteMode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the queued flag on every downloaded issue each time the screen comes back to the
        // foreground.
        for (DocumentPage issue : (ArrayList<DocumentPage>) library.getDownloadedIssues()) {
            issue.setQueued(false);
        }
        if (!ActionBarCompat.isActionBarAvailable() && pendingReload) {
            pendingReload = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        findViewById(R.id.library_delete).setBackgroundDrawable(null);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // nothing to do, just ignore
        super.onConfigurationChanged(config);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an action bar the menu key is consumed and does nothing. Back opens the library
        // screen through Intents.libraryIntent instead of the default handling, and this activity
        // is not finished here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (!ActionBarCompat.isActionBarAvailable()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    startActivity(Intents.libraryIntent);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the per-section adapters that loadListItems added to the manager, then
        // detaches this activity from the library.
        manager.removeListenersOfType(LibraryIssueAdapter.class);
        if (library != null) {
            library.removeListener(this);
        }
    }

    private void updateStorageInfo() {
        // Sizes come from external storage. For example, 2,000,000 available blocks of 4096 bytes
        // make 8,192,000,000 bytes, shown as about 7.63 GB free.
        final StatFs meter = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        // Casting to long before multiplying keeps large block counts from overflowing int.
        long size = (long) meter.getAvailableBlocks() * meter.getBlockSize();
        long total = (long) meter.getBlockCount() * meter.getBlockSize();

        double availGb = size / (1024.0 * 1024 * 1024);
        double totalGb = total / (1024.0 * 1024 * 1024);

        // Fraction in use: with 16 GB total and 4 GB free this is 0.75, which the meter shows as
        // 75.
        double usage = (totalGb - availGb) / totalGb;

        String free = String.format("%.2f", availGb) + " GB " + getString(R.string.free);
        ((TextView)findViewById(R.id.storage_label)).setText(free);

        int inUse = 0;
        // A zero total leaves the meter at 0 instead of using a ratio that came from dividing by
        // zero.
        if (totalGb != 0.0) {
            inUse = (int)Math.round(usage * 100);
        }
        ((ProgressBar)findViewById(R.id.storage_meter)).setProgress(inUse);

        // The list is reloaded here, so every meter refresh also rebuilds the list.
        if (library != null) {
            loadListItems();
        }
    }

    /**
     * Callers pass 0 or 1. Any other value leaves both toggles unchecked and lists the hidden
     * issues.
     */
    public final void setDeleteMode(int mode) {
        if (ActionBarCompat.isActionBarAvailable() && DeviceInfo.isBelowMinimumSpec()) {
            // The old mode is compared before it is overwritten, so the caption changes only on a
            // real switch.
            if (deleteMode != mode) {
                showModeCaption(mode);
            }
        }

        deleteMode = mode;

        if (!ActionBarCompat.isActionBarAvailable() && DeviceInfo.isBelowMinimumSpec()) {
            Button delete = (Button) findViewById(R.id.button_delete);
            if (delete != null) {
                // The single action button's label follows the mode: remove for 0, restore for
                // anything else.
                delete.setText(getString(deleteMode == 0 ? R.string.remove : R.string.restore));
            }
        }

        removeToggle.setChecked(deleteMode == 0);
        restoreToggle.setChecked(deleteMode == 1);

        // different filter params in the library manager between delete and restore modes
        // update storage info, which also reloads the list
        updateStorageInfo();

    }

    private void showModeCaption(int deleteMode) {
        ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(LibraryDeleteListActivity.this);
        if (actionBar != null) {
            // Modes other than 0 and 1 leave the title unchanged.
            switch (deleteMode) {
                case 0:    // remove
                    actionBar.setTitleId(R.string.delete_mode_caption);
                    break;
                case 1:    // restore
                    actionBar.setTitleId(R.string.restore_mode_caption);
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadListItems() {
        // release the old adapter before building a new one
        ListAdapter currentAdapter = getListAdapter();
        // The old adapter is released before a new one replaces it.
        if (currentAdapter != null) {
            if (currentAdapter instanceof LibraryListAdapter) {
                ((LibraryListAdapter) currentAdapter).release();
            }
        }
        // create a new adapter, pull the latest data for the sections
        final LibraryListAdapter section = new LibraryListAdapter(this);
        // The library is refreshed on each reload, and this activity is added as its listener
        // again every time.
        library = LibraryManager.getInstance().refreshLibrary();
        library.addListener(this);

        // Remove mode shows issues that are not hidden; restore mode shows only hidden ones.
        final IssueSortOrder order = (deleteMode == 0) ? IssueSortOrder.NOT_HIDDEN : IssueSortOrder.HIDDEN;

        // Grouping follows the library screen's shared sort setting: "date", in any case, groups
        // by month, and any other value groups by title.
        items = LibraryActivity.sortOrder.equalsIgnoreCase("date")
                ? library.getIssuesByMonth(order, "")
                : library.getIssuesByTitle(order, "");

        for (PublicationGroup group : (ArrayList<PublicationGroup>) items) {
            // Null groups are skipped and produce no section.
            if (group == null) {
                continue;
            }

            final LibraryIssueAdapter adapter = new LibraryIssueAdapter(this,
                    this,
                    android.R.layout.simple_list_item_1,
                    group.issues,
                    LibraryActivity.sortOrder);

            // Each section adapter also listens to the manager; onDestroy removes them by type.
            manager.addListener(adapter);
            section.addSection(group.publicationId, adapter);
        }

        setListAdapter(section);
    }

    public final void startDeleteTask(boolean selected) {
        // The progress dialog stays up until onFinished dismisses it. This activity becomes the
        // manager's update callback so it is told when the work ends.
        showProgressDialog();
        manager.setUpdateListener(this);

        // The deletion runs off the UI thread, and the runnable is given this activity.
        Thread deleteThread = new Thread(new LibraryDeleteSelectRunnable(this, false));
        deleteThread.start();
    }

    public final void startRestoreTask(boolean selected) {
        showProgressDialog();
        manager.setUpdateListener(this);

        // Same flow as startDeleteTask, using the runnable that restores the selected issues.
        Thread restoreThread = new Thread(new LibraryDeleteDeselectRunnable(this, false));
        restoreThread.start();
    }

    @Override
    public final void onAttach(IssueManager library) {
        // The library is stored first so that updateStorageInfo can rebuild the list from it.
        this.library = library;
        // update storage info, which also reloads the list
        updateStorageInfo();
    }

    @Override
    public final void onLoadFailed() {
    }

    @Override
    public final void onVersionNotSupported() {
    }

    @Override
    public final void onFinished() {
        dismissProgressDialog();
        // Clearing the callback means the manager no longer points at this instance once it
        // finishes.
        manager.setUpdateListener((IssueCallback) null);

        // Relaunches this screen with the same intent and closes the current one, so onCreate
        // rebuilds the list in the mode kept in the static field.
        startActivity(getIntent());
        finish();
    }

    @Override
    public final void onSystemUnavailable() {
        // Shows a service-maintenance warning dialog.
        new DialogFactory(this).buildLibraryWarningDialog(R.string.service_maintenance).showIn(this);
    }
}
