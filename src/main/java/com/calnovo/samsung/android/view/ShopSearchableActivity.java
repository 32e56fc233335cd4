package com.calnovo.samsung.android.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.shop.ShopSearchView;

/**
 * Base of the shop screens that carry the search overlay (shop home, category, buy page, mosaic).
 * The search menu item opens the overlay over the shop content; home or back closes it again.
 */
public class ShopSearchableActivity extends BaseActivity implements ViewCallbacks {

	/** Set by the shop home before onCreate. */
	protected boolean isShopMain;
	/** One-shot flag: the in-house offers are reloaded when the shop content shows again. */
	protected boolean reloadOffers;
	/** Same as reloadOffers, for screens that reload the offers when search closes. */
	protected boolean offersNeedReload;
	/** True while the search overlay is showing. */
	protected boolean searchVisible;

	private ShopSearchView searchView;
	private final Handler searchHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		loadStandardMenuWithSearch(menu);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.search) {
			webTrendsForShopSearch();
			onSearchOpened();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the search overlay first.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchVisible) {
			showShopContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finds the screen's search view and wires it; screens whose layout changes call it again.
	 */
	protected void initSearchView() {
		attachSearchView((ShopSearchView) findViewById(R.id.shop_search_view));
	}

	protected final void attachSearchView(ShopSearchView view) {
		searchView = view;
		if (searchView != null) {
			View field = searchView.findViewById(R.id.shop_search_edit_term);
			if (field != null) {
				field.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(this));
			}
		}
	}

	/**
	 * Called when the search menu item is chosen: hides the shop content and shows the overlay.
	 */
	protected void onSearchOpened() {
		if (searchView == null) {
			initSearchView();
		}
		showSearchView(searchView);
	}

	protected final void showSearchView(ShopSearchView view) {
		if (view == null || DeviceInfo.isBelowMinimumSpec()) {
			return;
		}
		attachSearchView(view);
		hideShopContent();
		searchVisible = true;
		view.setVisibility(View.VISIBLE);
		searchHandler.post(new SearchFocusRunnable(this));
	}

	/**
	 * Called when the overlay has been closed.
	 */
	protected void onSearchClosed() {
	}

	/**
	 * The shop content gives way to the search overlay.
	 */
	protected void hideShopContent() {
	}

	/**
	 * Closes the search overlay, if it is showing, and gives the screen back to the shop content.
	 */
	protected void showShopContent() {
		if (searchVisible) {
			searchVisible = false;
			if (searchView != null) {
				searchView.hide();
			}
			onSearchClosed();
		}
	}

	final void focusSearchField() {
		if (searchView != null) {
			View field = searchView.findViewById(R.id.shop_search_edit_term);
			if (field != null) {
				field.requestFocus();
			}
		}
	}

	/**
	 * The pager or list of the screen moved to another position.
	 */
	public void onPositionChanged(int position) {
	}
}
