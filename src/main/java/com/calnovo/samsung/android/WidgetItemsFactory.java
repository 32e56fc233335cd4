/*
 * Supplies the rows of a home-screen collection widget. onDataSetChanged queries the shop, explore
 * and library paths of the app's own content provider, turns each cursor row into a ParamMap
 * tagged with a type, and interleaves the kinds into the shared items list. getViewAt turns one
 * map into a RemoteViews row. Images and shop item text are cached as files under
 * StorageUtils.tempDir, named by cacheKey; loadBitmap and loadShopItemData read that cache first
 * and download only when networkState is not 0. When a row's data is not cached yet, getViewAt
 * starts background fetches and shows another cached row instead, remembered in rotation.
 */
package com.calnovo.samsung.android;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.IssueResponse;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.util.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * items, rotation and the receiver belong to one factory instance, while requestCode,
 * currentCategory and networkState are static and shared by every instance in the process.
 */
class WidgetItemsFactory implements RemoteViewsService.RemoteViewsFactory
{
	private static final String TAG = WidgetItemsFactory.class.getSimpleName();

	/**
	 * Post-incremented each time getViewAt builds a PendingIntent, so every row click gets a
	 * distinct request code and is not merged with an earlier PendingIntent for an equal intent;
	 * it is never reset.
	 */
	private static int requestCode = 0;

	private final Context context;

	/**
	 * Only the two static accessors below read or write this; nothing else in the class uses it.
	 */
	private static String currentCategory = null;
	/**
	 * Raw list of ParamMap rows in display order; getCount, getViewAt and onDataSetChanged read
	 * and change it inside synchronized (items).
	 */
	private final List items = new ArrayList();

	/**
	 * Last position that getViewAt used as a substitute; the next search starts one past it, and
	 * onDataSetChanged sets it to -1 so the search restarts at 0.
	 */
	private int rotation = 0;

	// 0 - no connection, 1 - connected
	static int networkState = -1;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls must come
	 * in pairs on one instance.
	 */
	private ConnectivityReceiver connectivityReceiver;

	public WidgetItemsFactory(final Context context)
	{
		this.context = context;
	}

	public static String getCurrentCategory()
	{
		return currentCategory;
	}

	public static void setCurrentCategory(final String currentCategory)
	{
		WidgetItemsFactory.currentCategory = currentCategory;
	}

