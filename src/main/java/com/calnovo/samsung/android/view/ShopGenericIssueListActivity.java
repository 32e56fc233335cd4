/*
 * Lists shop items handed over in the launching intent's extras, optionally under header views
 * inflated from layout IDs in the same extras. The name-only flag picks either a plain list of
 * display names with one click listener, or a ShopIssueAdapter list with another. A bottom toolbar
 * is inflated but hidden and the menu key toggles it, while pausing cancels pending downloads.
 */
package com.calnovo.samsung.android.view;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.shop.ShopIssueAdapter;

import java.util.ArrayList;

public class ShopGenericIssueListActivity extends BaseActivity implements ShopActivityCallbacks {
	private final String logTag = "ShopGenericIssueListActivity";
	ArrayList items;
	private ArrayList headerIds;
	private ListView listView;
	BottomToolbarLayout bottomToolbar;
	private boolean nameOnly;

	private AdapterView.OnItemClickListener issueClickListener = new ShopIssueItemClickListener(
			this);
	private AdapterView.OnItemClickListener nameClickListener = new ShopGenericIssueClickListener(
			this);
	private final View.OnClickListener toolbarClickListener = new ShopGenericNavListener(
			this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_generic_issue_list);

		// Starting offline only shows a warning; the list is still built from the extras.
		boolean goodConnection = DeviceInfo.isNetworkConnected();
		if (!goodConnection) {
			showWarnDialog(R.string.dialog_shop_no_connectivity_title,
					R.string.dialog_shop_no_connectivity_msg);
		}
		ShopIssueAdapter shopIssueAdapter;

		// Assumes the intent carries extras; items holds ShopItemInfo objects, as the name-only
		// branch casts them.
		items = (ArrayList) getIntent().getExtras().get("shop_generic_items_id");
		headerIds = getIntent().getExtras().getIntegerArrayList("shop_generic_header_id");
		String titleString = getIntent().getExtras().getString("action.bar.title");
		listView = (ListView) findViewById(R.id.generic_issue_list);
		nameOnly = getIntent().getExtras().getBoolean("shop_generic_is_name_only_id");

		// getActionBar exists only from Honeycomb on; a missing title becomes an empty one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setTitle(titleString != null ? titleString : "");
		}

		// Headers are added before setAdapter, which older ListView versions require; the click
		// positions given to either listener count these headers first.
		if (headerIds != null) {
			for (int resId : (ArrayList<Integer>) headerIds) {
				listView.addHeaderView(LayoutInflater.from(this)
						.inflate(resId, null));
			}

		}

		if (items != null) {
			if (nameOnly) {
				ArrayList<String> itemNames = new ArrayList<String>();
				for (ShopItemInfo item : (ArrayList<ShopItemInfo>) items) {
					itemNames.add(item.getDisplayName());
				}
				ArrayAdapter adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, itemNames);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(nameClickListener);
			} else {
				shopIssueAdapter = new ShopIssueAdapter(this,
						android.R.layout.simple_list_item_1, items);
				listView.setAdapter(shopIssueAdapter);
				listView.setOnItemClickListener(issueClickListener);
			}
		}

		// The toolbar is inflated from its stub whether or not an action bar exists, so
		// bottomToolbar is set and the menu key can always toggle it.
		final View root = ((ViewStub) findViewById(R.id.stub_shop_bottom_toolbar))
				.inflate();
		bottomToolbar = (BottomToolbarLayout) root
				.findViewById(R.id.shop_bottom_toolbar);
		bottomToolbar.setVisibility(View.GONE);
		bottomToolbar.setOnClickListener(toolbarClickListener);
		root.findViewById(R.id.shop_library).setOnClickListener(
				toolbarClickListener);
		root.findViewById(R.id.shop_explore).setOnClickListener(
				toolbarClickListener);
		root.findViewById(R.id.shop_more).setOnClickListener(
				toolbarClickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean handled = false;
		// Loads the standard menu without navigation entries, and only when an action bar exists;
		// otherwise it returns false.
		if (ActionBarCompat.isActionBarAvailable()) {
			loadStandardMenuNoNav(menu);
			handled = super.onCreateOptionsMenu(menu);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels whatever DownloadManager has pending as soon as the screen pauses.
		final DownloadManager downloadManager = DownloadManager.getInstance();
		downloadManager.cancelPending();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU && bottomToolbar != null) {
			bottomToolbar.toggle();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
