/*
 * Shows shop items as a mosaic whose source depends on the shop_mosaic_mode extra. Modes 1 and 3
 * ask DownloadManager for a category by name and image URL, mode 2 asks for the default shop data,
 * and mode 4 builds the mosaic from parcelable items in the intent. Fetched results come back
 * through the listener methods, which fill the mosaic and switch the loading state. The activity
 * stays registered with DownloadManager from onCreate until onDestroy.
 */
package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.shop.CategoryDetailListener;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.IssueListener;
import com.calnovo.samsung.android.shop.ShopItem;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.shop.MosaicRenderer;

import java.util.ArrayList;

public class ShopItemMosaicActivity extends ShopSearchableActivity implements DownloadListener, IssueListener, CategoryDetailListener,
		ShopActivityCallbacks {
	private static String logTag = ShopItemMosaicActivity.class.getSimpleName();
	private View.OnClickListener itemClickListener;
	private int mode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop_item_mosaic);
		DownloadManager.getInstance().register(this);

		itemClickListener = new ShopItemMosaicClickListener(this);

		mode = getIntent().getIntExtra("shop_mosaic_mode", 0);

		// Mode 0 loads nothing and sets no title; a mode outside 0 to 4 enters this branch but
		// matches no case, so nothing is requested either.
		if (mode != 0 && mode != 4) {
			final String displayName = getIntent().getStringExtra("shop_category_id");
			final String imageUrl = getIntent().getStringExtra("shop_category_url");
			if (mode == 1) {
				DownloadManager.getInstance().loadShop(this, displayName, imageUrl);
				setTitle(getString(R.string.magazines) + " | " + getString(R.string.top_sellers));
			} else if (mode == 2) {
				DownloadManager.getInstance().loadShop(this);
				setTitle(getString(R.string.magazines) + " | " + getString(R.string.featured_magazines));
			} else if (mode == 3) {
				DownloadManager.getInstance().loadShop(this, displayName, imageUrl);
				setTitle(getString(R.string.magazines) + " | " + getString(R.string.staff_picks));
			}
		} else if (mode == 4) {
			setTitle(getString(R.string.magazines) + " | " + getIntent().getStringExtra("shop_category_displayname"));
			// Mode 4 expects the shop_category_pubs list in the intent; its items are copied into
			// a new list and handed to a task posted on the mosaic view, which runs after onCreate
			// returns.
			final ArrayList<ShopItem> featuredArray = getIntent().getParcelableArrayListExtra("shop_category_pubs");
			final ArrayList thumbsArray = new ArrayList();
			for (final ShopItem item : featuredArray) {
				thumbsArray.add(item);
			}
			final LinearLayout mosaic = (LinearLayout) findViewById(R.id.shop_item_mosaic);
			mosaic.post(new ShopItemMosaicListTask(this, thumbsArray));
			setLoadingState(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance().unregister(this);
	}

	protected final void populateMosaic(final ArrayList items) {
		final LinearLayout mosaic = (LinearLayout) findViewById(R.id.shop_item_mosaic);
		// A missing mosaic view skips rendering; the number passed follows the current
		// orientation, 6 in landscape and 4 otherwise.
		if (mosaic != null) {

			MosaicRenderer.populate(items, mosaic, this,
					getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4, itemClickListener);
		}
	}

	@Override
	public final void onPublicationDetailReceived(final PublicationDetailResponse response) {
		setLoadingState(true);

		// Mode 2 fills its mosaic from onCategoryDetailReceived instead. Lists are joined popular,
		// featured, then recent, skipping null ones; for example, 2 popular, null featured and 3
		// recent give 5 items with the popular pair first.
		if (mode != 2) {
			final ArrayList featuredArray = response.getFeaturedIssues();
			final ArrayList recentArray = response.getNewIssues();
			final ArrayList popularArray = response.getPopularIssues();

			final ArrayList combinedArray = new ArrayList();

			if (popularArray != null) {
				combinedArray.addAll(popularArray);
			}
			if (featuredArray != null) {
				combinedArray.addAll(featuredArray);
			}
			if (recentArray != null) {
				combinedArray.addAll(recentArray);
			}

			populateMosaic(combinedArray);
		}

		// Only mode 1 retitles, using the response's display name.
		if (mode == 1) {
			setTitle(getString(R.string.magazines) + " | "
					+ response.getDisplayName());
		}
	}

	@Override
	public final void onCategoryDetailReceived(final IssueListResponse response) {
		setLoadingState(true);

		// Only mode 2 uses this response; other modes just switch the loading state.
		final ArrayList issues = response.getNewReleases();
		// populate featured
		if (mode == 2) {
			populateMosaic(issues);
		}
	}

	/**
	 * The spinner is hidden either way; true shows the content and hides the no-data panel, and
	 * false does the reverse. INVISIBLE keeps each hidden view's space in the layout, and views
	 * missing from the layout are skipped.
	 */
	private void setLoadingState(final boolean status) {

		final View progress = findViewById(R.id.wait_spinner);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}

		final View noDataPanel = findViewById(R.id.no_data_panel);
		if (noDataPanel != null) {
			noDataPanel.setVisibility(status ? View.INVISIBLE : View.VISIBLE);
		}

		final View content = findViewById(R.id.content);
		if (content != null) {
			content.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public final void onNoData() {
		setLoadingState(false);
		new DialogFactory(this).buildDefaultServiceExceptionDialog().showIn(this);
	}

	@Override
	public final void onVersionNotSupported() {
		setLoadingState(false);
		new DialogFactory(this).buildAppVersionNotSupportedDialog().showIn(this);
	}

	@Override
	public final void onSystemNotAvailable() {
		setLoadingState(false);
		new DialogFactory(this).buildLibraryWarningDialog(R.string.service_maintenance).showIn(this);
	}

	@Override
	public final void onError(final int errorCode) {
	}
}