	@Override
	public void onCreate()
	{
		// Takes an initial reading so networkState is 0 or 1 before the first onDataSetChanged; a
		// missing active network counts as disconnected.
		final ConnectivityManager cm = (ConnectivityManager)App.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null && ni.isConnected())
		{
			networkState = 1;
		}
		else
		{
			networkState = 0;
		}
		connectivityReceiver = new ConnectivityReceiver(this);
		// Registered on the application context, not the factory's context, so onDestroy must
		// unregister through the same App.getAppContext().
		App.getAppContext().registerReceiver(connectivityReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	public void onDestroy()
	{
		App.getAppContext().unregisterReceiver(connectivityReceiver);
		synchronized (items)
		{
			String.format("onDestroy: cleaning %s items", items.size());
			// Clearing under the lock keeps a getViewAt running at the same time from indexing
			// into a list that is being emptied.
			items.clear();
		}
	}

	@Override
	public int getCount()
	{
		synchronized (items)
		{
			String.format("getCount: %s items", items.size());
			return items.size();
		}
	}

	/**
	 * True only when every image the row type needs is in the image cache: both images for an
	 * excerpt, one for each other kind. An unknown type gives false, and a row without a "type"
	 * entry throws NullPointerException, so every row must carry a type.
	 */
	private static boolean hasCachedImages(final ParamMap p)
	{
		if (((String)p.get("type")).equals("excerpt"))
		{
			return isImageCached((String)p.get("leftImage"))
					&& isImageCached((String)p.get("rightImage"));
		}
		else if (((String)p.get("type")).equals("shopItem"))
		{
			return isImageCached((String)p.get("shopItemThumbnail"));
		}
		else if (((String)p.get("type")).equals("maItem"))
		{
			return isImageCached((String)p.get("maImage"));
		}
		else if (((String)p.get("type")).equals("issue"))
		{
			return isImageCached((String)p.get("issueThumbnailUrl"));
		}
		else
		{
			return false;
		}
	}

	@Override
	@TargetApi(13)
	public RemoteViews getViewAt(int position)
	{
		String.format("getViewAt: asked to display item %s", position);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_item);

		ParamMap p;

		// STEP 1: get parameters map from data item

		synchronized (items)
		{
			// A position outside the list falls back to row 0 when rows exist, e.g. position 7
			// with 3 rows renders row 0; with no rows the placeholder view is returned.
			if (position < 0 || items.size() <= position)
			{
				// If dataset is empty
				if (items.size() == 0)
				{
					String.format("getViewAt: cannot display item %s, dataset is empty", position);
					rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
					return rv;
				}
				else
				{
					// Otherwise there are basically no positions for this number of items, try 0
					String.format("getViewAt: cannot display item %s, trying item 0 instead",
							position);
					position = 0;
				}

			}
			p = (ParamMap)items.get(position);
			// A row can be drawn only when its images are cached and, for a shop item, its text
			// data is cached too.
			final boolean missingImages = !hasCachedImages(p);
			final boolean missingShopItemData = ((String)p.get("type")).equals("shopItem")
					&& !isShopItemDataCached((String)p.get("shopItemUrl"));
			if (missingImages || missingShopItemData)
			{
				if (missingImages)
				{
					if (((String)p.get("type")).equals("excerpt"))
					{
						// Excerpt images are fetched at inSampleSize 4 and the others at 1;
						// loadBitmap applies the sample size only when downloading, so the cached
						// file is already reduced.
						fetchImage((String)p.get("leftImage"), false, 4);
						fetchImage((String)p.get("rightImage"), false, 4);
					}
					else if (((String)p.get("type")).equals("shopItem"))
					{
						fetchImage((String)p.get("shopItemThumbnail"), false, 1);
					}
					else if (((String)p.get("type")).equals("maItem"))
					{
						fetchImage((String)p.get("maImage"), false, 1);
					}
					else if (((String)p.get("type")).equals("issue"))
					{
						fetchImage((String)p.get("issueThumbnailUrl"), false, 1);
					}
				}
				if (missingShopItemData)
				{
					// Asynchronous, so the text normally lands in the cache after this call
					// returns, and the row is replaced below.
					fetchShopItemData(p, false);
				}

				int originalPosition = position;

				// Try to rotate until we find a renderable item with some layout but not the one
				// that we couldn't render successfully
				boolean cachedItemFound = false;
				// Walks every position once, starting one past rotation and wrapping to 0. It
				// accepts the first fully cached row at least 4 positions from the requested one.
				// Example: 10 rows, rotation -1, row 2 missing: positions 0 to 5 are rejected for
				// distance, and 6 is taken if cached. With 4 or fewer rows no position is ever 4
				// away, so no substitute is found.
				int tryPosition = rotation >= items.size() - 1 ? 0 : rotation + 1;
				for (int tox = 0; tox < items.size(); tox++)
				{
					final ParamMap tryP = (ParamMap)items.get(tryPosition);
					if (hasCachedImages(tryP)
							&& (!((String)tryP.get("type")).equals("shopItem") || isShopItemDataCached((String)tryP
									.get("shopItemUrl"))))
					{
						// This item has required data cached, use this
						if (Math.abs(tryPosition - originalPosition) >= 4)
						{
							p = tryP;
							position = tryPosition;
							cachedItemFound = true;
							break;
						}
					}
					tryPosition = tryPosition >= items.size() - 1 ? 0 : tryPosition + 1;
				}
				if (!cachedItemFound)
				{
					// The background fetches started above keep running after the placeholder is
					// returned.
					String.format("getViewAt: giveup, get data for %s", p.get("type"));
					rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
					return rv;
				}
				else
				{
					// The next miss continues the search after this substitute, so repeated misses
					// cycle through different cached rows.
					rotation = position;
				}
			}
		}

		// STEP 2: render item

		String.format("getViewAt: displaying item %s", position);

		// By this point hasCachedImages held for p, so each loadBitmap call below takes its cache
		// branch and does not download.
		if (((String)p.get("type")).equals("excerpt"))
		{
			// Case 1: explore category excerpt
			String name;
			int excerptIndex = 0;

			try
			{
				// A missing or non-numeric excerptIndex, including null, throws and leaves the
				// default 0.
				excerptIndex = Integer.parseInt((String)p.get("excerptIndex"));
			}
			catch (Exception e0)
			{
				// use 0 if no excerpt index information present in widget item
			}

			Bitmap image = WidgetItemsFactory.loadBitmap((String)p.get("leftImage"), 4);

			if (image != null && image.getHeight() != -1)
			{
				rv.setImageViewBitmap(R.id.widget_item_explore_image_left, image);
			}

			image = WidgetItemsFactory.loadBitmap((String)p.get("rightImage"), 4);

			if (image != null && image.getHeight() != -1)
			{
				rv.setImageViewBitmap(R.id.widget_item_explore_image_right, image);
			}

			if ((name = ((String)p.get("name")).trim()) != null)
			{
				// Names over 30 characters are cut to 29 and then back to the last space, with
				// "..." appended. If the last space in those 29 is at index 25, the result is 25
				// characters plus "...". With no space, the 29-character cut is kept without an
				// ellipsis.
				if (name.length() > 30)
				{
					name = name.substring(0, 29);
					int index = name.lastIndexOf(" ");
					if (index >= 0) name = name.substring(0, index) + "...";
				}
				rv.setTextViewText(R.id.widget_item_explore_name, name);
			}

			rv.setViewVisibility(R.id.widget_item_explore_total_layout, View.VISIBLE);

			Intent fillInIntent = Intents.exploreCategoryIntent;
			fillInIntent.putExtra("categoryId", (String)p.get("categoryId"));
			fillInIntent.putExtra("categoryUrl", (String)p.get("categoryUrl"));
			fillInIntent.putExtra("excerptIndex", excerptIndex);
			fillInIntent.putExtra("exploreFromApplication", false);
			fillInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			// With FLAG_IMMUTABLE nothing can be added to the intent later, so every extra it
			// needs must be set before this call.
			PendingIntent pi = PendingIntent.getActivity(App.getAppContext(), requestCode++,
					fillInIntent, PendingIntent.FLAG_IMMUTABLE);

			try
			{
				// If this throws, the failure is swallowed and the row is still returned, only
				// without a click action.
				rv.setOnClickPendingIntent(R.id.widget_item_explore_total_layout, pi);
			}
			catch (Exception e)
			{
				String.format("explore: cannot set pending intent category %s, "
						+ "excerpt index %s", p.get("categoryId"), excerptIndex);
			}
		}
		else if (((String)p.get("type")).equals("shopItem"))
		{
			// Case 2: shop item

			String[] shopItemData = WidgetItemsFactory.loadShopItemData((String)p.get("shopItemUrl"));

			// Index 0 holds the issue title and index 1 the publication name. The result is null
			// after a failed fetch, or when offline with nothing cached. A one-line cache file
			// leaves index 1 null, which shows an empty date.
			if (shopItemData != null)
			{
				String async = shopItemData[0];
				String asyncDate = shopItemData[1];

				// A date longer than 30 characters is blanked, not shortened.
				if (asyncDate != null && asyncDate.length() <= 30)
				{
					rv.setTextViewText(R.id.widget_item_shop_date, asyncDate);
				}
				else
				{
					rv.setTextViewText(R.id.widget_item_shop_date, "");
				}

				if (async != null)
				{
					// The same word-boundary cut as the name, at 60 instead of 30: the text is cut
					// to 59 characters and then back to the last space.
					if (async.length() > 60)
					{
						async = async.substring(0, 59);
						int index = async.lastIndexOf(" ");
						if (index >= 0) async = async.substring(0, index) + "...";
					}
					rv.setTextViewText(R.id.widget_item_shop_description, async);
				}
			}

			String name;
			Bitmap image = WidgetItemsFactory.loadBitmap((String)p.get("shopItemThumbnail"), 1);

			if (image != null && image.getHeight() != -1)
			{
				rv.setImageViewBitmap(R.id.widget_item_shop_image, image);
			}

			if ((name = ((String)p.get("name")).trim()) != null)
			{
				if (name.length() > 30)
				{
					name = name.substring(0, 29);
					int index = name.lastIndexOf(" ");
					if (index >= 0) name = name.substring(0, index) + "...";
				}
				rv.setTextViewText(R.id.widget_item_shop_name, name);
			}

			rv.setViewVisibility(R.id.widget_item_shop_total_layout, View.VISIBLE);

			Intent i = Intents.shopBuyPageIntent((String)p.get("shopItemUrl"));
			i.putExtra("fromWidget", true);

			PendingIntent pend = PendingIntent.getActivity(App.getAppContext(), requestCode++, i, PendingIntent.FLAG_IMMUTABLE);

			try
			{
				// Without a connection, the row gets an empty fill-in intent in place of the
				// PendingIntent to the buy page.
				if (DeviceInfo.isNetworkConnected())
				{
					rv.setOnClickPendingIntent(R.id.widget_item_shop_total_layout, pend);
				}
				else
					rv.setOnClickFillInIntent(R.id.widget_item_shop_total_layout, new Intent());
			}
			catch (Exception e)
			{
				String.format("shopItem: cannot set pending intent category %s",
						p.get("categoryId"));
			}
		}
		else if (((String)p.get("type")).equals("maItem"))
		{
			// Case 3: ma item
			Intent fillInIntent;
			// With no category id, the click opens the buy page for maCategoryUrl. With an id,
			// DeviceInfo.isBelowMinimumSpec picks between the category screen and the mosaic
			// screen.
			if (p.get("maCategoryId") == null || ((String)p.get("maCategoryId")).length() == 0)
			{
				fillInIntent = Intents.shopBuyPageIntent((String)p.get("maCategoryUrl"));
			}
			else
			{
				if (DeviceInfo.isBelowMinimumSpec())
				{
					fillInIntent = Intents.shopCategoryIntent((String)p.get("maCategoryId"), "",
							(String)p.get("maCategoryUrl"));
				}
				else
				{
					fillInIntent = Intents.shopItemMosaicByCategory((String)p.get("maCategoryId"),
							(String)p.get("maCategoryUrl"));
				}
			}

			fillInIntent.putExtra("fromWidget", true);

			Bitmap image = WidgetItemsFactory.loadBitmap((String)p.get("maImage"), 1);

			if (image != null && image.getHeight() != -1)
			{
				rv.setImageViewBitmap(R.id.widget_item_maitem_image, image);
			}

			rv.setViewVisibility(R.id.widget_item_ma_total_layout, View.VISIBLE);
			PendingIntent pi = PendingIntent.getActivity(App.getAppContext(), requestCode++,
					fillInIntent, PendingIntent.FLAG_IMMUTABLE);

			try
			{
				if (DeviceInfo.isNetworkConnected())
				{
					rv.setOnClickPendingIntent(R.id.widget_item_ma_total_layout, pi);
				}
				else
					rv.setOnClickFillInIntent(R.id.widget_item_ma_total_layout, new Intent());
			}
			catch (Exception e)
			{
				String.format("maItem: cannot set pending intent category %s",
						p.get("categoryId"));
			}
		}
		else if (((String)p.get("type")).equals("issue"))
		{
			// Case 4: library issue

			Bitmap image = WidgetItemsFactory.loadBitmap((String)p.get("issueThumbnailUrl"), 1);

			if (image != null && image.getHeight() != -1)
			{
				rv.setImageViewBitmap(R.id.widget_item_library_image, image);
			}
			// Publication and issue titles are shown as stored, with no length cut.
			rv.setTextViewText(R.id.widget_item_library_name, (CharSequence)p.get("pubTitle"));
			rv.setTextViewText(R.id.widget_item_library_date, (CharSequence)p.get("issueTitle"));
			rv.setViewVisibility(R.id.widget_item_library_total_layout, View.VISIBLE);

			Intent fillInIntent = Intents.libraryIntent;
			fillInIntent.putExtra("pub_id", (String)p.get("pubId"));
			fillInIntent.putExtra("issue_id", (String)p.get("issueId"));
			fillInIntent.putExtra("fromWidget", true);

			PendingIntent pi = PendingIntent.getActivity(App.getAppContext(), requestCode++,
					fillInIntent, PendingIntent.FLAG_IMMUTABLE);

			try
			{
				rv.setOnClickPendingIntent(R.id.widget_item_library_total_layout, pi);
			}
			catch (Exception e)
			{
				String.format("issue: cannot set pending intent category %s",
						p.get("categoryId"));

			}

		}
		else
		{
			// The item layout is returned with no section made visible.
			String.format("getViewAt: unknown item type %s", p.get("type"));
		}
		return rv;
	}

