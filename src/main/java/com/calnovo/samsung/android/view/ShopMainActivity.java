/*
 * Runs the shop's main screen in one of two layouts chosen by DeviceInfo.isBelowMinimumSpec():
 * below-spec devices get a single ListView with an offers header and titled sections, and other
 * devices get a paged magazine grid driven by three toggle buttons plus promotion tiles. onResume
 * resets the section state, registers with the shared DownloadManager and calls loadShop. Results
 * come back through the listener callbacks: onCategoryDetailReceived fills the category views, the
 * thumbnail-to-shop-URL map and either the pager or the list sections. On below-spec devices it
 * also requests each promotion's details, and those replies reach onPublicationDetailReceived and
 * add further sections. onPause cancels pending loads and unregisters, and openSection hands the
 * section state to DownloadManager before starting the category screen.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.webtrends.mobile.analytics.f;
import com.webtrends.mobile.analytics.w;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.shop.CategoryDetailListener;
import com.calnovo.samsung.android.shop.DownloadListener;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.IssueListener;
import com.calnovo.samsung.android.shop.ShopInfo;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.util.BackgroundTasks;
import com.calnovo.samsung.android.view.dashboard.InHouseOffersView;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.shop.GridPagerAdapter;
import com.calnovo.samsung.android.view.shop.IndicatorGroup;
import com.calnovo.samsung.android.view.shop.SearchBarLayout;
import com.calnovo.samsung.android.view.shop.ShopIssueAdapter;
import com.calnovo.samsung.android.view.shop.ShopListAdapter;
import com.calnovo.samsung.android.view.shop.ShopSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the download, issue and category listener interfaces so DownloadManager can call back
 * into this screen; callbacks are expected only between the register call in onResume and the
 * unregister call in onPause.
 */
