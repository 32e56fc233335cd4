/*
 * Shows one shop category in one of two layouts. The full layout has subcategory buttons, an
 * offers view and a pager of popular issues; devices below minimum spec get a subcategory selector
 * and a sectioned issue list instead. The current category and subcategory are read from the
 * intent extras by loadIntentExtras, and a switch in place builds a new intent, installs it with
 * setIntent and reads it back, so the fields and the intent stay in step. Data comes through the
 * shared DownloadManager instance, with this activity registered as its listener: results arrive
 * in onPublicationDetailReceived, and failures arrive in the four error callbacks, which clear the
 * content. Subcategory lists, sections, the selected index and the category are also written to
 * DownloadManager, so a later resume can rebuild them from there.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.IssueListener;
import com.calnovo.samsung.android.shop.ShopCategory;
import com.calnovo.samsung.android.shop.ShopInfo;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.util.BackgroundTasks;
import com.calnovo.samsung.android.view.dashboard.InHouseOffersView;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;
import com.calnovo.samsung.android.view.shop.GridPagerAdapter;
import com.calnovo.samsung.android.view.shop.IndicatorGroup;
import com.calnovo.samsung.android.view.shop.ShopIssueAdapter;
import com.calnovo.samsung.android.view.shop.ShopSearchView;
import com.calnovo.samsung.android.view.shop.SubCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the download listener, issue listener and shop callback target for the category screen;
 * both layout variants share these fields, and most methods branch on
 * DeviceInfo.isBelowMinimumSpec.
 */
