/*
 * Lets the user pick widget categories. The list's adapter shares the categories list, which is
 * filled from the shop download, and the saved "WidgetCategories" selection is then restored. Item
 * clicks and download callbacks are live only between onResume and onPause.
 */
package com.calnovo.samsung.android.view;

import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.shop.CategoryDetailListener;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.settings.CategoryListAdapter;

import java.util.ArrayList;

public class WidgetCategoriesActivity extends BaseActivity implements CategoryDetailListener, DownloadListener {
	
	private ListView categoryList;
	private ArrayList categories = new ArrayList();
	CategoryListAdapter categoryAdapter;
	private AdapterView.OnItemClickListener itemClickListener = new WidgetCategoriesItemClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and Android throws if it comes
		// after.
		if (!ActionBarCompat.isActionBarAvailable())
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.widget_categories);
		categoryList = (ListView) findViewById(R.id.category_list);
		// The adapter gets the same list object, so onCategoryDetailReceived refills that list in
		// place rather than replacing it.
		categoryAdapter = new CategoryListAdapter( this, R.layout.category_list_item, categories); 
		this.categoryList.setAdapter(categoryAdapter);
		
		Button btn3 = (Button) findViewById(R.id.ok_button);
		// The layout may lack an ok_button, so its listener is set only when the view exists.
		if (null != btn3) {
			btn3.setOnClickListener(new WidgetCategoriesDoneClickListener(this));			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.categoryList.setOnItemClickListener(null);
		DownloadManager.getInstance().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.categoryList.setOnItemClickListener(itemClickListener);
		// The activity registers before loadShop is called, so it is already registered when the
		// load starts.
		DownloadManager.getInstance().register((Object) this);
		DownloadManager.getInstance().loadShop(this);		
	}
	
	/**
	 * No data, an unsupported version, an unavailable system and errors are all ignored, leaving
	 * the list as it was.
	 */
	@Override
	public final void onNoData() {
	}
	
    @Override
    public final void onVersionNotSupported() {
    }
    
    @Override
    public final void onSystemNotAvailable() {
    }
	
	@Override
	public final void onCategoryDetailReceived(IssueListResponse offerListResponse) {
		this.categories.clear();
		this.categories.addAll(offerListResponse.getOffers());
		// restoreSelection receives the saved setting, or the default passed here when no setting
		// was saved.
		String cat = App.loadSetting("WidgetCategories", "");
		this.categoryAdapter.restoreSelection(cat);
	}

	@Override
	public final void onError(int callers) {
	}
}