public class ShopMainActivity extends ShopSearchableActivity implements DownloadListener, IssueListener,
	CategoryDetailListener, ViewCallbacks {

	private static String TAG = ShopMainActivity.class.getSimpleName();
	ToggleButton featuredButton, topSellersButton,
			newArrivalsButton;
	IndicatorGroup indicatorGroup;
	/**
	 * Static, so it outlives this instance: once onCreate or showNoConnectivityDialog clears it,
	 * neither shows the connectivity warning again for the rest of the process.
	 */
	private static boolean showConnectivityWarning = true;
	private ShopSearchView searchView;
	private IntroductionOverlay introOverlay;
	private View.OnClickListener categoryClickListener;
	private View.OnClickListener sectionClickListener;
	DownloadManager downloadManager;
	/**
	 * Holds the last non-null category list drawn by populateCategories or the below-spec portrait
	 * strip.
	 */
	private ArrayList categoryList;
	/**
	 * sectionList and sectionTitles are parallel: addSection appends to both at the same index,
	 * and openSection indexes sectionList by list position and passes both lists to
	 * DownloadManager.
	 */
	private ArrayList sectionList;
	ArrayList sectionTitles;
	/**
	 * Promotions requested on below-spec devices; addSection reuses one whose subtitle matches a
	 * new section's title, ignoring case.
	 */
	private ArrayList sectionInfos;
	/**
	 * Display names already turned into sections since the last resume, so repeated detail replies
	 * add nothing.
	 */
	private ArrayList sectionKeys;
	private ShopListAdapter listAdapter;
	private ListView listView;
	private View waitSpinner;
	InHouseOffersView inHouseOffers;
	BottomToolbarLayout bottomToolbar;
	private ViewPager magazinePager;
	private ToggleButton[] toggleButtons = new ToggleButton[3];
	private View[] sectionViews = new View[3];
	private boolean hasSections;

	/**
	 * Replaced by each category detail response; the pager toggle listeners and setupPager read
	 * them.
	 */
	ArrayList featured = new ArrayList();
	ArrayList newReleases = new ArrayList();
	ArrayList bestsellers = new ArrayList();
	/**
	 * Maps thumbnail URL to shop URL across all three lists; rebuilt on every category response.
	 */
	HashMap shopUrlMap = new HashMap();

	private final View.OnClickListener featuredClickListener = new ShopFeaturedClickListener(this);

	private final View.OnClickListener topSellersClickListener = new ShopTopSellersClickListener(this);

	private final View.OnClickListener newArrivalsClickListener = new ShopNewArrivalsClickListener(this);

	private final View.OnClickListener pageClickListener = new ShopMainTagClickListener(this);

	private final ViewPager.OnPageChangeListener pageChangeListener = new ShopMainPageChangeListener(this);

	private final View.OnClickListener shopMainClickListener = new ShopMainClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so both are already in place while the superclass's onCreate
		// runs.
		isShopMain = true;
		setInShopSection();
		super.onCreate(savedInstanceState);

		if (DeviceInfo.isBelowMinimumSpec()) {
			setContentView(R.layout.shop_main_sp);
			waitSpinner = findViewById(R.id.wait_spinner);

			String heapSize = "mem: " + Debug.getNativeHeapSize();
			if (Build.VERSION.SDK_INT >= 11) {
				// In portrait (orientation 1) the action bar title is blank; otherwise it shows
				// the shop string.
				getActionBar().setTitle(getResources().getConfiguration().orientation == 1 ? "" : getString(R.string.shop));
			}


			// Offline at creation: warn at most once per process, using the shared static flag.
			if(!DeviceInfo.isNetworkConnected()){
				if(showConnectivityWarning) {
					showWarnDialog(
							R.string.dialog_shop_no_connectivity_title,
							R.string.dialog_shop_no_connectivity_msg);
					showConnectivityWarning = false;
				}
			}

			listView = (ListView) findViewById(R.id.shop_display_list_view);
			LayoutInflater inflater = LayoutInflater.from(this);

			View inHouseOffersParent = inflater.inflate(R.layout.shop_in_house_offer_sp, null);
			inHouseOffers = (InHouseOffersView) inHouseOffersParent
					.findViewById(R.id.inHouseOffers);
			// The header is added here, before addSection first calls setAdapter, because older
			// ListView versions require headers to be added before an adapter is set.
			listView.addHeaderView(inHouseOffersParent);
			listView.setOnItemClickListener(new ShopMainItemClickListener(this));
		} else {
			setContentView(R.layout.shop_main);
			if (Build.VERSION.SDK_INT >= 11) {
				getActionBar().setTitle(getString(R.string.shop));
			}
			introOverlay = new IntroductionOverlay(this);
			introOverlay.show(false);

			inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);

			magazinePager = (ViewPager) findViewById(R.id.magazine_group_view_pager);
			magazinePager.setOnPageChangeListener(pageChangeListener);

			
			featuredButton = (ToggleButton) findViewById(R.id.shop_main_btn_featured);
			topSellersButton = (ToggleButton) findViewById(R.id.shop_main_btn_topsellers);
			newArrivalsButton = (ToggleButton) findViewById(R.id.shop_main_btn_newarrivals);
			featuredButton.setOnClickListener(featuredClickListener);
			topSellersButton.setOnClickListener(topSellersClickListener);
			newArrivalsButton.setOnClickListener(newArrivalsClickListener);
			indicatorGroup = (IndicatorGroup) findViewById(R.id.magazine_group_indicator_group);
		}

		final View.OnClickListener browseAllClickListener = new ShopMainOpenListClickListener(this);

		View browseAllButton = findViewById(R.id.shop_main_btn_browse_all);
		// Only some layouts contain this button, so a missing view is skipped.
		if (browseAllButton != null) {
			browseAllButton.setOnClickListener(browseAllClickListener);
		}

		downloadManager = DownloadManager.getInstance();

		categoryClickListener = new ShopMainCategoryClickListener(this);

		sectionClickListener = new ShopMainIntentClickListener(this);

		searchView = (ShopSearchView) findViewById(R.id.shop_search_view);
		// Below API 11 there is no action bar, so a bottom toolbar is inflated from its stub and
		// starts hidden; onKeyDown toggles it with the menu key, and one listener serves the
		// toolbar and its three buttons.
		if(Build.VERSION.SDK_INT < 11) {
			// Bottom Toolbar
			ViewStub toolbarStub = (ViewStub) findViewById(R.id.stub_shop_bottom_toolbar);
			View inflated = toolbarStub.inflate();
			bottomToolbar = (BottomToolbarLayout) inflated.findViewById(R.id.shop_bottom_toolbar);
			bottomToolbar.setVisibility(View.GONE);
			bottomToolbar.setOnClickListener(shopMainClickListener);
			inflated.findViewById(R.id.shop_library).setOnClickListener(shopMainClickListener);
            inflated.findViewById(R.id.shop_explore).setOnClickListener(shopMainClickListener);
			inflated.findViewById(R.id.shop_more).setOnClickListener(shopMainClickListener);
		}
	}

	/*
	 * Checks the connection. If not present, shows the No Connectivity
	 * Dialog once
	 */
	public final void showNoConnectivityDialog() {
		if (!checkConnection() && showConnectivityWarning) {
			showConnectivityWarning = false;
			new DialogFactory(this).buildTitledDialog(R.string.dialog_shop_no_connectivity_msg, R.string.dialog_shop_no_connectivity_title).showIn(this);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean ret = false;

		// Without an action bar the method returns false, so no options menu is shown; with one,
		// the up affordance is turned off before the parent builds the menu.
		if (ActionBarCompat.isActionBarAvailable()) {
			ActionBarWrapper aWrapper = ActionBarCompat.wrapActionBar(this);

            if (aWrapper != null) {
                aWrapper.setDisplayHomeAsUp(false);
            }

			ret = super.onCreateOptionsMenu(menu);
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		switch (item.getItemId()) {
		// Home returns from other shop content, such as search, to the main shop view.
		case android.R.id.home:
			//handle the Home button
			showShopContent();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the bottom toolbar exists (API below 11); the menu key is consumed here
		// instead of opening the options menu.
		if(event.getAction() == KeyEvent.ACTION_DOWN &&
				keyCode == KeyEvent.KEYCODE_MENU &&
				bottomToolbar != null) {
			bottomToolbar.toggle();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels queued loads and unregisters this activity and every ShopSearchView listener, so
		// no download callback reaches the paused screen.
		DownloadManager.cancelPending();
		downloadManager.unregister(this);
		downloadManager.unregisterAll(ShopSearchView.class);

		if (inHouseOffers != null) {
			inHouseOffers.release();
		}
	}

	@Override
	protected void onResume() {
		setInShopSection();
		super.onResume();
		// Every resume starts from a fresh adapter and empty section lists. loadShop then
		// repopulates them, so sections from an earlier visit are discarded.
		listAdapter = new ShopListAdapter(this);
		sectionList = new ArrayList();
		sectionTitles = new ArrayList();
		sectionInfos = new ArrayList();
		sectionKeys = new ArrayList();

		// Registration must come before loadShop so the callbacks triggered by the load are
		// delivered; the offers view is initialised first because onCategoryDetailReceived passes
		// offers to it.
		downloadManager.register(this);

		if (inHouseOffers != null) {
			inHouseOffers.init(this);
		}

		downloadManager.loadShop(this);

		if(DeviceInfo.isBelowMinimumSpec()) {
			// The spinner stays visible until onCategoryDetailReceived hides it.
			showSpinner();
		}
	}

	@Override
	protected void onDestroy() {
		// On below-spec devices, releases each ShopIssueAdapter held by the list adapter and its
		// context reference, then drops the list references.
		if(DeviceInfo.isBelowMinimumSpec()) {
			if(listAdapter != null) {
				ArrayList adapters = listAdapter.getSectionNames();
				for(Object adapter : adapters) {
					if(adapter instanceof ShopIssueAdapter) {
						((ShopIssueAdapter) adapter).release();
					}
				}
				listAdapter.releaseContext();
			}

			listAdapter = null;
			downloadManager.unregisterAll(SearchBarLayout.class);
			listView = null;
		}
		super.onDestroy();
		System.gc();
	}

	/**
	 * A null list returns early and leaves the views from the last call in place.
	 */
	private void populateCategories(ArrayList categories) {
		if (categories == null) {
			return;
		}

		categoryList = categories;

		int orientation = this.getResources().getConfiguration().orientation;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One-based item counter, advanced in the for header after each item; the portrait split
		// compares it against half the list size.
		int categoryCount = 1;

		LinearLayout container = null;
		LinearLayout containerLeft = null;
		LinearLayout containerRight = null;

		// Landscape fills one container; portrait splits items between a left and a right column,
		// and old children are removed first so repeated calls don't duplicate items.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			container = (LinearLayout) findViewById(R.id.shop_main_categories_container);
			if (container != null) {
				container.removeAllViews();
			}
		} else {
			containerLeft = (LinearLayout) findViewById(R.id.shop_main_categories_container_left);
			containerRight = (LinearLayout) findViewById(R.id.shop_main_categories_container_right);

			if (containerLeft != null) {
				containerLeft.removeAllViews();
			}

			if (containerRight != null) {
				containerRight.removeAllViews();
			}
		}

		for (Iterator it = categories.iterator(); it.hasNext(); categoryCount++) {
			LinearLayout currentContainer = container;
			ShopInfo deal = (ShopInfo) it.next();
			View categoryItem;
			// Below-spec landscape uses the compact item layout.
			if (DeviceInfo.isBelowMinimumSpec() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
				categoryItem = inflater.inflate(R.layout.shop_main_category_item_sp,
						null);
			} else {
				categoryItem = inflater.inflate(R.layout.shop_main_category_item, null);
			}
			categoryItem.setTag(deal);
			categoryItem.setOnClickListener(categoryClickListener);
			
			ImageView thumbnail = (ImageView) categoryItem.findViewById(R.id.shop_main_category_item_thumbnail);
			if(thumbnail != null) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.fade_in);
				thumbnail.setDrawingCacheEnabled(true);
				if (deal.getUrl() != null) {
					// Image loading is deferred through the view's post queue and skipped when the
					// category has no URL.
					thumbnail.post(new ImageLoadRunnable(deal.getUrl(), thumbnail, animation));
				}
			}

			TextView title = (TextView) categoryItem.findViewById(R.id.shop_main_category_item_title);
			title.setText(deal.getSubtitle());

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (currentContainer != null) {
					currentContainer.addView(categoryItem);
				}
			} else if (categoryCount <= Math.ceil(categories.size() / 2f)) {
				if (containerLeft != null) {
					containerLeft.addView(categoryItem);
				}
			} else {
				if (containerRight != null) {
					containerRight.addView(categoryItem);
				}
			}
		}

	}

	@Override
	public final void onCategoryDetailReceived(IssueListResponse response) {
		if (DeviceInfo.isBelowMinimumSpec()) {
			
			// Data has arrived, so the spinner shown in onResume or reloadShop is hidden.
			if(DeviceInfo.isBelowMinimumSpec() && waitSpinner != null) {
				waitSpinner.clearAnimation();
				waitSpinner.setVisibility(View.GONE);
			}
		}

		newReleases = response.getNewReleases();
		featured = response.getFeatured();
		bestsellers = response.getBestsellers();
		// Cleared and refilled in list order, so when the same thumbnail URL appears in several
		// lists, the bestsellers entry overwrites featured, which overwrites new releases.
		shopUrlMap.clear();
		String shopUrl = null;
		if (newReleases != null) {
			Iterator iterator = newReleases.iterator();
			while (iterator.hasNext()) {
				ShopItemInfo object = (ShopItemInfo) iterator.next();
				shopUrl = object.getShopUrl();
				String thumb = object.getThumbnailUrl();
				shopUrlMap.put(thumb, shopUrl);
			}
		}
		if (featured != null) {
			Iterator iterator = featured.iterator();
			while (iterator.hasNext()) {
				ShopItemInfo object = (ShopItemInfo) iterator.next();
				shopUrl = object.getShopUrl();
				String thumb = object.getThumbnailUrl();
				shopUrlMap.put(thumb, shopUrl);
			}
		}
		if (bestsellers != null) {
			Iterator iterator = bestsellers.iterator();
			while (iterator.hasNext()) {
				ShopItemInfo object = (ShopItemInfo) iterator.next();
				shopUrl = object.getShopUrl();
				String thumb = object.getThumbnailUrl();
				shopUrlMap.put(thumb, shopUrl);
			}
		}
		// Below-spec portrait shows the offers as a horizontal strip of titled items instead of
		// calling populateCategories.
		if (DeviceInfo.isBelowMinimumSpec() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ArrayList offers = response.getOffers();
			if (offers != null){
				categoryList = offers;
				HorizontalScrollView categoryLayout = (HorizontalScrollView) findViewById(R.id.category_scroll_shop);
				categoryLayout.removeAllViews();

				LinearLayout layoutWrapper = new LinearLayout(this);
				layoutWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutWrapper.setOrientation(LinearLayout.HORIZONTAL);
				// A HorizontalScrollView may host only one direct child, so every item goes into
				// this single horizontal wrapper.
				categoryLayout.addView( layoutWrapper );
				for (Iterator it = offers.iterator(); it.hasNext();) {
					ShopInfo offer = (ShopInfo) it.next();
					String categoryTitle = offer.getSubtitle();
					LayoutInflater inflater = LayoutInflater.from(this);
					View categoryItem = inflater.inflate(R.layout.shop_category_sub_selector_item_sp, null);
					TextView title = (TextView) categoryItem.findViewById(R.id.item_title);
					title.setText(categoryTitle);

					categoryItem.setTag(offer);
					categoryItem
					.setOnClickListener(categoryClickListener);
					layoutWrapper.addView(categoryItem);

				}
		
			}

		}else{
			populateCategories(response
					.getOffers());
		}

		// The response's categories feed the in-house offers view, which exists in both layouts.
		ArrayList offers = response.getCategories();
		if(offers != null && inHouseOffers != null){
			inHouseOffers.setOffers(offers);
		}

		// the promotions list may be null
		hasSections = response.getPromotions() != null;
		if (hasSections) {
			hasSections = response.getPromotions().size() > 0;
		}

		if (DeviceInfo.isBelowMinimumSpec()) {
			// Sections are built only on the first response after a resume, because onResume
			// replaces the adapter with an empty one. The category id, name and type serve as
			// titles for new releases, featured and bestsellers respectively.
			if (listAdapter.isEmpty()) {
				addSection(response.getCategoryId(),
						response.getNewReleases());
				addSection(response.getCategoryName(),
						response.getFeatured());
				addSection(response.getCategoryType(),
						response.getBestsellers());

				ArrayList promotions = response.getPromotions();
				if (promotions != null) {
					for (Iterator it = promotions.iterator(); it.hasNext();) {
						ShopInfo info = (ShopInfo) it.next();
						sectionInfos.add(info);

						// Each promotion is kept in sectionInfos and its details are requested;
						// the reply arrives in onPublicationDetailReceived, which adds it as a
						// section.
						downloadManager.loadShop(this,
								info.getTitle(),
								info.getImageUrl());
					}
				}
			}
			// The issue map is keyed by the same id, name and type strings that are used as
			// section titles. openSection resolves them through findKey.
			downloadManager.clearKeyMap();
			HashMap issueMap = downloadManager.getKeyMap();
			issueMap.put(response.getCategoryId(),
					response.getNewReleases());
			issueMap.put(response.getCategoryName(),
					response.getFeatured());
			issueMap.put(response.getCategoryType(),
					response.getBestsellers());
		} else {
			// Full-spec devices relabel the toggles with the uppercased, non-blank names: the id
			// labels new arrivals, the name labels featured and the type labels top sellers; blank
			// values keep the layout's labels.
			String categoryId = response.getCategoryId();
			if (categoryId != null && categoryId.trim().length() != 0) {
				categoryId = categoryId.toUpperCase();
				newArrivalsButton.setTextOn(categoryId);
				newArrivalsButton.setTextOff(categoryId);
			}
			String categoryName = response.getCategoryName();
			if (categoryName != null && categoryName.trim().length() != 0) {
				categoryName = categoryName.toUpperCase();
				featuredButton.setTextOn(categoryName);
				featuredButton.setTextOff(categoryName);
			}
			String categoryType = response.getCategoryType();
			if (categoryType != null && categoryType.trim().length() != 0) {
				categoryType = categoryType.toUpperCase();
				topSellersButton.setTextOn(categoryType);
				topSellersButton.setTextOff(categoryType);
			}
			// The pager starts on the featured list with the featured button checked.
			setupPager(featured, R.id.shop_main_btn_featured);
		}

		// Visible only when there are promotions. On full-spec devices this runs after setupPager,
		// so without promotions its INVISIBLE replaces the GONE set there.
		View sections = findViewById(R.id.shop_main_section_list);
		if (sections != null) {
			sections.setVisibility(response.getPromotions() != null && response.getPromotions().size() > 0 ? View.VISIBLE : View.INVISIBLE);
		}

		// The first four promotions bind, in order, to four fixed tiles, each with its own intent
		// action; any beyond the fourth are not shown.
		if (response.getPromotions() != null && !DeviceInfo.isBelowMinimumSpec()) {
			if (response.getPromotions().size() > 0) {
				bindSectionView((ShopInfo) response.getPromotions().get(0),
						R.id.shop_main_deals, "com.calnovo.samsung.android.view.SHOP_DEALS_ACTIVITY");
			}
			if (response.getPromotions().size() > 1) {
				bindSectionView((ShopInfo) response.getPromotions().get(1),
						R.id.shop_main_trending, "com.calnovo.samsung.android.view.SHOP_TRENDING_ACTIVITY");
			}
			if (response.getPromotions().size() > 2) {
				bindSectionView((ShopInfo) response.getPromotions().get(2),
						R.id.shop_main_interactive, "com.calnovo.samsung.android.view.SHOP_INTERACTIVE_ACTIVITY");
			}
			if (response.getPromotions().size() > 3) {
				bindSectionView((ShopInfo) response.getPromotions().get(3),
						R.id.shop_main_staff_picks, "com.calnovo.samsung.android.view.SHOP_STAFF_PICKS_ACTIVITY");
			}
		} 
		
		f tracker =  f.b();
		
		try {
			// Builds the string map sent with the page path and title: the rv value is "1" when a
			// session exists and "0" otherwise, orientation comes from Navigator, and the session
			// extra is added only when a session exists.
			HashMap hm = new HashMap();
			hm.put("WT.cg_n", "Shop");
			hm.put("WT.ev", "view");

			if(SessionManager.getInstance().getCurrentSession() != null)
			{
				hm.put("WT.rv", "1");	
			}
			else
			{
				hm.put("WT.rv", "0");
			}


			if(Navigator.isLandscape(this.getBaseContext()))
			{
				hm.put("WT.mo_or", "Landscape");
			}
			else if(!Navigator.isLandscape(this.getBaseContext()))
			{
				hm.put("WT.mo_or", "Portrait");
			}
			else
			{
				hm.put("WT.mo_or", "Invalid Orientation");
			}

			hm.put("WT.tx_e", "v");

			if(SessionManager.getInstance().getCurrentSession() != null)
			{
				hm.put("WT.dcsvid", SessionManager.getInstance().getCurrentSession().getExtra());
			}

			hm.put("WT.z_newss", SessionManager.getNewsstandIdString());

			tracker.b("/shop/", "Shop Home Page", hm);

		} catch (w e) {
			tracker.v();
			e.getMessage();
			f.b();
		}


	}

	/**
	 * Rejects null or empty lists, null or empty titles and titles already present in
	 * sectionTitles.
	 */
	private void addSection(String title, ArrayList items) {
		if (items == null || items.size() <= 0 || title == null || title.length() <= 0 || sectionTitles.contains(title)) {
			return;
		}
		
		String modTitle = title;
		
		if (modTitle != null && modTitle.length() > 0) {
			// Uppercases the first character and each character following whitespace; the loop
			// stops one short of the end so i + 1 stays in range. Example: "new releases" becomes
			// "New Releases".
			StringBuilder builder = new StringBuilder(modTitle);
			builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
			
			for (int i = 1; i < builder.length()-1; i++) {
				if (Character.isWhitespace(builder.charAt(i))) {
					builder.setCharAt(i+1, Character.toUpperCase(builder.charAt(i+1)));
				}
			}
			
			modTitle = builder.toString();
		}
		
		// use a known promotion with the same title, else a new one
		ShopInfo info = new ShopInfo();
		info.setSubtitle(modTitle);
		for (Object sectionInfo : sectionInfos) {
			ShopInfo candidate = (ShopInfo) sectionInfo;
			// Assumes every stored promotion has a non-null subtitle; the match ignores case.
			if (candidate.getSubtitle().equalsIgnoreCase(modTitle)) {
				info = candidate;
				break;
			}
		}

		sectionList.add(info);
		sectionTitles.add(info.getSubtitle());
		List list = items;
		// At most three items are shown: with five items the adapter gets subList(0, 3), a view
		// backed by the original list.
		if (items.size() > 2) {
			list = items.subList(0, 3);
		}
		ShopIssueAdapter infoAdapter = new ShopIssueAdapter(this, android.R.layout.simple_list_item_1,
				list);
		listAdapter.addSection(modTitle, infoAdapter);
		// Setting the adapter again after each addition makes the list show the new section.
		listView.setAdapter(listAdapter);
	}

	/**
	 * A null promotion or a tile missing from the layout leaves that tile unbound; otherwise the
	 * tile's tag holds the Intent built from the promotion.
	 */
	private void bindSectionView(ShopInfo info, int id, String intentAction) {
		if (info == null) {
			return;
		}

		View section = findViewById(id);

		if (section != null) {
			Intent intent = Intents.actionIntent(intentAction, info.getTitle(), info.getSubtitle(), 
					info.getImageUrl());
			section.setTag(intent);
			section.setOnClickListener(sectionClickListener);
		}
	}

	/**
	 * Positions outside sectionList are ignored, and offline it shows the offline message and
	 * stops.
	 */
	protected final void openSection(int position) {

		if (position < 0 || position >= sectionList.size()) {
			return;
		}

		if (!checkHasConnectionOrShowOfflineMessage()) {
			return;
		}

		ShopInfo info = (ShopInfo) sectionList.get(position);
		Intent i = Intents.shopCategoryIntent(info.getTitle(), info.getSubtitle(), info.getImageUrl());
		i.putExtra("shop_category_is_section", true);
		// DownloadManager state must be set before startActivity: category, all titles and infos,
		// and the selected index.
		downloadManager.setCategory(downloadManager.createCategory(i));
		downloadManager.setSubcategoryNames(sectionTitles);
		downloadManager.setSubcategories(sectionList);

		ArrayList subsections = null;
		// When the subtitle resolves through findKey, sections is a single pair of an empty label
		// and that key's issue list; otherwise sections is set to null.
		String sectionName = downloadManager.findKey(info.getSubtitle());
		if (sectionName != null) {
			subsections = new ArrayList();
			subsections.add(new Pair("", downloadManager.getKeyMap().get(sectionName)));
		}
		downloadManager.setSections(subsections);
		downloadManager.setSelectedIndex(position);
		startActivity(i);
	}

	@Override
	public final void onPublicationDetailReceived(PublicationDetailResponse detail) {
		// Only low-spec devices build sections from details. The display name serves as both the
		// section title and the key. sectionKeys makes each reply add at most one section per
		// resume.
		if (!sectionKeys.contains(detail.getDisplayName()) && DeviceInfo.isBelowMinimumSpec()) {
			addSection(detail.getDisplayName(), detail.getFeaturedIssues());

			sectionKeys.add(detail.getDisplayName());
		}
	}

	@Override
	public void onConnectionReestablished() {
		// The reload runs in the background before the parent's reconnection handling.
		BackgroundTasks.runInBackground(new ShopMainLoadRunnable(this));

		super.onConnectionReestablished();
	}

	/**
	 * Requests the shop data again, e.g. once the connection is back.
	 */
	final void reloadShop() {
		showSpinner();
		downloadManager.loadShop(this);
	}

	/**
	 * Looks the spinner up lazily, because it may not have been assigned in onCreate; does nothing
	 * on full-spec devices.
	 */
	final void showSpinner() {
		if (DeviceInfo.isBelowMinimumSpec()) {
			if (waitSpinner == null) {
				waitSpinner = findViewById(R.id.wait_spinner);
			}

			if (waitSpinner != null) {
				waitSpinner.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Checks only the toggle whose id matches buttonSelected. Requires the full-spec layout,
	 * because it dereferences the buttons, pager and indicator without null checks.
	 */
	final void setupPager(ArrayList magazines, int buttonSelected) {
		featuredButton.setChecked(buttonSelected == R.id.shop_main_btn_featured);
		topSellersButton.setChecked(buttonSelected == R.id.shop_main_btn_topsellers);
		newArrivalsButton.setChecked(buttonSelected == R.id.shop_main_btn_newarrivals);

		LinearLayout magazineThumbLayout = (LinearLayout) findViewById(R.id.shop_main_magzine_thumb_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) magazineThumbLayout.getLayoutParams();
		// With sections, the thumbnail area takes width 0 and weight 740 in landscape (orientation
		// 2) or 536 otherwise; without sections, it fills the parent and the section list is
		// hidden.
		if (hasSections) {
			findViewById(R.id.shop_main_section_list).setVisibility(View.VISIBLE);
			params.width = 0;
			params.weight = getResources().getConfiguration().orientation == 2 ? 740f : 536f;
		} else {
			findViewById(R.id.shop_main_section_list).setVisibility(View.GONE);
			params.weight = 0;
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		// Columns: 3 in portrait, 4 in landscape, plus one without sections; for example,
		// landscape without sections gives 5.
		int cols = 3;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cols = 4;
		}
		if (!hasSections) {
			cols++;
		}
		magazinePager.setAdapter(new GridPagerAdapter(magazines, pageClickListener, indicatorGroup, cols));
		// Every rebuild returns the pager and its indicator to the first page.
		magazinePager.setCurrentItem(0);
		indicatorGroup.setCurrentPage(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Instead of reusing this instance, it finishes and starts a new activity for the incoming
		// intent.
		super.onNewIntent(intent);
		finish();
		startActivity(intent);
	}

	@Override
	public final void onError(int errorCode) {
		showError(errorCode);
	}
	
	@Override
	protected final void hideShopContent() {
		// On full-spec devices the offers view is paused before the parent hides the shop content.
		if(!DeviceInfo.isBelowMinimumSpec()) {
			if(inHouseOffers != null) {
				inHouseOffers.pause();
			}
		}
		
		super.hideShopContent();
	}
	
	@Override
	protected final void showShopContent() {
		super.showShopContent();
		
		if(!DeviceInfo.isBelowMinimumSpec()) {
			if(inHouseOffers != null) {
				inHouseOffers.resume();
				
				// The flag is consumed once: the offers reload, and a runnable follows 100 ms
				// later.
				if(reloadOffers) {
					// reload the in-house offers and inflate them after a small delay
					reloadOffers = false;					
					inHouseOffers.reload();
					inHouseOffers.postDelayed(new ShopMainRunnable(this), 100);
				}
			}
		}
	}

		
	@Override
	protected void tryGoShop() {
		// Only on full-spec devices, and only while the search view is showing, does it switch
		// back to the shop content.
		if(!DeviceInfo.isBelowMinimumSpec()){
			ShopSearchView searchView = (ShopSearchView) findViewById(R.id.shop_search_view);
			boolean visible = searchView != null && searchView.getVisibility() == View.VISIBLE;
			if(visible)
				showShopContent();
		}
	}

	/**
	 * Intentionally ignored callbacks: no data, an unsupported version or an unavailable system
	 * leave the screen unchanged.
	 */
	@Override
	public final void onNoData() {
		// No-op
	}

	@Override
	public final void onVersionNotSupported() {
		// No-op
	}

	@Override
	public final void onSystemNotAvailable() {
		// No-op
	}
}
