package com.calnovo.samsung.android.view;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.util.BackgroundTasks;

/**
 * A subcategory of a shop category (opened from the category's tiles): its publications as a
 * mosaic whose items open their buy page.
 */
public class ShopSubcategoryActivity extends ShopSectionBaseActivity {

	/** The subcategory's id and its link, as ShopSubcategoryLoadTask requests them. */
	String category;
	String filter;
	BottomToolbarLayout bottomToolbar;
	private final View.OnClickListener toolbarClickListener = new ShopSubcategoryNavListener(this);

	@Override
	void showSection() {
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
	void loadSection() {
		BackgroundTasks.runInBackground(new ShopSubcategoryLoadTask(this));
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
}
