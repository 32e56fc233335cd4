/*
 * Process-wide singleton that holds the shop screens' shared state and starts the background tasks
 * that fetch shop data. Each load method resolves a newsstand id, first through
 * SessionManager.resolveNewsstandId and then from the loaded config. If no usable config exists,
 * it registers a listener, loads the config asynchronously and returns; otherwise it starts a
 * worker thread. The workers report back by posting numbered messages to the handler field. Price
 * lookups are queued through PriceDownloader, which checks priceCache by shop URL before fetching.
 */
package com.calnovo.samsung.android.shop;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.service.ServiceClient;
import com.calnovo.samsung.android.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DownloadManager extends ServiceClient {
	
	final String tag = DownloadManager.class.getSimpleName();

	public static int downloadCount = 0;
	public static int maxDownloads = 0;

	/** Target size of the scaled issue-row thumbnails, taken from the first row laid out. */
	public static int thumbnailWidth = 0;
	public static int thumbnailHeight = 0;

	private ArrayList recentIssues;
    private ShopCategory category;
    private ArrayList shopItems;
	private ArrayList purchaseList;
    private int mode;

    // The selector state handed from the shop home to a category screen opened as a section.
    private ArrayList subcategoryNames;
    private ArrayList subcategories;
    private ArrayList sections;
    private int selectedIndex;
	
	/**
	 * findKey matches these keys without regard to case.
	 */
	private HashMap keyMap = new HashMap();
	
	private static DownloadManager instance;
	/**
	 * The first call creates the instance, which on API 11 and later also starts the
	 * purchase-restore thread. Later calls return the same object.
	 */
	public final static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
	
	private DownloadManager() {
		// On Honeycomb (API 11) and later, a background thread re-registers offers taken from the
		// issue list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new Thread(new PurchaseRestoreTask(this)).start();
		}
	}
	
    public final void loadShop() {
    	loadShop(null);
    }
    
    public final void loadShop(BaseActivity activity) {
    	// A resolved id lets the load start at once, without touching the config.
    	String newsstandId = SessionManager.resolveNewsstandId();
    	if (newsstandId == null) {
    		// With no config, or one needing a reload, the load is deferred. The listener is added
    		// before loadConfigAsync starts, so it is in place to see the result.
    		if (SessionManager.getInstance().getConfig() == null || SessionManager.getInstance().isConfigReloadNeeded(true)) {
    			// With an activity and no connection, the activity shows its offline message and
    			// nothing loads. A null activity skips this check.
    			if (activity != null && !activity.checkHasConnectionOrShowOfflineMessage())
    				return;
    			SessionManager.getInstance().addConfigListener(new LoadThenDispatchListener(this));
    			SessionManager.getInstance().loadConfigAsync();
    			return;
    		}
    		// Reached only when a config exists and isConfigReloadNeeded(true) is false.
    		newsstandId = SessionManager.getInstance().getConfig().newsstandId;
    	}
		// The issue list is fetched on a new thread, and its result arrives as a message on
		// handler.
		Thread workThread = new Thread(new PriceFetchTask(this, newsstandId));
		workThread.start();
    }
    
    /**
     * Same flow as loadShop(activity), except the deferred listener and the worker carry the sort
     * mode and category, so the filtered list is fetched.
     */
    public final void loadShop(BaseActivity activity, String sortMode, String category) {
    	String newsstandId = SessionManager.resolveNewsstandId();
    	if (newsstandId == null) {
    		if (SessionManager.getInstance().getConfig() == null || SessionManager.getInstance().isConfigReloadNeeded(true)) {
    			if (activity != null && !activity.checkHasConnectionOrShowOfflineMessage())
    				return;
    			SessionManager.getInstance().addConfigListener(new LoadThenFetchListener(this, sortMode, category));
    			SessionManager.getInstance().loadConfigAsync();
    			return;
    		}
    		newsstandId = SessionManager.getInstance().getConfig().newsstandId;
    	}
		Thread workThread = new Thread(new ShopFetchTask(this, newsstandId, sortMode, category));
		workThread.start();
    }
    
    /**
     * Unlike the load methods, no newsstand id is needed here: the search starts at once on a new
     * thread.
     */
    public final void fetchMode(int searchMode, String subject) {
		Thread workThread = new Thread(new ModeFetchTask(this, searchMode, subject));
		workThread.start();
    }
    
    public final void setRecentIssues(ArrayList al) {
    	recentIssues = al;
    }
    
    public final ArrayList getRecentIssues() {
    	return recentIssues;
    }
    
    public final void setCategory(ShopCategory category) {
    	this.category = category;
    }
    
    public final ShopCategory getCategory() {
    	return category;
    }
    
    /**
     * The new category gets this manager but is not stored. Call setCategory to keep it.
     */
    public final ShopCategory createCategory(Intent i) {
    	return new ShopCategory(this, i);
    }
    
    public final void setSubcategoryNames(ArrayList names) {
    	subcategoryNames = names;
    }

    public final ArrayList getSubcategoryNames() {
    	return subcategoryNames;
    }

    public final void setSubcategories(ArrayList list) {
    	subcategories = list;
    }

    public final ArrayList getSubcategories() {
    	return subcategories;
    }

    public final void setSections(ArrayList list) {
    	sections = list;
    }

    public final void setSelectedIndex(int index) {
    	selectedIndex = index;
    }

    public final int getSelectedIndex() {
    	return selectedIndex;
    }

    public final void setShopItems(ArrayList items) {
    	shopItems = items;
    }

	public final ArrayList getShopItems() {
    	return shopItems;
    }

    public final void setMode(int mode) {
    	this.mode = mode;
    }
    
    public final int getMode() {
    	return mode;
    }

    public final void enqueuePriceDownload(ShopItemInfo info) {
    	// Queues a price lookup whose result is posted to this manager's handler.
    	PriceDownloader.enqueue(info, handler);
    }
    
	public final void setPurchaseList(ArrayList purchaseList) {
		this.purchaseList = purchaseList;
	}

	public static String getCacheDir() {
    	return ErrorReporter.getCacheDir();
    }
	
	public final HashMap getKeyMap() {
		return keyMap;
	}
	
	public final void clearKeyMap() {
		keyMap.clear();
	}
	
	// returns the stored key matching lookFor regardless of case
	public final String findKey(String lookFor) {
		Set allKeys = keyMap.keySet();
		// Null or empty input, or an empty map, gives null.
		if (lookFor == null || lookFor.length() == 0 || allKeys == null || allKeys.size() == 0)
			return null;
		// Example: with a stored key "News", findKey("NEWS") returns "News", the stored spelling,
		// because equalsIgnoreCase compares without case.
		String buffKey = lookFor.toLowerCase();
		for (Iterator iter = allKeys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			if (buffKey.equalsIgnoreCase(key))
				return key;
		}
		return null;
	}
	
	/**
	 * PriceDownloader skips any item whose shop URL is already a key here.
	 */
	private final HashMap<String, CategoryDetail> priceCache = new HashMap<String, CategoryDetail>();

	/**
	 * Every worker task posts its result messages to this handler.
	 */
	Handler handler = new ShopMessageHandler(this);
	
	public final HashMap<String, CategoryDetail> getPriceCache() {
		return this.priceCache;
	}
	
	public static void cancelPending() {
		// Queued price lookups are dropped only on devices below the minimum spec. Elsewhere they
		// keep running.
		if (DeviceInfo.isBelowMinimumSpec()) {
			PriceDownloader.cancelAll();
		}
	}
}
