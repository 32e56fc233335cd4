package com.calnovo.samsung.android.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.IssueListener;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.shop.MosaicRenderer;

import java.util.ArrayList;

/**
 * A shop section (deals, interactive...) opened from a tile of the shop home: the publications of
 * the category named by the shop_category_* extras, as a mosaic whose items open their buy page.
 * A subcategory's screen shows its publications the same way.
 */
public class ShopSectionBaseActivity extends BaseActivity implements DownloadListener, IssueListener,
		ShopActivityCallbacks {

	protected String categoryId;
	protected String categoryName;
	protected String categoryUrl;
	View.OnClickListener itemClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setInShopSection();
		super.onCreate(savedInstanceState);
		showSection();
	}

	/** The screen's layout, the category it shows, its title and its items' click listener. */
	void showSection() {
		setContentView(R.layout.shop_section);

		categoryId = getIntent().getStringExtra("shop_category_id");
		categoryName = getIntent().getStringExtra("shop_category_displayname");
		categoryUrl = getIntent().getStringExtra("shop_category_url");
		setTitle(getString(R.string.magazines) + " | " + categoryName);

		itemClickListener = new ShopSectionClickListener(this);
	}

	@Override
	protected void onResume() {
		setInShopSection();
		super.onResume();
		DownloadManager.getInstance().register(this);
		loadSection();
	}

	void loadSection() {
		DownloadManager.getInstance().loadShop(this, categoryId, categoryUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().unregister(this);
	}

	@Override
	public void onPublicationDetailReceived(PublicationDetailResponse response) {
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
	public void onNoData() {
		showLoading(false);
		new DialogFactory(this).buildDefaultServiceExceptionDialog().showIn(this);
	}

	@Override
	public void onVersionNotSupported() {
		showLoading(false);
		new DialogFactory(this).buildAppVersionNotSupportedDialog().showIn(this);
	}

	@Override
	public void onSystemNotAvailable() {
		showLoading(false);
		new DialogFactory(this).buildLibraryWarningDialog(R.string.service_maintenance).showIn(this);
	}

	@Override
	public void onError(int errorCode) {
		showLoading(false);
		showError(errorCode);
	}
}
