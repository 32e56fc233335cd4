/*
 * Keeps decoded page bitmaps in a synchronized map keyed by PageKey, loads a page on a cache miss
 * and evicts pages far from the page last read. get records the requested page as the current
 * position, and putWithEviction uses that position to decide which entries to drop once the map
 * reaches maxSize. A PagePreloadTask runs on a single-thread scheduler for the life of the cache;
 * release stops it and empties the cache and its companion collections. The static block reads the
 * bitmap loader module and the screen size once, when the class is first used.
 */
package com.calnovo.samsung.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.module.ModuleRegistry;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.PageKey;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Cache of page bitmaps.<br>
 * When the cache is full, pages far from the current position are evicted
 *
 */
public final class BitmapCache implements Map<PageKey, Bitmap> {

    public static final double MEMORY_FRACTION = App.isPdfContentEnabled() ? .4 : .5;

    private final Map<PageKey, Bitmap> cache;
    private static final BitmapLoadSupport bitmapLoader;

    private static Context appContext;
    private static Display display;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Entry count at which putWithEviction starts evicting; it triggers eviction but is not a hard
     * cap.
     */
    final int maxSize;
    final ArrayList<PageKey> pendingRequests;

    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);


    DocumentPage settings;

    /**
     * Page index used as the centre for eviction; set from the model at construction and updated
     * on every get.
     */
    int currentPosition = -1;


    private BitmapFactory.Options decodeOptions;

    /**
     * Last time a page in the cache was accessed
     */
    long lastAccessTime;

    HashMap<String, Integer> loadedKeys;

    // "ModuleRegistry" should be initialized 1st before linking with "bitmapLoader" module
    static {
        ModuleRegistry.getInstance();
        BitmapLoaderModule load = (BitmapLoaderModule) ModuleRegistry.findModules(IssueBitmapLoader.class).get(0);
        bitmapLoader = (BitmapLoadSupport) load.transform(null);
        appContext = App.getAppContext();
        display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    public BitmapCache(DocumentPage docPageModel, ArrayList<PageKey> pendingRequests,
                       final BitmapFactory.Options decodeOptions, int pageCacheSize) {
        settings = docPageModel;
        this.decodeOptions = decodeOptions;
        // Changes the caller's options object, so every decode through it samples at 2, which
        // gives half the width and height of the source.
        this.decodeOptions.inSampleSize = 2;
        this.pendingRequests = pendingRequests;
        cache = new Hashtable<PageKey, Bitmap>();
        currentPosition = settings.getCurrentIndex();
        lastAccessTime = System.currentTimeMillis();
        maxSize = pageCacheSize;
        PagePreloadTask task = new PagePreloadTask(this, docPageModel);
        // The preload task first runs one second after construction and then 200 ms after each run
        // ends, until release or shutdownExecutor stops it.
        executor.scheduleWithFixedDelay(task, 1000, 200, TimeUnit.MILLISECONDS);
        loadedKeys = new HashMap<String, Integer>();
    }

    @Override
    public final synchronized Bitmap get(Object k) {
        PageKey key = (PageKey) k;
        lastAccessTime = System.currentTimeMillis();
        currentPosition = key.index;
        //position 0 wraps around to the last page
        if (currentPosition == 0) {
            currentPosition = settings.getLastPageIndex();
        }
        // The position is stored one below the key index: key 5 gives 4, and key 0 with a last
        // page index of 20 gives 19.
        currentPosition -= 1;

        Bitmap result = cache.get(key);
        // A miss goes through load, which also stores the bitmap, so get returns null when the
        // page cannot be loaded.
        if (result == null) {
            result = load(key);
        }
        return result;
    }

    /**
     * Get a value from the cache without trying to load new pages to the cache
     *
     * @param key key to be found and fetched
     * @return cached bitmap or null if page at the given key position hasn't been loaded yet
     */
    protected final synchronized Bitmap getCached(final Object key) {
        // Unlike get, this leaves currentPosition and lastAccessTime untouched.
        PageKey k = (PageKey) key;
        return cache.get(k);
    }


    private synchronized Bitmap putWithEviction(PageKey k, Bitmap bitmap) {
        Bitmap existent = null;

        // Once the map is full, every entry more than 10 pages from currentPosition is dropped.
        // For example, with currentPosition 20, index 8 (distance 12) goes and index 15 (distance
        // 5) stays. If no entry is that far away, nothing is dropped and the map grows past
        // maxSize.
        if (cache.size() >= this.maxSize) {
            List<PageKey> evictedPages = new ArrayList<PageKey>();

            Set<PageKey> keys = cache.keySet();
            for (PageKey cached : keys) {
                int diff = cached.index - currentPosition;
                diff = Math.abs(diff);
                if (diff > 10) {
                    evictedPages.add(cached);
                }
            }

            for (PageKey key : evictedPages) {
                cache.get(key);
                existent = cache.remove(key);
            }
        }

        // Returns the bitmap previously stored under this key, not one that was evicted.
        existent = cache.put(k, bitmap);

        return existent;
    }

    @Override
    public final Bitmap put(PageKey key, Bitmap arg1) {
        return putWithEviction(key, arg1);
    }

    @Override
    public final void putAll(Map<? extends PageKey, ? extends Bitmap> arg0) {
        // Always throws, so entries can only enter through put or load, both of which run the
        // eviction check.
        throw new UnsupportedOperationException();

    }

    @Override
    public final boolean containsKey(Object arg0) {
        return cache.containsKey(arg0);
    }

    @Override
    public final boolean containsValue(Object arg0) {
        return cache.containsValue(arg0);
    }

    @Override
    public final Bitmap remove(Object key) {
        return removeCached(key);
    }

    private synchronized Bitmap removeCached(final Object key) {
        return cache.remove(key);
    }


    @Override
    public final Set<PageKey> keySet() {
        return cache.keySet();
    }

    @Override
    public final Set<Entry<PageKey, Bitmap>> entrySet() {
        return cache.entrySet();
    }

    @Override
    public final synchronized int size() {
        return cache.size();
    }

    @Override
    public final synchronized boolean isEmpty() {
        return cache.isEmpty();
    }

    @Override
    public final synchronized void clear() {
        cache.clear();
    }

    /**
     * Stops the preload scheduler, drops the executor reference, and empties the cache, the
     * pendingRequests list passed in at construction and loadedKeys.
     */
    public final void release() {
        executor.shutdown();
        executor = null;
        clear();
        pendingRequests.clear();
        loadedKeys.clear();
    }

    @Override
    public final synchronized Collection<Bitmap> values() {
        return cache.values();
    }

    /**
     * Loads the bitmap of the given page and stores it in the cache
     *
     * @param key page to load
     * @return the loaded bitmap or null if it could not be loaded
     */
    public final synchronized Bitmap load(PageKey key) {
        Bitmap bitmap = null;
        int index = key.index;

        // An index past the last page returns null without touching the cache.
        if ((index) <= this.settings.getLastPageIndex()) {
            // With annotations the page is read through its highlight reference. Otherwise it is
            // read from the local thumbnail file, whose path must be non-blank and exist, or null
            // is returned.
            if (settings.hasAnnotations()) {
                final ExternalRef eRef = ExternalRef.of(settings.getHighlightAt(index));
                bitmap = loadBitmap(eRef);
            } else {

                final String path = ResourcePaths.resolveLocalPath(settings, ThumbnailRef.of(index));
                if (path != null && path.trim().length() != 0 && StorageUtils.fileExists(path)) {

                    // Bookmarked documents decode with the annotation URL and overlay text as
                    // extra inputs; both branches use the shared decode options.
                    if (settings != null && settings.hasBookmarks()) {
                        bitmap = BitmapLoadSupport.loadBitmapKeyedWithOptions(path, settings.getAnnotationUrl(), settings.getOverlayText(), this.decodeOptions);
                    } else if (settings != null) {
                        bitmap = BitmapLoadSupport.loadBitmapWithOptions(path, this.decodeOptions);
                    }
                }
            }

            // Only successful loads are stored, so a page that failed to load is tried again on
            // the next get.
            if (bitmap != null) {
                this.putWithEviction(key, bitmap);
            }

        }

        return bitmap;
    }

    /**
     * Loads a bitmap from an ExternalRef
     *
     * @param ext
     * @return target bitmap
     */
    private Bitmap loadBitmap(ExternalRef ext) {
        Bitmap target = null;
        target = IssueBitmapLoader.loadLowResPng(this.settings, ext, this.decodeOptions);

        return target;
    }

    /**
     * Stops further preload runs but, unlike release, leaves the cache contents in place.
     */
    public final void shutdownExecutor() {
        executor.shutdown();
    }

}
