/*
 * Shows the pages of the category selected in the shared DownloadManager as swipeable pages in a
 * ViewPager, with a page indicator underneath. onResume chooses one of three paths: a new category
 * passed in the launching Intent is loaded through the manager, a section whose pages are already
 * present is shown at once, or a selected section without usable pages is fetched again from its
 * format address. When the manager has no selected section, the activity finishes. The manager
 * later calls onSectionLoaded, which stores the section, builds the pager and reports a page view,
 * and onResult, which opens a pending excerpt once its download ends. Devices before Honeycomb get
 * a bottom toolbar that the Menu key toggles.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.webtrends.mobile.analytics.f;
import com.webtrends.mobile.analytics.w;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Address;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.ManagerListener;
import com.calnovo.samsung.android.download.ResultListener;
import com.calnovo.samsung.android.download.Section;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.shop.IndicatorGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays the excerpts of the selected category in a ViewPager.
 */
public class ExploreCategoryActivity extends BaseActivity 
implements
	ManagerListener, 
	ResultListener,
	Marker {

	public static final String TAG = ExploreCategoryActivity.class.getSimpleName();
  	
	/**
	 * Excerpt waiting for its data download. onResult opens it only when the finished download's
	 * local path matches this excerpt's full path, and then clears it.
	 */
	protected Article pendingExcerpt = null;
  	
  	private LayoutInflater inflater    		;
  	/**
  	 * Shared singleton set in onCreate. Every section, selected index and selected article read in
  	 * this class comes from it.
  	 */
  	DownloadManager exploreManager		;
  	IndicatorGroup indicatorGroup		;
  	/**
  	 * Inflated only before Honeycomb and null otherwise. onKeyDown relies on that null to send
  	 * Menu to the default handling.
  	 */
  	private BottomToolbarLayout bottomToolbar;	
  	
  	View.OnClickListener categoryClickListener = new ExploreCategoryReadClickListener(this);
  	View.OnClickListener featuredClickListener = new ExploreCategoryBuyClickListener(this);
  	private ViewPager viewPager;
  	
  	private final ViewPager.OnPageChangeListener pageChangeListener = new ExploreCategoryPageListener(this);
  	private final View.OnClickListener toolbarClickListener = new ExploreCategoryNavClickListener(this);

  	@Override
  	protected void onCreate(Bundle savedInstanceState) 
  	{
  		super.onCreate(savedInstanceState);

		setContentView(R.layout.explore_category);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// The dialog is only shown and creation continues, so the pager is still set up and a load
		// is still attempted with no connection.
		if(activeNetwork == null || !activeNetwork.isConnected())
		{
			new DialogFactory(this).buildNoConnectivityDialog()
				.showIn(this);
		}
		
		// Setup ViewPager
		viewPager = (ViewPager)findViewById(R.id.excerpt_scroll_view);
		viewPager.setOnPageChangeListener(pageChangeListener);
		indicatorGroup = (IndicatorGroup) findViewById(R.id.excerpt_indicator_group);
		
        // Devices before Honeycomb have no action bar, so the stubbed toolbar is inflated instead
        // and hidden until Menu toggles it. One listener serves the toolbar and its library, shop
        // and more buttons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
			ViewStub bottomStub = (ViewStub)findViewById(R.id.stub_explore_bottom_toolbar);
			if (bottomStub != null) 
			{
				bottomToolbar = (BottomToolbarLayout)bottomStub.inflate();
				bottomToolbar.setVisibility(View.GONE);
				bottomToolbar.setOnClickListener(toolbarClickListener);
				bottomToolbar.findViewById(R.id.library_button).setOnClickListener(toolbarClickListener);
				bottomToolbar.findViewById(R.id.shop_button)   .setOnClickListener(toolbarClickListener);
		    	bottomToolbar.findViewById(R.id.more_button)   .setOnClickListener(toolbarClickListener);
			}
        }
  		
		// Setup DownloadManager
		exploreManager = DownloadManager.getInstance();
		// Registering makes this activity receive onSectionLoaded and onResult. onDestroy undoes
		// it, and onResult also unregisters.
		exploreManager.register(this);
		
		// Sets the title only if the manager already has a selected section. onSectionLoaded sets
		// it again after a load.
		updateTitle();
  	}
  	
  	@Override
  	protected void onDestroy() 
  	{
  		super.onDestroy();
  		// Stop listening to the manager.
		exploreManager.unregister(this);
  		System.gc();
  	}
  	
  	@Override
  	protected void onResume() {
  		setInExploreSection();
  		super.onResume();
  		
  		String categoryId = getIntent().getStringExtra("categoryId");
  		String categoryUrl = getIntent().getStringExtra("categoryUrl");
  		// A new load starts only when both extras are non-empty and FLAG_ACTIVITY_NEW_TASK is set.
  		// Every other resume reuses the manager's current selection. For example, a categoryId
  		// with an empty categoryUrl falls to the else branch.
  		if (categoryId != null &&
			categoryId.length() > 0 &&
  			categoryUrl != null &&
			categoryUrl.length() > 0 &&
			(getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
  				) { 
  			
  			// Clear the extras so this category is not loaded again on the next resume
  			getIntent().removeExtra("categoryUrl");  
  			getIntent().removeExtra("categoryId");
  			
  			// The requested page index, 0 when the extra is absent, is recorded with a null
  			// section. onSectionLoaded carries it over to the loaded section, and setupPager uses
  			// it as the pager's current item.
  			int index = getIntent().getIntExtra("excerptIndex", 0);
	  		exploreManager.selectSection(null, index)	;
	  		exploreManager.loadSection(categoryId, categoryUrl);
  		} else { 
	        // Pages count as loaded only when the list is non-empty and the first page, cast to
	        // Article, has a layout with a poster. A section that fails this check but has a
	        // format path is loaded again.
	        Section section = exploreManager.getSelectedSection();
	        
	    	// Display the section if its pages are already loaded
	    	if (section != null &&
	    		section.getPages() != null && 
				section.getPages().size() != 0 &&
				((Article) section.getPages().get(0)).getLayout().getPoster() != null ) {  				
	    		setupPager(section, exploreManager.getSelectedIndex());
	    	} else if(section == null) {
	    		finish(); // finish this activity when manager section is null
	    	} else {
	    		Address link = section.getFormat();    	    		
	    		// A format address that is null or has a null or empty path gives nothing to load,
	    		// so the activity closes instead of showing an empty pager.
	    		if (link == null || link.getPath() == null || link.getPath().length() == 0) {        				
	    			String msg = "onResume() - category(" + section.getDescription() + 
	    										") link is null or link's href is null/empty, finish() this activity.";    				
	        			finish();
	        		} else {     				
	        			// The section name takes the place of the category id that the first
	        			// branch passes to loadSection.
	        			exploreManager.loadSection(exploreManager.getSelectedSection().getName(), link.getPath() );
	        		} 
	        	}
	    	}
  	}
  	
  	/**
  	 * Opens the given excerpt.
  	 */
  	protected final void openExcerpt(Article excerpt) 
  	{    			  
    	Navigator.openItem(this, excerpt);
    }
  	
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) 
  	{
  		boolean result = false; 
  		
  		// The menu is inflated only when an action bar exists and the device meets the minimum
  		// spec. Returning false otherwise means no options menu is shown.
  		if (ActionBarCompat.isActionBarAvailable() && 
  			!DeviceInfo.isBelowMinimumSpec()) 
  		{			
  			getMenuInflater().inflate(R.menu.mosaic_menu, menu);
  			result = super.onCreateOptionsMenu(menu);
  		}
  		
  		return result;
  	}
  	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean result = true;

        switch (item.getItemId()) 
        {
	        case R.id.mosaic:		        	
	        	// Launch this category in 'mosaic' (GridView) mode	
	        	Navigator.openSearch(this);	
	 	         
	 	        // The tracking call happens after navigation. It reads the selected section's
	 	        // description, so a section must be selected at this point.
	 	        f wt = f.b();
	 	        
		        try 
				{		
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Category", exploreManager.getSelectedSection().getDescription()); 
					params.put("WT.cg_n", "Explore"); 
					
					wt.a("com.calnovo.samsung.android.view.ExploreCategoryActivity","Select mosaic view", params);
				} 
		        catch (w e) {
		            wt.v();
		            e.getMessage()  ;
		            f.b();    						
				}
	        	break;       	  	
        
	        default:
	        	result = super.onOptionsItemSelected(item);     
		        break; 	
        }
        return result;
    }
	    
    /**
     * Called by the manager when a section has been loaded.
     */
    @Override
    public final void onSectionLoaded(Section section) 
    {	
    	// Keeps the index recorded earlier together with the newly loaded section. setupPager
    	// reads it back for the current item, while the indicator is started at 0.
    	exploreManager.selectSection(section, exploreManager.getSelectedIndex());
    	setupPager(section, 0);
    	
    	/* WT-START */

		if (!getIntent().getBooleanExtra("exploreFromApplication", false))
		{    		
    		// Both branches send the same keys, except that the non-Featured branch also adds
    		// WT.z_newss. Each branch reads the manager's selected article, so one must be
    		// selected.
    		if (exploreManager.getSelectedSection().getDescription().equals("Featured"))
    		{
	    		HashMap<String, String> params = new HashMap<String, String>();
	    		
	    		params.put("WT.pn_fa", exploreManager.getSelectedArticle().getMeta().getCode()); 
	    		params.put("WT.pn_sku", DownloadManager.getInstance().getSelectedArticle().getMeta().getInfo().getSku()); 
	    		params.put("WT.cg_n", "Explore"); 
	    		params.put("WT.ev", "view"); 
	    		// WT.rv is 1 when a current session exists and 0 otherwise.
	    		if (SessionManager.getInstance().getCurrentSession() != null)
				{
	    			params.put("WT.rv", "1"); 
				}
				else
				{
					params.put("WT.rv", "0"); 
				}
	    		// Orientation is taken from Navigator.isLandscape on the base context.
	    		if ( (Navigator.isLandscape(getBaseContext())))
	    		{
					params.put("WT.mo_or", "Landscape"); 
	    		}
	    		else if ( !(Navigator.isLandscape(getBaseContext())) )
	    		{
	    			params.put("WT.mo_or", "Portrait"); 
	    		}
	    		else
	    		{
	    			params.put("WT.mo_or", "Invalid Orientation"); 
	    		}
	    		params.put("WT.tx_e", "v"); 
	    		if (SessionManager.getInstance().getCurrentSession() != null)
	    			params.put("WT.dcsvid", SessionManager.getInstance().getCurrentSession().getExtra());
	    		params.put("DCS.dcsref", "widget"); 
	    		params.put("WT.z_widgetCG", "explore"); 
	    		params.put("WT.z_widgetValue", DownloadManager.getInstance().getSelectedArticle().getFileName()); 
	    		
	    		// The page name joins the meta name and file name. For example, meta name A and
	    		// file name b.pdf give /explore/article/A/b.pdf/, with the title "Explore Article
	    		// - " plus the article title.
	    		trackPageView("/explore/article/" + DownloadManager.getInstance().getSelectedArticle().getMeta().getName() + "/" + DownloadManager.getInstance().getSelectedArticle().getFileName() + "/", 
	    				"Explore Article - " + DownloadManager.getInstance().getSelectedArticle().getTitle(), 
	    				params);			
    		}
    		else
    		{
	    		HashMap<String, String> params = new HashMap<String, String>();
	    		
	    		params.put("WT.pn_fa", DownloadManager.getInstance().getSelectedArticle().getMeta().getCode()); 
	    		params.put("WT.pn_sku", DownloadManager.getInstance().getSelectedArticle().getMeta().getInfo().getSku()); 
	    		params.put("WT.cg_n", "Explore"); 
	    		params.put("WT.ev", "view"); 
				if (SessionManager.getInstance().getCurrentSession() != null)
	    		{
	    			params.put("WT.rv", "1"); 
				}
				else
				{
					params.put("WT.rv", "0"); 
				}
	    		if ( (Navigator.isLandscape(getBaseContext())))
	    		{
					params.put("WT.mo_or", "Landscape"); 
	    		}
	    		else if ( !(Navigator.isLandscape(getBaseContext())) )
	    		{
	    			params.put("WT.mo_or", "Portrait"); 
	    		}
	    		else
	    		{
	    			params.put("WT.mo_or", "Invalid Orientation"); 
	    		}
	    		
	    		params.put("WT.tx_e", "v"); 
	    		if (SessionManager.getInstance().getCurrentSession() != null)
	    			params.put("WT.dcsvid", SessionManager.getInstance().getCurrentSession().getExtra());
	    		params.put("DCS.dcsref", "widget"); 
	    		params.put("WT.z_widgetCG", "explore"); 
	    		params.put("WT.z_widgetValue", DownloadManager.getInstance().getSelectedArticle().getFileName()); 
	    		// The newsstand id is sent only for non-Featured categories.
	    		params.put("WT.z_newss", SessionManager.getNewsstandIdString()); 
	    		
	    		trackPageView("/explore/article/" + DownloadManager.getInstance().getSelectedArticle().getMeta().getName() + "/" + DownloadManager.getInstance().getSelectedArticle().getFileName() + "/", 
	    				"Explore Article - " + DownloadManager.getInstance().getSelectedArticle().getTitle(), 
	    				params);	
    		}
    	}

		/* WT-END */

    	updateTitle();    	
    }
     
    /**
     * Korean codes kr_KR or ko_KR put the category description before the localized label, and all
     * other codes put it after. For example, description Sports gives "Sports label" under ko_KR
     * and "label Sports" elsewhere. The title is left as is while no section is selected.
     */
    private void updateTitle() 
    {
    	Section section = exploreManager.getSelectedSection();
    	if(section != null) 
    	{
    		if (mDisplayLocaleCode != null && 
    				(mDisplayLocaleCode.equalsIgnoreCase("kr_KR") || mDisplayLocaleCode.equalsIgnoreCase("ko_KR")))
    			setTitle(section.getDescription() + " " + getString(R.string.articles_in_category));
    		else
    			setTitle(getString(R.string.articles_in_category) + " " + section.getDescription());
    	}   	
    }
     
    /**
     * Opens the pending excerpt once its data has been downloaded.
     */
    @Override
    public final void onResult(boolean isSuccess, String localPath) 
    {
		String msg = "onExcerptDataReaday(isSuccess = " + isSuccess + ", localPath=" + localPath + ")";	
		
		// Unregistering on the first result means later manager callbacks no longer reach this
		// activity.
		exploreManager.unregister(this);
		
		dismissActivityProgressDialog();
		// With no pending excerpt, the path is compared against null and nothing opens. A match is
		// case-insensitive and clears the pending excerpt after opening it.
		String pending = (pendingExcerpt != null) ? pendingExcerpt.getFullPath() : null;
		if (localPath.equalsIgnoreCase(pending)) {			
			Navigator.openItem(this, pendingExcerpt);
			pendingExcerpt = null;		
		}  	
    	
    }
     
    /**
     * Required Stub
     */
    @Override
    public final void onIssuesLoaded(ArrayList issues) {}
     
    /**
     * Required Stub
     */
    @Override
    public final void onLoadFailed(){}
     
    /**
     * Required Stub
     */
    @Override
    public final void onVersionNotSupported(){}
     
    /**
     * Required Stub
     */
    @Override
    public final void onSystemUnavailable() {} 
 	 
    /**
     * Required Stub
     */
    @Override
    public final void onProgressChanged(boolean showProgress){}
     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Menu toggles the bottom toolbar when it exists, and Back finishes the activity directly.
    	// Both are consumed by returning true. Other keys and non-down actions go to the base
    	// class.
    	boolean result = true;
    	
    	if (event.getAction() == KeyEvent.ACTION_DOWN) 
       	{
	       	 switch (keyCode) 
	       	 {
		    	 case KeyEvent.KEYCODE_MENU :
			       	 if (bottomToolbar != null) 
			       	 {
			       		bottomToolbar.toggle();		       		
			       	 }
			       	 else
			       	 {
			       		result = super.onKeyDown(keyCode, event);
			       	 }
			       	 break;
			     
		       	 case KeyEvent.KEYCODE_BACK:
		    		 finish();		 
		    		 break;		    	 
		    	 
		    	 default:
		    		 result = super.onKeyDown(keyCode, event);
	       	 }
       }
       else
       {
    	   result = super.onKeyDown(keyCode, event);    	   
       }
       return result;
    }
         
    /**
     * Reports a swipe using the selected section and article. The branch is picked by whether the
     * section description equals "Featured".
     */
    final void trackSwipe() 
    {
		// Create the logger statistics , then track the swiping.
		f wt = f.b();
        if (exploreManager.getSelectedSection().getDescription().equals("Featured"))
        {
			try
			{
	    		HashMap<String, String> params = new HashMap<String, String>(); 
	    		
	    		params.put("WT.cg_n", "Explore"); 
	    		params.put("WT.z_excerpt_id", exploreManager.getSelectedArticle().getFileName());
	    		params.put("WT.ev", "swipe"); 
	    		params.put("WT.z_slot", DownloadManager.getInstance().getSelectedArticle().getId().toString()); 
	    		params.put("WT.z_excerpt_ca", exploreManager.getSelectedSection().getDescription()); 					
				// The Featured title joins the meta name, the article title and the document name
				// from DownloadManager.buildItem with " | ", for example "A | B | C".
				params.put("WT.ti", exploreManager.getSelectedArticle().getMeta().getName() + " | " + exploreManager.getSelectedArticle().getTitle() + " | " + DownloadManager.buildItem(exploreManager.getSelectedArticle()).getDocumentName());
			    params.put("dcsuri", "/explore/swipe"); 
			    params.put("WT.si_n", "BuyFull"); 
	  			params.put("WT.si_x", "1"); 
	    		
	  			wt.a("com.calnovo.samsung.android.view.ExploreCategoryActivity","Swiping Through Featured Articles", params);
			} 
			catch (w e) 
			{
	            wt.v();
	            e.getMessage();
	            f.b();    						
			}
			catch (Exception e) 
			{
				
			}
        }
        else
        {
			try
			{
	    		HashMap<String, String> params = new HashMap<String, String>(); 
	    		
	    		params.put("WT.cg_n", "Explore");
	    		// The non-Featured branch sends only the plain article title as WT.ti and uses a
	    		// different event label.
	    		params.put("WT.z_excerpt_ca", exploreManager.getSelectedSection().getDescription());
	    		params.put("WT.z_slot", exploreManager.getSelectedArticle().getId().toString()); 
	    		params.put("WT.z_excerpt_id", exploreManager.getSelectedArticle().getFileName());
	    		params.put("WT.ti", exploreManager.getSelectedArticle().getTitle()); 
	    		params.put("WT.ev", "swipe");  
	    		params.put("dcsuri","/explore/swipe"); 
	    		params.put("WT.si_n","BuyFull"); 
	    		params.put("WT.si_x","1"); 			
	    		
	  			wt.a("com.calnovo.samsung.android.view.ExploreCategoryActivity","Impression on Explore Category",  params); 
			} 
			catch (w e) 
			{
	            wt.v();
	            e.getMessage();
	            f.b();    						
			}
			catch (Exception e) 
			{
				
			}
        }
    }
     
    /**
     * Builds a new adapter over the section's pages on each call. The indicator gets the page
     * count and the given index, while the pager's current item comes from the manager's selected
     * index. From onResume both values are the same, but from onSectionLoaded the indicator starts
     * at 0.
     */
    private void setupPager(Section section, int index) {
    	ExploreCategoryPagerAdapter adapter = new ExploreCategoryPagerAdapter(this, section.getPages()); 
    	viewPager.setAdapter(adapter); 
    	indicatorGroup.setPageCount(section.getPages().size(), index);  
    	viewPager.setCurrentItem(exploreManager.getSelectedIndex());
    }     
     
    /**
     * It handles everything to send track data to Webtrends servers.
     * @param aPageName the page name.
     * @param aPageTitle the page title.
     * @param params the dictionary es with Webtrends statistics key-value pairs.
     */
    private static void trackPageView(String aPageName, String aPageTitle, HashMap params   ) 
    {
    	// Sends one page view with the given name, title and parameter map. The catch keeps a
    	// tracking failure from reaching the caller.
    	f wt = f.b();
		
    	try
    	{
        	wt.b(aPageName, aPageTitle, params); 
    	}
        catch(w e) 
    	{
            wt.v();
            e.getMessage();
            f.b();    		
    	}
    	
    }
}