	/**
	 * Uses <code>WidgetItemsFactory.loadBitmap</code> to load the image, and just throws it away.
	 * Total hack, could be <code>asynctask</code> for example.
	 * 
	 * @param url
	 * @param sync
	 * @param inSampleSize
	 */
	private void fetchImage(final String url, final boolean sync, final int inSampleSize)
	{
		// With sync the download happens on the caller's thread, as the onDataSetChanged preload
		// needs. Otherwise each call starts a new minimum-priority thread, and nothing stops
		// repeated calls for the same url from starting several.
		if (sync)
		{
			loadBitmap(url, inSampleSize);
		}
		else
		{
			Thread imageLoadingThread = new StateUpdateThread(this, url, inSampleSize);
			imageLoadingThread.setPriority(Thread.MIN_PRIORITY);
			imageLoadingThread.start();
		}
	}

	/**
	 * Uses <code>WidgetItemsFactory.loadShopItemData</code> to load the data, and just throws it
	 * away. Total hack, could be <code>asynctask</code> for example.
	 * 
	 * @param params
	 * @param sync
	 */
	private void fetchShopItemData(final ParamMap params, final boolean sync)
	{
		final String url = (String)params.get("shopItemUrl");
		// A row without shopItemUrl fetches nothing and stays uncached, so getViewAt keeps
		// substituting it.
		if (url != null)
		{
			if (sync)
			{
				loadShopItemData(url);
			}
			else
			{
				Thread shopItemDataFetchThread = new StringTaskThread(this, url);
				shopItemDataFetchThread.setPriority(Thread.MIN_PRIORITY);
				shopItemDataFetchThread.start();
			}
		}
	}