public class ShopCategoryActivity extends ShopSearchableActivity implements DownloadListener,
		IssueListener, ShopActivityCallbacks {

	private static final String TAG = ShopCategoryActivity.class.getSimpleName();

	private View.OnClickListener itemClickListener;
	private ViewPager viewPager;
	IndicatorGroup indicatorGroup;
	private ShopSearchView searchView;
	private AdapterView.OnItemClickListener subSelectorItemListener;
	private View.OnClickListener subSelectorTagListener;
	private ListAdapter issueAdapter;
	private SubCategoryAdapter subSelectorAdapter;
	private DownloadManager dataManager;
	private String categoryName;
	private String categoryId;
	private String categoryUrl;
	private String subcategoryName;
	private String subcategoryId;
	private String subcategoryUrl;
	/**
	 * In non-section mode this holds categoryName at index 0 followed by each subcategory
	 * subtitle, so a selector position is one greater than the matching index in subcategories.
	 */
	private ArrayList subcategoryNames;
	private ArrayList subcategories;
	/**
	 * Position in the subcategory selector; -1 means nothing selected yet, so any valid position
	 * passed to selectSubcategory counts as a change.
	 */
	private int selectedIndex = -1;
	/**
	 * Each entry is a Pair of an upper-cased or category title and the list of issues shown under
	 * it.
	 */
	private ArrayList sections;
	private AdapterView.OnItemClickListener issueItemListener;
	/**
	 * True once sections holds data for the current request; requestData and restoreSections reset
	 * it so the next response or restore rebuilds the list.
	 */
	private boolean sectionsLoaded = false;

	/**
	 * Set from the "shop_category_is_section" extra; in section mode selector positions map
	 * straight onto subcategories with no leading parent entry.
	 */
	private boolean isSection = false;
	private final ViewPager.OnPageChangeListener pageChangeListener = new ShopCategoryPageListener(this);
	private final View.OnClickListener pagerClickListener = new ShopCategoryUrlClickListener(this);
	private final View.OnClickListener toolbarClickListener = new ShopToolbarClickListener(this);

	/**
	 * Popular-issue thumbnail URL mapped to its shop URL, filled when the pager is built; a
	 * repeated thumbnail URL overwrites the earlier entry.
	 */
	HashMap thumbnailShopUrls = new HashMap();

    /**
     * Only assigned below API 11; it stays null otherwise, which is why onKeyDown checks it before
     * toggling.
     */
    BottomToolbarLayout bottomToolbar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras must be read before the title view and action bar title are set, since both use
		// categoryName.
		loadIntentExtras();
		dataManager = DownloadManager.getInstance();


		// Each layout needs its own listeners; the listeners for the other layout stay null.
		if(!DeviceInfo.isBelowMinimumSpec()){
			setContentView(R.layout.shop_category_t);
			itemClickListener = new ShopCategoryClickListener(this);
		}else{
			setContentView(R.layout.shop_category_sp);
			subSelectorItemListener = new ShopCategoryItemSelectListener(this);
			subSelectorTagListener = new ShopCategoryTagClickListener(this);
			issueItemListener = new ShopCategoryItemClickListener(this);
		}

		TextView titleView = (TextView) findViewById(R.id.shop_category_title);
		if (titleView != null) {
			titleView.setText(categoryName);
		}

		updateTitle();


		searchView = (ShopSearchView) findViewById(R.id.shop_search_view);
		// Below API 11 there is no action bar, so a bottom toolbar is inflated from its stub,
		// hidden until the menu key toggles it, and its three buttons share one click listener.
		if (Build.VERSION.SDK_INT < 11) {
			View view = ((ViewStub) findViewById(R.id.stub_shop_bottom_toolbar)).inflate();

			bottomToolbar = (BottomToolbarLayout) view.findViewById(R.id.shop_bottom_toolbar);
			bottomToolbar.setVisibility(View.GONE);
			bottomToolbar.setOnClickListener(toolbarClickListener);
			view.findViewById(R.id.shop_library).
                    setOnClickListener(toolbarClickListener);
			view.findViewById(R.id.shop_explore).
                    setOnClickListener(toolbarClickListener);
			view.findViewById(R.id.shop_more).
                    setOnClickListener(toolbarClickListener);
		}

	}

	/**
	 * Copies the category and subcategory names, ids and URLs from the current intent into fields,
	 * and returns true when the name, id or subcategory differs, ignoring case, from the values
	 * held before the call.
	 */
	private boolean loadIntentExtras() {
		String newCategoryName = getIntent().getStringExtra("shop_category_displayname");
		String newSubcategoryName = getIntent().getStringExtra("shop_subcategory_displayname");
		String newCategoryId = getIntent().getStringExtra("shop_category_id");
		String newSubcategoryId = getIntent().getStringExtra("shop_subcategory_id");

		isSection = getIntent().getBooleanExtra("shop_category_is_section", false);

		// On the first call categoryName is null, so the result is true without any comparison;
		// the subcategory checks apply only when a previous subcategory value exists.
		boolean callUpdateTitle = categoryName == null ||
				!categoryName.equalsIgnoreCase(newCategoryName) ||
				!newCategoryId.equalsIgnoreCase(categoryId) ||
				(subcategoryName != null && !subcategoryName.equalsIgnoreCase(newSubcategoryName)) ||
				(subcategoryId != null && !subcategoryId.equalsIgnoreCase(newSubcategoryId));

		categoryName = newCategoryName;
		subcategoryName = newSubcategoryName;
		categoryId = newCategoryId;
		categoryUrl = getIntent().getStringExtra("shop_category_url");
		subcategoryId = newSubcategoryId;
		subcategoryUrl = getIntent().getStringExtra("shop_subcategory_url");

		return callUpdateTitle;
	}

	/**
	 * The upper bound is subcategories.size() + 1 because position 0 is the parent category in
	 * non-section mode; with 3 subcategories, positions 0 to 3 are accepted.
	 */
	protected final void selectSubcategory(int position) {
		if (selectedIndex != position && position >= 0 &&
				position < subcategories.size() + 1) {
			if (checkHasConnectionOrShowOfflineMessage()) {
				// Pending downloads are cancelled before the switch so work for the old selection
				// is not carried on.
				DownloadManager.cancelPending();
				selectedIndex = position;

				Intent intent;
				// In section mode the position indexes subcategories directly; otherwise position
				// 0 reopens the parent category and position n opens subcategories[n - 1].
				if (isSection) {
					ShopInfo shopInfo = (ShopInfo) subcategories.get(selectedIndex);
					intent = Intents.shopCategoryIntent(shopInfo.getTitle(),
							shopInfo.getSubtitle(), shopInfo.getImageUrl());
					intent.putExtra("shop_category_is_section", true);
				} else if (position == 0) {
					intent = Intents.shopCategoryIntent(categoryId, categoryName, categoryUrl);
				} else {
					ShopInfo shopInfo = (ShopInfo) subcategories.get(selectedIndex - 1);
					intent = Intents.shopSubcategoryWithCategory(categoryId,
							shopInfo.getTitle(), categoryName, shopInfo.getSubtitle(),
							categoryUrl, shopInfo.getImageUrl());
				}

				// The manager's category and index are updated before the intent is swapped, so
				// they match the new selection.
				dataManager.setCategory(DownloadManager.getInstance().createCategory(intent));
				dataManager.setSelectedIndex(selectedIndex);

				setIntent(intent);
				// Rereads the new intent so categoryName, the subcategory fields and isSection
				// describe the chosen entry before the title and data are refreshed.
				loadIntentExtras();

				updateTitle();

				// isSubcategoryMissing is false when the manager already has a key for this name,
				// so the sections are rebuilt locally; otherwise a progress dialog is shown and a
				// new request is made.
				if (isSection && !isSubcategoryMissing(categoryName)) {
					restoreSections();
				} else {
					showActivityProgressDialog();

					requestData();
				}

				subSelectorAdapter.setSelectedPosition(selectedIndex);
				// In landscape the selector list is invalidated so the new highlight is drawn.
				if (Navigator.isLandscape(this)) {
					findViewById(R.id.sub_cat_selector_l).invalidate();
				}
				subSelectorAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Starts a load for the current category or subcategory and makes this activity the only
	 * listener for it.
	 */
	final void requestData() {
		sectionsLoaded = false;

		// Listeners of this class and of the search view are removed first so this instance is the
		// one registered when the response arrives.
		dataManager.unregisterAll(getClass());
		dataManager.unregisterAll(ShopSearchView.class);
		dataManager.register(this);

		// A subcategory id takes precedence over the category id; if the chosen id has no URL, no
		// load is started.
		if (subcategoryId == null) {
			if (categoryId != null && categoryUrl != null) {
				dataManager.loadShop(this, categoryId, categoryUrl);
			}
		} else if (subcategoryId != null && subcategoryUrl != null) {
			dataManager.loadShop(this, subcategoryId, subcategoryUrl);
		}
	}

	/**
	 * The action bar title exists only from API 11. The full layout shows the magazines string, "
	 * | " and the category name. The low-spec layout shows the category name with " | subcategory"
	 * added when set, for example "Sports" and "Golf" give "Sports | Golf".
	 */
	private void updateTitle() {
		if (Build.VERSION.SDK_INT >= 11) {
			if (!DeviceInfo.isBelowMinimumSpec()) {
				getActionBar().setTitle(getString(R.string.magazines) +
						" | " + categoryName);
			} else {

				String subcategoryText = "";
				if (subcategoryName != null && subcategoryName.length() != 0) {
					subcategoryText = " | " + subcategoryName;
				}
				getActionBar().setTitle(categoryName + subcategoryText);
			}
		}
	}

	@Override
	public void onConnectionReestablished() {
		super.onConnectionReestablished();

        // Runs ShopCategoryLoadTask in the background after the connection returns.
        BackgroundTasks.runInBackground(new ShopCategoryLoadTask(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false when there is no action bar keeps the options menu from being shown.
		if (ActionBarCompat.isActionBarAvailable()) {
			loadStandardMenuNoNav(menu);
			return super.onCreateOptionsMenu(menu);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The low-spec layout releases its issue adapters and drops its selector data; the full
		// layout clears its containers and releases the offers view.
		if (DeviceInfo.isBelowMinimumSpec()) {
			releaseIssueAdapters();
			subSelectorAdapter = null;

			subcategories = null;
			subcategoryNames = null;
		} else {
			resetContent();
			hideInHouseOffers();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops responses from reaching a paused activity; onResume registers again
		// or restores from the manager.
		dataManager.unregister(this);

		// The low-spec lists lose their adapters and listeners here, and onResume rebuilds them.
		if (DeviceInfo.isBelowMinimumSpec()) {
			DownloadManager.cancelPending();

			ListView list = (ListView) findViewById(R.id.sub_cat_selector_l);
			if (list != null) {
				list.setOnItemClickListener(null);
				list.setAdapter(null);
			}

			list = (ListView) findViewById(R.id.shop_issue_list);
			if (list != null) {
				list.setOnItemClickListener(null);
				list.setAdapter(null);
			}
		}

		hideInHouseOffers();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Detaches the selector and issue lists again, removing their child views as well.
		if (DeviceInfo.isBelowMinimumSpec()) {
			clearSubSelector();
			clearIssueList();
		}
	}

	private void hideInHouseOffers() {
		InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
		if (inHouseOffers != null) {
			inHouseOffers.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ShopCategory newCategory;
		ShopCategory oldCategory;

		// The full layout rereads the extras and reloads the shop on every resume.
		if (!DeviceInfo.isBelowMinimumSpec()) {
			InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
			if (inHouseOffers != null) {
				inHouseOffers.init(this);
			}

			loadIntentExtras();

			updateTitle();

			dataManager.register(this);
			dataManager.loadShop(this, categoryId, categoryUrl);
		} else {
			// The category is rebuilt from the intent, which selectSubcategory and
			// updateIntentForSelection keep current.
			oldCategory = dataManager.getCategory();
			newCategory = dataManager.createCategory(getIntent());

			// the comparison result is not used
			if (oldCategory == null || oldCategory.categoryId == null ||
					newCategory.categoryId == null ||
					!oldCategory.categoryId.equalsIgnoreCase(newCategory.categoryId) ||
					!oldCategory.categoryDisplayName.equalsIgnoreCase(newCategory.categoryDisplayName)) {
			}

			// If the manager holds a key for this section name, the sections are restored from it
			// and the method returns early. If not, the manager's subcategory lists and selected
			// index are kept, but sections and the price cache are emptied so the data is
			// requested again.
			if (isSection) {
				if (!isSubcategoryMissing(categoryName)) {
					dataManager.setCategory(newCategory);

					restoreSections();

					return;
				} else {
					subcategoryNames = dataManager.getSubcategoryNames();
					subcategories = dataManager.getSubcategories();
					sections = new ArrayList();

					dataManager.setSubcategoryNames(subcategoryNames);
					dataManager.setSubcategories(subcategories);
					dataManager.setSections(sections);
					dataManager.getPriceCache().clear();

					selectedIndex = dataManager.getSelectedIndex();

					sectionsLoaded = false;
				}
			} else {
				// Non-section mode starts from empty lists at index 0, and the same list objects
				// are handed to the manager.
				subcategoryNames = new ArrayList();
				subcategories = new ArrayList();
				sections = new ArrayList();

				dataManager.setSubcategoryNames(subcategoryNames);
				dataManager.setSubcategories(subcategories);
				dataManager.setSections(sections);
				dataManager.getPriceCache().clear();

				selectedIndex = 0;
				dataManager.setSelectedIndex(selectedIndex);

				sectionsLoaded = false;
			}

			// In both branches that reach this point sectionsLoaded has just been set false.
			dataManager.setCategory(newCategory);

			if(sectionsLoaded){
				showSections();
			}else{
				requestData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(keyCode){
                // Below API 11 the menu key shows or hides the bottom toolbar and consumes the
                // event; otherwise default key handling applies.
                case (KeyEvent.KEYCODE_MENU) :
                    if(bottomToolbar != null){
                        bottomToolbar.toggle();
                        return true;
                    }
            }
        }
		return super.onKeyDown(keyCode,event);
    }


	@Override
	public final void onPublicationDetailReceived(PublicationDetailResponse issueInfo) {
		dismissActivityProgressDialog();

		// The catalog's display name fills in an empty category name, or replaces a subcategory
		// name that was set and differs ignoring case.
		String title = issueInfo.getDisplayName();
		if (title != null && title.trim().length() > 0) {
			if (categoryName == null || categoryName.trim().length() <= 0) {
				categoryName = issueInfo.getDisplayName();
				updateTitle();
				// The intent is rewritten so a later loadIntentExtras, for example in onResume,
				// reads back the updated name.
				updateIntentForSelection();
			} else if (subcategoryName != null && !subcategoryName.equalsIgnoreCase(title)) {
				subcategoryName = title;
				updateTitle();
				updateIntentForSelection();
			}
		}

		// For the full layout the response's offers become clickable subcategory items, tagged
		// with their ShopInfo for openSubcategory.
		if (!DeviceInfo.isBelowMinimumSpec()) {
			hideWaitSpinner();

			ArrayList subcategories = issueInfo.getOffers();
			if (subcategories != null) {
				int rotation = getResources().getConfiguration().orientation;
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

				LinearLayout leftContainer = null;
				LinearLayout rightContainer = null;
				LinearLayout singleContainer = null;
				// Landscape stacks every item in one container; portrait splits them between a
				// left and a right column, each emptied first.
				if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
					singleContainer = (LinearLayout) findViewById(R.id.shop_category_subcategories_container);
					if (singleContainer != null) {
						singleContainer.removeAllViews();
					}
				} else {
					leftContainer = (LinearLayout) findViewById(R.id.shop_category_subcategories_container_left);
					rightContainer = (LinearLayout) findViewById(R.id.shop_category_subcategories_container_right);

					if (leftContainer != null) {
						leftContainer.removeAllViews();
					}

					if (rightContainer != null) {
						rightContainer.removeAllViews();
					}
				}

				int count = 1;
				for (ShopInfo subcategoryInfo : (ArrayList<ShopInfo>) subcategories) {
					View item = inflater.inflate(R.layout.shop_category_subcategory_item, null);
					item.setTag(subcategoryInfo);

					item.setOnClickListener(itemClickListener);

					TextView titleTextView = (TextView) item.findViewById(R.id.shop_category_subcategory_item_title);
					titleTextView.setText(subcategoryInfo.getSubtitle());

					if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
						if (singleContainer != null) {
							singleContainer.addView(item);
						}
					} else if (count <= Math.ceil(subcategories.size() / 2F)) {
						if (leftContainer != null) {
							leftContainer.addView(item);
						}
					} else {
						if (rightContainer != null) {
							rightContainer.addView(item);
						}
					}

					++count;
				}
			}

			// The list from getCategories feeds the offers view.
			ArrayList offersList = issueInfo.getCategories();
			if (offersList != null) {
				InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
				if (inHouseOffers != null) {
					inHouseOffers.setOffers(offersList);
				}
			}

			// Popular issues fill the pager from page 0, and the same pager adapter drives the
			// indicator group.
			ArrayList importantList = issueInfo.getPopularIssues();
			if (importantList != null) {
				viewPager = (ViewPager) findViewById(R.id.magazine_group_view_pager);
				indicatorGroup = (IndicatorGroup) findViewById(
						R.id.magazine_group_indicator_group);

				viewPager.setAdapter(new GridPagerAdapter(importantList,
						pagerClickListener, indicatorGroup, 0));
				viewPager.setCurrentItem(0);
				viewPager.setOnPageChangeListener(pageChangeListener);

				for(Object magObj : importantList){
					ShopItemInfo tmpMag = (ShopItemInfo) magObj;
					thumbnailShopUrls.put(tmpMag.getThumbnailUrl(), tmpMag.getShopUrl());

				}

			}

		} else {
			// Low-spec handling: this class's listeners are removed once the response is in.
			dataManager.unregisterAll(getClass());

			boolean refreshSubSelector = false;

			// When sections are already loaded, only the selector highlight, scroll and issue list
			// are refreshed from the existing data.
			if (!sectionsLoaded) {
				boolean updateSubcategoryNames = false;
				ArrayList issueSubcategories = issueInfo.getOffers();
				// The subcategory lists need rebuilding when the response has offers and the
				// stored lists are empty, differ in size, or differ in any subtitle at the same
				// index, ignoring case.
				if (issueSubcategories == null ||
						issueSubcategories.isEmpty()) {
					updateSubcategoryNames = false;
				} else if (subcategoryNames == null ||
						subcategoryNames.isEmpty() || subcategories == null ||
						subcategories.isEmpty()) {
					updateSubcategoryNames = true;
				} else if (issueSubcategories.size() != subcategories.size()) {
					updateSubcategoryNames = true;
				} else {
					for (int i = 0; i < issueSubcategories.size(); ++i) {
						if (!((ShopInfo) subcategories.get(i)).getSubtitle().equalsIgnoreCase(
								((ShopInfo) issueSubcategories.get(i)).getSubtitle()))
                        {
							updateSubcategoryNames = true;
							break;
						}
					}
				}

				if (updateSubcategoryNames) {
					// Non-section mode rebuilds the lists with the parent first: category "News"
					// with offers A and B gives names [News, A, B] and subcategories [A, B].
					// Section mode keeps its lists and only redraws the selector.
					if (!isSection && issueSubcategories != null) {
						subcategoryNames.clear();
						subcategories.clear();

						subcategoryNames.add(categoryName);
						for (ShopInfo subcategory : (ArrayList<ShopInfo>) issueSubcategories) {
							subcategories.add(subcategory);
							subcategoryNames.add(subcategory.getSubtitle());
						}

						refreshSubSelector = true;
					} else {
						refreshSubSelector = true;
					}
				} else if (subcategoryName != null) {
					if (!isSection) {
						refreshSubSelector = false;
					} else if (subSelectorAdapter != null) {
						refreshSubSelector = false;
					} else {
						refreshSubSelector = true;
					}
				} else {
					refreshSubSelector = true;
				}

				clearIssueList();

				ArrayList top15Issues = issueInfo.getPopularIssues();
				ArrayList internationalIssues = issueInfo.getNewIssues();
				ArrayList localIssues = issueInfo.getFeaturedIssues();

				final boolean hasTopSell = top15Issues != null && top15Issues.size() > 0;
				final boolean hasInternationalNewdays = internationalIssues != null && internationalIssues.size() > 0;
				final boolean hasLocalNewstands = localIssues != null && localIssues.size() > 0;

				String debug = "hasTopSell=" + hasTopSell + ", hasLocal=" + hasLocalNewstands
                        + ", hasInternational=" + hasInternationalNewdays;


				// The sections are rebuilt in a fixed order: popular issues under the featured
				// list name, then local, then international. Empty or null lists are skipped, and
				// every title is upper-cased.
				if (sections != null) {
					sections.clear();
				} else {
					sections = new ArrayList();
				}

                DownloadManager dm = DownloadManager.getInstance();
                dm.getPriceCache().clear();

				if (hasTopSell) {
					sections.add(new Pair(issueInfo.getFeaturedListName().toUpperCase(), top15Issues));
				}

				if (hasLocalNewstands) {
					sections.add(new Pair(issueInfo.getLocalListName().toUpperCase(), localIssues));
				}

				if (hasInternationalNewdays) {
					sections.add(new Pair(issueInfo.getInternationalListName().toUpperCase(), internationalIssues));
				}
				sectionsLoaded = true;
			}
			// After the selector is redrawn, the item is highlighted, the selector is scrolled to
			// it, and the issue list is rebuilt from sections.
			if(refreshSubSelector){
				clearSubSelector();
				updateSubSelector();
			}


			highlightSelectedItem();
			scrollToSelected();
			clearIssueList();
			updateIssueList();
		}

        com.webtrends.mobile.analytics.f wtTracker = com.webtrends.mobile.analytics.f.b();
        try{

            // The parameter map carries the category name, id and URL, "1" or "0" for whether a
            // current session exists, the orientation, the session extra when a session exists,
            // and the newsstand id. It is passed with the path "/shop/categoryview".
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("Category Name", categoryName);
            params.put("Category ID", categoryId);
            params.put("Category URL", categoryUrl);
            params.put("WT.cg_n", "Shop");
            params.put("WT.ev", "view");
            params.put("WT.si_x", "1");
            if(SessionManager.getInstance().getCurrentSession() != null){
                params.put("WT.rv","1");
            }else{
                params.put("WT.rv","0");
            }

            // The orientation is reported as "Landscape" or "Portrait" according to
            // Navigator.isLandscape.
            if (Navigator.isLandscape(getBaseContext())) {
                params.put("WT.mo_or", "Landscape");
            } else if(!Navigator.isLandscape(getBaseContext())){
                params.put("WT.mo_or", "Portrait");
            }else{
                params.put("WT.mo_or", "Invalid Orientation");
            }
            params.put("WT.tx_e", "v");

            if(SessionManager.getInstance().getCurrentSession() != null) {
                params.put("WT.dcsvid", SessionManager.getInstance().getCurrentSession().getExtra());
            }
            params.put("WT.z_newss", SessionManager.getNewsstandIdString());


            wtTracker.b("/shop/categoryview", "Shop Shop Category", params);
        } catch (com.webtrends.mobile.analytics.w e) {
            // On the library's exception the object is called once more and then fetched again, so
            // the method still returns normally.
            wtTracker.v();
            e.getMessage();
            wtTracker = com.webtrends.mobile.analytics.f.b();
        }
	}

	/**
	 * Redraws the selector and issue list from the current fields without a request, as
	 * restoreSections needs.
	 */
	private void showSections() {

		updateSubSelector();

		updateIssueList();
	}

	/**
	 * Does nothing when sections is null or empty. With more than one section, each section
	 * becomes a ShopIssueAdapter under its title inside a LibraryListAdapter; a single section
	 * uses a plain ShopIssueAdapter with no heading.
	 */
	private void updateIssueList() {
		if (sections != null && !sections.isEmpty()) {
			ListView issueList = (ListView) findViewById(R.id.shop_issue_list);
			// The previous adapters are released before they are replaced.
			releaseIssueAdapters();

			if (sections.size() > 1) {
				String debug = "has section size = " + sections.size();
				issueAdapter = new LibraryListAdapter(this);
				for (Pair section : (ArrayList<Pair>) sections) {
					ShopIssueAdapter adapter = new ShopIssueAdapter(this,
							android.R.layout.simple_list_item_1, ((List) section.second));
					((LibraryListAdapter) issueAdapter).addSection((String) section.first, adapter);
				}
			} else {
				Pair firstSection = ((Pair) sections.get(0));
				issueAdapter = new ShopIssueAdapter(this,
						android.R.layout.simple_list_item_1, (List) firstSection.second);
			}

			issueList.setOnItemClickListener(issueItemListener);
			issueList.setAdapter(issueAdapter);
		}
	}

	/**
	 * The adapter over subcategoryNames is built once and reused. Landscape shows it in a
	 * ListView; portrait builds a row of item views by hand. An empty subcategory list hides the
	 * selector and returns before the selected position is set.
	 */
	private void updateSubSelector() {
		if(subcategories != null){
			if (subSelectorAdapter == null) {
				subSelectorAdapter = new SubCategoryAdapter(this,
						R.layout.shop_category_sub_selector_item_sp, subcategoryNames);
			}

			int subSelectorIndex;
			View child;
			TextView titleView;

			if (Navigator.isLandscape(this)) {
				ListView listView = (ListView) findViewById(R.id.sub_cat_selector_l);
				listView.removeAllViewsInLayout();
				if (subcategories.isEmpty()) {
					listView.setVisibility(View.GONE);
					return;
				}

				listView.setAdapter(subSelectorAdapter);
				listView.setOnItemClickListener(subSelectorItemListener);
				listView.post(new ShopCategoryRefreshTask(this));
			} else {
				HorizontalScrollView container = (HorizontalScrollView) findViewById(R.id.sub_cat_selector);
				container.removeAllViews();
				if (subcategories.isEmpty()) {
					container.setVisibility(View.GONE);
					return;
				}

				LinearLayout internalContainer = new LinearLayout(this);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				internalContainer.setLayoutParams(lp);
				internalContainer.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(internalContainer);

				subSelectorIndex = 0;
				// Only non-section mode adds the parent category as item 0, matching the layout of
				// subcategoryNames and the offset used by selectSubcategory.
				if (!isSection) {
					String categoryTitle = categoryName;

					child = LayoutInflater.from(this)
							.inflate(R.layout.shop_category_sub_selector_item_sp, null);
					titleView = (TextView) child.findViewById(R.id.item_title);
					titleView.setText(categoryTitle);

					// Each item's tag holds its selector position for the tag click listener.
					child.setTag(new Integer(subSelectorIndex));
					child.setOnClickListener(subSelectorTagListener);
					internalContainer.addView(child);

					subSelectorIndex++;
				}

				for (ShopInfo subcategory : (ArrayList<ShopInfo>) subcategories) {

					String subcategorySubtitle = subcategory.getSubtitle();

					child = LayoutInflater.from(this)
							.inflate(R.layout.shop_category_sub_selector_item_sp, null);
					titleView = (TextView) child.findViewById(R.id.item_title);
					titleView.setText(subcategorySubtitle);

					child.setTag(new Integer(subSelectorIndex));
					child.setOnClickListener(subSelectorTagListener);
					internalContainer.addView(child);
					subSelectorIndex++;
				}

				highlightSelectedItem();
				internalContainer.post(new ShopCategoryReloadTask(this));
			}

			subSelectorAdapter.setSelectedPosition(selectedIndex);
		}
	}

	/**
	 * Empties the container with this id when it exists in the current layout.
	 */
	private void clearContainer(int id) {
		LinearLayout container = (LinearLayout) findViewById(id);
		if (container != null) {
			container.removeAllViews();
		}
	}

	private void hideWaitSpinner() {
		View spinner = findViewById(R.id.wait_spinner);
		if (spinner != null) {
			// INVISIBLE keeps the spinner's space in the layout while hiding it.
			spinner.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears everything the full layout built from a response, and is called on destroy and on
	 * every failure callback.
	 */
	private void resetContent() {
		hideWaitSpinner();

		clearContainer(R.id.shop_category_subcategories_container);
		clearContainer(R.id.shop_category_subcategories_container_left);
		clearContainer(R.id.shop_category_subcategories_container_right);

		InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
		if (inHouseOffers != null) {
			inHouseOffers.setOffers((ArrayList) null);
		}
	}

	@Override
	public final void onNoData() {
		resetContent();
		new DialogFactory(this).buildDefaultServiceExceptionDialog().showIn(this);
	}

	@Override
	public final void onVersionNotSupported() {
		resetContent();
		new DialogFactory(this).buildAppVersionNotSupportedDialog().showIn(this);
	}

	@Override
	public final void onSystemNotAvailable() {
		resetContent();
		new DialogFactory(this).buildLibraryWarningDialog(R.string.service_maintenance).showIn(this);
	}

	@Override
	public final void onError(int errorCode) {
		resetContent();
		showError(errorCode);
	}

	/**
	 * Unlike selectSubcategory, this starts a new activity for the subcategory instead of
	 * switching in place.
	 */
	protected final void openSubcategory(View subcategory) {
		if (checkHasConnectionOrShowOfflineMessage()) {
			// The tag is the ShopInfo set on each item in onPublicationDetailReceived.
			ShopInfo subcategoryInfo = (ShopInfo) subcategory.getTag();
			startActivity(Intents.shopSubcategoryIntent(categoryId,
					subcategoryInfo.getTitle(), categoryName, subcategoryInfo.getSubtitle(),
                    subcategoryInfo.getImageUrl()));
		}
	}

	/**
	 * The adapter is detached before the child views are removed, so the list does not lay them
	 * out again from the old adapter.
	 */
	private void clearSubSelector() {
		ListView list = (ListView) findViewById(R.id.sub_cat_selector_l);
		if (list != null) {
			list.setAdapter(null);
			list.removeAllViewsInLayout();
			list.setOnItemClickListener(null);
		}
	}

	private void clearIssueList() {
		ListView list = (ListView) findViewById(R.id.shop_issue_list);
		if (list != null) {
			list.setOnItemClickListener(null);
			list.setAdapter(null);
			list.removeAllViewsInLayout();
		}
	}

	/**
	 * For a sectioned adapter, each entry returned by getSectionNames that is a ShopIssueAdapter
	 * is released; a single-section adapter is released directly.
	 */
	private void releaseIssueAdapters() {
		if (issueAdapter != null) {
			if (issueAdapter instanceof LibraryListAdapter) {
				for (Adapter adapter : (ArrayList<Adapter>) ((LibraryListAdapter) issueAdapter).getSectionNames()) {
					if (adapter instanceof ShopIssueAdapter) {
						((ShopIssueAdapter) adapter).release();
					}
				}
			}

			if (issueAdapter instanceof ShopIssueAdapter) {
				((ShopIssueAdapter) issueAdapter).release();
			}
		}
	}

	/**
	 * Callers pass a category name here. The result is true only for a non-null value the manager
	 * has no key for; null gives false.
	 */
	private boolean isSubcategoryMissing(String subcategoryId) {
		return subcategoryId != null && dataManager.findKey(subcategoryId) == null;
	}

	/**
	 * Rebuilds a single section titled categoryName from the manager's key map, using the id found
	 * for that name, and takes the subcategory lists from the manager. It returns whether the
	 * sections were found and shown.
	 */
	private boolean restoreSections() {
		sectionsLoaded = false;

		HashMap sectionMap = dataManager.getKeyMap();
		String displayId = dataManager.findKey(categoryName);
		if (displayId != null) {
			subcategoryNames = dataManager.getSubcategoryNames();
			subcategories = dataManager.getSubcategories();
			sections = new ArrayList();

			sections.add(new Pair(categoryName, sectionMap.get(displayId)));

			dataManager.setSections(sections);
            dataManager.getPriceCache().clear();
			sectionsLoaded = true;
		}

		// The index is -1 when the name is not in subcategoryNames, and then no selector item is
		// highlighted.
		selectedIndex = indexOfSubcategory(categoryName);
        dataManager.setSelectedIndex(selectedIndex);

		if (sectionsLoaded) {
			showSections();
		}

		return sectionsLoaded;
	}

	/**
	 * Case-insensitive linear search; the first match wins for duplicate names, and -1 means no
	 * match.
	 */
	private int indexOfSubcategory(String subcategoryName) {
		int count = 0;
		for (String subcategory : (ArrayList<String>) subcategoryNames) {
			if (subcategory.equalsIgnoreCase(subcategoryName)) {
				return count;
			}

			++count;
		}

		return -1;
	}

	@Override
	protected final void onSearchOpened() {
		// The offers view is paused while search is open and resumed in onSearchClosed.
		if (!DeviceInfo.isBelowMinimumSpec()) {
			InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
			if (inHouseOffers != null) {
				inHouseOffers.pause();
			}
		}

		searchView = (ShopSearchView) findViewById(R.id.shop_search_view);
		showSearchView(searchView);
	}

	@Override
	public final void onPositionChanged(int position) {
	}

	/**
	 * Portrait only: the item at selectedIndex gets the checked background and every other item's
	 * background is cleared, so -1 clears them all.
	 */
	private void highlightSelectedItem() {
		if (!Navigator.isLandscape(this)) {
			HorizontalScrollView container = (HorizontalScrollView) findViewById(R.id.sub_cat_selector);
			if (container != null && container.getChildAt(0) != null) {
				if (container.getChildAt(0) instanceof LinearLayout) {
					LinearLayout subCategories = (LinearLayout) container.getChildAt(0);
					for (int i = 0; i < subCategories.getChildCount(); i++) {
						View child = subCategories.getChildAt(i);
						View titleView = child.findViewById(R.id.item_title);
						if (i == selectedIndex) {
							titleView.setBackgroundResource(R.drawable.toggle_manage_menu_checked);
						} else {
							titleView.setBackgroundDrawable(null);
						}
					}
				}
			}
		}
	}

	// Scrolls the selector so that the selected item becomes visible, centred where possible.
	final void scrollToSelected() {
		// If the selected row is outside the visible range, the list scrolls past it by half the
		// visible count. With rows 0 to 6 visible and row 10 selected, the target is 10 + 6 / 2 =
		// 13, which leaves row 10 near the middle.
		if (Navigator.isLandscape(this)) {
			ListView list = (ListView) findViewById(R.id.sub_cat_selector_l);
			int selectedIndexFirst = list.getFirstVisiblePosition();
			int selectedIndexLast = list.getLastVisiblePosition();
			int selectedIndexMiddle = selectedIndexLast - selectedIndexFirst;

			if(selectedIndexFirst > selectedIndex || selectedIndexLast <= selectedIndex){
				list.smoothScrollToPosition(selectedIndex + (selectedIndexMiddle / 2));
			}
		} else {

			HorizontalScrollView container = (HorizontalScrollView) findViewById(R.id.sub_cat_selector);
			if (container != null && container.getChildAt(0) != null) {
				if (container.getChildAt(0) instanceof LinearLayout) {
					LinearLayout subCategories = (LinearLayout) container.getChildAt(0);

					// Widths are summed to find the selected item's left edge; nothing scrolls if
					// that item already fits inside the visible window.
					int positon = 0;
					for (int i = 0; i < subCategories.getChildCount(); i++) {
						View child = subCategories.getChildAt(i);
						int w = child.getMeasuredWidth();

						if (selectedIndex == i) {
							int scrollLeft = container.getScrollX();
							int containerWidth = container.getRight() - container.getLeft();

							if (!(scrollLeft <= positon && (scrollLeft + containerWidth) >= (positon + w))) {
								// The target puts the item in the middle, clamped to the row: with
								// a 300-wide view, an item 100 wide at 500 and an 800-wide row,
								// the scroll goes to 500 - 100 = 400; an item at 50 gives a
								// negative target, so 0.
								int containerLeft = ((containerWidth - w) / 2) > 0 ? (containerWidth - w) / 2 : 0;
								int menuLeft = (positon - containerLeft) > 0 ? (positon - containerLeft) : 0;

								if ((menuLeft + w) > subCategories.getMeasuredWidth()) {
									menuLeft = ((subCategories.getMeasuredWidth() - w) > 0) ?
											(subCategories.getMeasuredWidth() - w) : 0;
								}

								container.smoothScrollTo(menuLeft, 0);
							}
							return;
						}

						positon += child.getMeasuredWidth();
					}
				}
			}
		}
	}

	@Override
	protected final void onSearchClosed() {
		super.onSearchClosed();
		if (!DeviceInfo.isBelowMinimumSpec()) {
			InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
			if (inHouseOffers != null) {
				inHouseOffers.resume();
				// offersNeedReload is checked only for the full layout and is always reset
				// afterwards, so a pending reload is not kept for the next close.
				if (offersNeedReload) {
					inHouseOffers.reload();
					inHouseOffers.post(new InHouseOffersRefreshRunnable(this, inHouseOffers));
				}
			}
		}

		offersNeedReload = false;
	}

	/**
	 * Section mode leaves the intent unchanged. Otherwise a category or subcategory intent is
	 * built from the current fields, stored in the manager as its category and installed, so later
	 * reads of the extras match the displayed names.
	 */
	private void updateIntentForSelection() {
		Intent intent;

		if (!isSection) {
			if (subcategoryId == null) {
				intent = Intents.shopCategoryIntent(categoryId, categoryName,
						categoryUrl);
			} else {
				intent = Intents.shopSubcategoryWithCategory(categoryId, subcategoryId,
						categoryName, subcategoryName, categoryUrl, subcategoryUrl);
			}

			if (intent != null) {
				dataManager.setCategory(DownloadManager.getInstance().createCategory(intent));

				setIntent(intent);
			}
		}
	}
}
