package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.IssueListener;
import com.calnovo.samsung.android.util.BackgroundTasks;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.shop.MosaicRenderer;

import java.util.ArrayList;

/**
 * A subcategory of a shop category (opened from the category's tiles): its publications as a
 * mosaic whose items open their buy page.
 */
public class ShopSubcategoryActivity extends BaseActivity implements DownloadListener, IssueListener,
		ShopActivityCallbacks {

	/** The subcategory's id and its link, as ShopSubcategoryLoadTask requests them. */
	String category;
	String filter;
	BottomToolbarLayout bottomToolbar;
	private View.OnClickListener itemClickListener;
	private final View.OnClickListener toolbarClickListener = new ShopSubcategoryNavListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setInShopSection();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_subcategory);

		category = getIntent().getStringExtra("shop_subcategory_id");
		filter = getIntent().getStringExtra("shop_subcategory_url");
		setTitle(getIntent().getStringExtra("shop_category_displayname") + " | "
				+ getIntent().getStringExtra("shop_subcategory_displayname"));

		itemClickListener = new ShopSubcategoryClickListener(this);

		// Below API 11 there is no action bar, so a hidden bottom toolbar is inflated instead.
		if (Build.VERSION.SDK_INT < 11) {
			View view = ((ViewStub) findViewById(R.id.stub_shop_bottom_toolbar)).inflate();
			bottomToolbar = (BottomToolbarLayout) view.findViewById(R.id.shop_bottom_toolbar);
			bottomToolbar.setVisibility(View.GONE);
			bottomToolbar.setOnClickListener(toolbarClickListener);
			view.findViewById(R.id.shop_library).setOnClickListener(toolbarClickListener);
			view.findViewById(R.id.shop_explore).setOnClickListener(toolbarClickListener);
			view.findViewById(R.id.shop_more).setOnClickListener(toolbarClickListener);
		}
	}

	@Override
	protected void onResume() {
		setInShopSection();
		super.onResume();
		DownloadManager.getInstance().register(this);
		BackgroundTasks.runInBackground(new ShopSubcategoryLoadTask(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU
				&& bottomToolbar != null) {
			bottomToolbar.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPublicationDetailReceived(PublicationDetailResponse response) {
		ArrayList items = new ArrayList();
		if (response.getPopularIssues() != null) {
			items.addAll(response.getPopularIssues());
		}
		if (response.getFeaturedIssues() != null) {
			items.addAll(response.getFeaturedIssues());
		}
		if (response.getNewIssues() != null) {
			items.addAll(response.getNewIssues());
		}
		showLoading(false);
		LinearLayout mosaic = (LinearLayout) findViewById(R.id.shop_item_mosaic);
		MosaicRenderer.populate(items, mosaic, this,
				getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4,
				itemClickListener);
	}

	private void showLoading(boolean loading) {
		View spinner = findViewById(R.id.wait_spinner);
		if (spinner != null) {
			spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onNoData() {
		showLoading(false);
		new DialogFactory(this).buildDefaultServiceExceptionDialog().showIn(this);
	}

	@Override
	public final void onVersionNotSupported() {
		showLoading(false);
		new DialogFactory(this).buildAppVersionNotSupportedDialog().showIn(this);
	}

	@Override
	public final void onSystemNotAvailable() {
		showLoading(false);
		new DialogFactory(this).buildLibraryWarningDialog(R.string.service_maintenance).showIn(this);
	}

	@Override
	public final void onError(int errorCode) {
		showLoading(false);
		showError(errorCode);
	}
}