	@Override
	public RemoteViews getLoadingView()
	{
		// Reads items.size() only for the message and shows the loading layout's empty view.
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_loading_layout);
		String.format("getLoadingView: loading empty view, "
				+ "there are %s items in the dataset", items.size());
		rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
		return rv;
	}

	@Override
	public int getViewTypeCount()
	{
		// Every row uses widget_item and differs only in which section is visible, so one view
		// type is enough.
		return 1;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, and hasStableIds is false, because onDataSetChanged rebuilds and
		// reorders the list on every refresh.
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void onDataSetChanged()
	{
		final int numberLoad_shopItems = 5;
		final List explore_list = new ArrayList();
		final List shop_list = new ArrayList();
		final List issue_list = new ArrayList();
		final List ma_list = new ArrayList();

		rotation = -1;

		String categories = App.loadSetting("WidgetCategories", "");
		String.format("onDataSetChanged: items %s, categories=%s", categories, items.size());
		// The semicolon-separated category setting is passed as selectionArgs to the shop and
		// explore queries but not to the library query.
		String[] categoryFilters = categories.split(";");

		String authority;
		try
		{
			// The authority is this app's own package name, looked up through the package manager,
			// and it prefixes the /shop, /explore and /library URIs below.
			authority = App.getAppContext().getPackageManager().getApplicationInfo(
					"com.calnovo.samsung.android", 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			try
			{
				authority = App.getAppContext().getPackageManager().getApplicationInfo(
						"com.calnovo.samsung.android", 0).packageName;
			}
			catch (PackageManager.NameNotFoundException e1)
			{
				WidgetItemsFactory.this.getClass().getName();
				authority = "";
			}
		}

		Uri shopUri = Uri.parse("content://" + authority + "/shop");
		ContentProviderClient cpc_shop = App.getAppContext().getContentResolver()
				.acquireContentProviderClient(shopUri);
		try
		{
			// The cast requires the provider to return a MatrixCursor. Rows whose type is
			// "shopItem" become shop rows, and any other type becomes an maItem.
			MatrixCursor explore_cursor = (MatrixCursor)cpc_shop.query(shopUri, null, null,
					categoryFilters, null);
			if (explore_cursor != null) while (explore_cursor.moveToNext())
			{
				ParamMap p = new ParamMap();
				if (explore_cursor.getString(explore_cursor.getColumnIndex("type")).equals(
						"shopItem"))
				{
					p.put("type", "shopItem");
					p.put("categoryId", explore_cursor.getString(explore_cursor
							.getColumnIndex("categoryId")));
					p.put("categoryUrl", explore_cursor.getString(explore_cursor
							.getColumnIndex("categoryUrl")));
					p.put("pubId", explore_cursor
							.getString(explore_cursor.getColumnIndex("pubId")));
					p.put("shopItemThumbnail", explore_cursor.getString(explore_cursor
							.getColumnIndex("shopItemThumbnail")));
					p.put("name", explore_cursor
							.getString(explore_cursor.getColumnIndex("name")));
					p.put("shopItemUrl", explore_cursor.getString(explore_cursor
							.getColumnIndex("shopItemUrl")));
					shop_list.add(p);
				}
				// Load ma items
				else
				{
					p.put("type", "maItem");
					p.put("categoryId", explore_cursor.getString(explore_cursor
							.getColumnIndex("categoryId")));
					p.put("categoryUrl", explore_cursor.getString(explore_cursor
							.getColumnIndex("categoryUrl")));
					p.put("maImage", explore_cursor.getString(explore_cursor
							.getColumnIndex("maImage")));
					p.put("maCategoryId", explore_cursor.getString(explore_cursor
							.getColumnIndex("maCategoryId")));
					p.put("maCategoryUrl", explore_cursor.getString(explore_cursor
							.getColumnIndex("maCategoryUrl")));
					ma_list.add(p);
				}
			}
			if (explore_cursor != null) explore_cursor.close();
		}
		catch (RemoteException e)
		{
			// A RemoteException keeps whatever rows were read before it, and loading goes on with
			// the next provider.
			e.printStackTrace();
		}
		finally
		{
			cpc_shop.release();
		}

		// When the network is not known to be down, thumbnails and text for the first 5 shop rows
		// are downloaded synchronously and published in items at once. They are read with get, not
		// removed, so they appear again in the final interleave.
		if (networkState != 0)
		{
			String.format("onDataSetChanged: preloading %s shop items ...", numberLoad_shopItems);
			synchronized (items)
			{
				items.clear();
				int iterator = 0;
				int itemsAdded = 0;
				while (iterator < shop_list.size() && itemsAdded < numberLoad_shopItems)
				{
					ParamMap temp = (ParamMap)shop_list.get(iterator++);
					if (!isImageCached((String)temp.get("shopItemThumbnail")))
					{
						fetchImage((String)temp.get("shopItemThumbnail"), true, 1);
					}
					if (!isShopItemDataCached((String)temp.get("shopItemUrl")))
					{
						fetchShopItemData(temp, true);
					}
					items.add(temp);
					itemsAdded++;
				}
			}
		}

		// Explore rows all become excerpts and carry the names getViewAt reads for images, title,
		// index and click extras.
		Uri exploreUri = Uri.parse("content://" + authority + "/explore");

		ContentProviderClient cpc = App.getAppContext().getContentResolver()
				.acquireContentProviderClient(exploreUri);
		try
		{
			MatrixCursor explore_cursor = (MatrixCursor)cpc.query(exploreUri, null, null,
					categoryFilters, null);
			if (explore_cursor != null) while (explore_cursor.moveToNext())
			{
				ParamMap p = new ParamMap();
				p.put("type", "excerpt");
				p.put("categoryId", explore_cursor.getString(explore_cursor
						.getColumnIndex("categoryId")));
				p.put("categoryUrl", explore_cursor.getString(explore_cursor
						.getColumnIndex("categoryUrl")));
				p.put("excerptId", explore_cursor.getString(explore_cursor
						.getColumnIndex("excerptId")));
				p.put("leftImage", explore_cursor.getString(explore_cursor
						.getColumnIndex("leftImage")));
				p.put("rightImage", explore_cursor.getString(explore_cursor
						.getColumnIndex("rightImage")));
				p.put("name", explore_cursor.getString(explore_cursor.getColumnIndex("name")));
				p.put("lead", explore_cursor.getString(explore_cursor.getColumnIndex("lead")));
				p.put("excerptIndex", explore_cursor.getString(explore_cursor
						.getColumnIndex("excerptIndex")));
				p.put("pubName", explore_cursor.getString(explore_cursor
						.getColumnIndex("pubName")));
				p.put("issueTitle", explore_cursor.getString(explore_cursor
						.getColumnIndex("issueTitle")));
				explore_list.add(p);
			}
			if (explore_cursor != null) explore_cursor.close();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		cpc.release();

		Uri libraryUri = Uri.parse("content://" + authority + "/library");
		ContentProviderClient cpc_issue = App.getAppContext().getContentResolver()
				.acquireContentProviderClient(libraryUri);
		try
		{
			// The library query takes no category filter, so every issue the provider returns is
			// shown.
			MatrixCursor issue_cursor = (MatrixCursor)cpc_issue.query(libraryUri, null, null, null,
					null);
			if (issue_cursor != null) while (issue_cursor.moveToNext())
			{
				ParamMap p = new ParamMap();
				p.put("type", "issue");
				p.put("pubId", issue_cursor.getString(issue_cursor.getColumnIndex("pubId")));
				p.put("issueId", issue_cursor.getString(issue_cursor.getColumnIndex("issueId")));
				p.put("pubTitle", issue_cursor
						.getString(issue_cursor.getColumnIndex("pubTitle")));
				p.put("issueDate", issue_cursor.getString(issue_cursor.getColumnIndex("issueDate")));
				p.put("issueTitle", issue_cursor.getString(issue_cursor
						.getColumnIndex("issueTitle")));
				p.put("issueThumbnailUrl", issue_cursor.getString(issue_cursor
						.getColumnIndex("issueThumbnailUrl")));
				issue_list.add(p);
			}
			if (issue_cursor != null) issue_cursor.close();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		cpc_issue.release();

		// interleave the item kinds one by one
		synchronized (items)
		{
			// Takes one row of each kind per round, in the order explore, shop, issue, ma.
			// Example: 2 explore, 3 shop and 1 issue give E S I E S S. The preloaded rows
			// published above are replaced here.
			items.clear();

			while (explore_list.size() > 0 || shop_list.size() > 0 || issue_list.size() > 0
					|| ma_list.size() > 0)
			{
				if (explore_list.size() > 0)
				{
					items.add(explore_list.get(0));
					explore_list.remove(0);
				}
				if (shop_list.size() > 0)
				{
					items.add(shop_list.get(0));
					shop_list.remove(0);
				}
				if (issue_list.size() > 0)
				{
					items.add(issue_list.get(0));
					issue_list.remove(0);
				}
				if (ma_list.size() > 0)
				{
					items.add(ma_list.get(0));
					ma_list.remove(0);
				}
			}
		}

		String.format("onDataSetChanged: complete, " + "total %s items", getCount());
	}

	private static boolean isImageCached(String url)
	{
		// Stricter than loadBitmap: a file must exceed 2000 bytes to count. A file of 1 to 2000
		// bytes is reported missing here, yet loadBitmap would still decode it.
		final String imagePath = StoragePaths.join(StoragePaths.join(StorageUtils.tempDir,
				"images"), cacheKey(url) + ".jpg");
		File file = new File(imagePath);
		return file.exists() && file.length() > 2000;
	}

	/**
	 * Reads the cached JPEG if present. Otherwise, unless networkState is 0, it downloads the
	 * image, decodes it at the given inSampleSize, writes it back as JPEG at quality 90 and
	 * returns the decoded bitmap. It returns null when offline with no cache, on IOException, or
	 * when nothing decodes.
	 */
	public static Bitmap loadBitmap(String url, int inSampleSize)
	{
		OutputStream output = null;
		final String dirPath = StoragePaths.join(StorageUtils.tempDir, "images");
		File dirCreation = new File(dirPath);
		if (!dirCreation.exists())
		{
			// Creates the cache directory first so the FileOutputStream below can open its file.
			dirCreation.mkdirs();
		}
		final String filePath = StoragePaths.join(dirPath, cacheKey(url) + ".jpg");
		final File file = new File(filePath);
		Bitmap b = null;

		if (file.exists() && file.length() != 0)
		{
			String async = "Getting image from cache " + filePath + "... ";
			try
			{
				// A cache hit is decoded without options, so the image is used at the size it was
				// stored; OutOfMemoryError leaves b null.
				b = BitmapFactory.decodeFile(filePath);
				async += "Getting image from cache " + filePath + " done.";
			}
			catch (OutOfMemoryError oome)
			{
				async += "Out of memory while " + "getting bitmap from cached file " + filePath
						+ ". ";
			}
		}
		else if (networkState != 0)
		{
			try
			{
				String loadMsg = "Getting bitmap from URL " + url + "...";

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Connects and reads on the calling thread, so a synchronous fetch blocks until
				// the download ends or fails.
				URLConnection conn = new URL(url).openConnection();
				conn.connect();
				InputStream is = new BufferedInputStream(conn.getInputStream());

				options.inSampleSize = inSampleSize;

				loadMsg = "Getting bitmap from URL " + url + " done, decoding...";

				b = BitmapFactory.decodeStream(is, null, options);
				is.close();

				if (b == null)
				{
					String.format("Decoding bitmap from URL %s, bitmap == null.", url);
				}
				else
				{
					String.format("Decoding bitmap from URL %s, (%sx%s) " + "done.", url,
							b.getWidth(), b.getHeight());
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			// nothing decoded, nothing to cache
			if (b == null)
			{
				return null;
			}
			String log = "";
			try
			{
				String.format("Saving image to cache %s (%sx%s)...", filePath, b.getWidth(),
						b.getHeight());
				output = new FileOutputStream(file);
				// Write errors, including OutOfMemoryError, are caught, and the downloaded bitmap
				// is still returned even if the cache file was not written.
				if (!b.compress(Bitmap.CompressFormat.JPEG, 90, output))
				{
					log += "Error compressing bitmap to png " + filePath + ". ";
				}
				output.flush();
				log += "Saving image to cache " + filePath + " done.";
			}
			catch (IOException e)
			{
				log += "IO error saving bitmap to " + filePath + ". " + e.getMessage();
			}
			catch (SecurityException e)
			{
				log += "Security error saving bitmap to " + filePath + ". " + e.getMessage();
			}
			catch (OutOfMemoryError oome)
			{
				log += "Out of memory while saving bitmap to " + filePath + ". "
						+ oome.getMessage();
			}
			finally
			{
				if (output != null)
				{
					try
					{
						output.close();
					}
					catch (IOException e)
					{
					}
				}
			}

		}

		return b;
	}

	private static boolean isShopItemDataCached(String url)
	{
		// Any non-empty file counts as cached; unlike images, there is no minimum size.
		final String filePath = StoragePaths.join(StoragePaths.join(StorageUtils.tempDir,
				"shop_item_data"), cacheKey(url) + ".txt");
		File file = new File(filePath);
		return file.exists() && file.length() != 0;
	}

	/**
	 * Returns a two-element array from the cache, or fetches it through ErrorReporter.fetchIssue
	 * when there is no cache and networkState is not 0, then writes it as two lines.
	 */
	public static String[] loadShopItemData(String url)
	{
		final String dirPath = StoragePaths.join(StorageUtils.tempDir, "shop_item_data");
		File dirCreation = new File(dirPath);
		if (!dirCreation.exists())
		{
			dirCreation.mkdirs();
		}
		final String filePath = StoragePaths.join(dirPath, cacheKey(url) + ".txt");
		final File file = new File(filePath);
		String loadMsg;
		String[] lines = null;

		if (file.exists() && file.length() != 0)
		{
			loadMsg = String.format("Getting shop item data from cache %s...", filePath);
			BufferedReader br = null;
			try
			{
				br = new BufferedReader(new FileReader(filePath));
				int c = 0;
				// The array always has two slots, so lines after the second are read but dropped.
				lines = new String[2];
				String line;
				while ((line = br.readLine()) != null)
				{
					if (c < lines.length)
					{
						lines[c++] = line;
					}
				}
				loadMsg = String.format("Got shop item data from cache %s, %s, %s.", filePath,
						lines[0], lines[1]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any read failure returns null rather than a partly filled array.
				lines = null;
			}
			finally
			{
				if (br != null)
				{
					try
					{
						br.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		else if (networkState != 0)
		{
			try
			{
				IssueResponse ir = ErrorReporter.fetchIssue(url);

				// Slot 0 is the issue title and slot 1 the publication name, the order getViewAt
				// reads as description and date.
				lines = new String[] { ir.getIssueTitle(), ir.getPublicationName() };
			}
			catch (ServerException e)
			{
				e.printStackTrace();
				// A failed fetch returns null and writes no cache file, so the next call tries
				// again.
				return null;
			}
			String log = "";
			BufferedWriter bw = null;
			try
			{
				String.format("Saving shop item data to cache %s, %s, %s...", filePath, lines[0],
						lines[1]);
				// Overwrites the file, and a newline goes only between the two values, so a
				// read-back gives exactly two lines.
				bw = new BufferedWriter(new FileWriter(filePath, false));
				bw.append(lines[0]);
				bw.newLine();
				bw.append(lines[1]);
			}
			catch (IOException e)
			{
				log += "IO error saving shop item data to " + filePath + ". " + e.getMessage();
			}
			catch (SecurityException e)
			{
				log += "Security error saving shop item data to " + filePath + ". " + e.getMessage();
			}
			catch (OutOfMemoryError oome)
			{
				log += "Out of memory while saving shop item data to " + filePath + ". "
						+ oome.getMessage();
			}
			finally
			{
				if (bw != null)
				{
					try
					{
						bw.close();
					}
					catch (IOException e)
					{
					}
				}
			}

		}
		return lines;
	}

	/**
	 * Builds a cache key from the url: upper-cased, with the "HTTP://host/" prefix removed and
	 * every character other than letters, digits and "_" replaced with "_", prefixed with "w_".
	 * 
	 * @param url
	 * @return
	 */
	private static String cacheKey(final String url)
	{
		// Example: a url whose path after the host is img/a.jpg becomes IMG/A.JPG after
		// upper-casing and host removal, then IMG_A_JPG, and the key w_IMG_A_JPG.
		return "w_" + url.toUpperCase().replaceAll("HTTP://[^/]*/", "").replaceAll("[^_0-9A-Za-z]",
				"_");
	}

}
