/*
 * Keeps the page drawables that a document viewer shows for the current page or spread and its
 * neighbours, in one shared instance. A PageDrawableHolder carries the current pages, the surface
 * size, the page index and the document, and is handed to the image loader. The loader's result
 * comes back through onImageLoaded, which replaces the holder and posts message 1 to the handler.
 * The frame, page-selection and content-ready callbacks decide whether to load at once, schedule a
 * load, or ask LibraryManager for downloads. When no loaded drawable fits, getPageDrawable builds
 * a placeholder from cached thumbnails, reusing four drawables chosen by index parity.
 */
package com.calnovo.samsung.android.view.issue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.calnovo.samsung.android.model.ContentKind;
import com.calnovo.samsung.android.model.ContentListener;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DisplayConstants;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.FrameListener;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.PageKey;
import com.calnovo.samsung.android.model.PdfPage;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.module.ModuleRegistry;
import com.calnovo.samsung.android.modules.imageloader.ImageLoadCallback;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderApi;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderModule;
import com.calnovo.samsung.android.util.BitmapCache;

public class PageDrawableController extends ImageLoadCallback implements FrameListener, ContentListener {
	
	private static final String TAG = PageDrawableController.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	static PageDrawableController instance = null;
	
	/**
	 * Bundle keys under which onFrameDone stores the frame's zoom and offsets in a message 2.
	 */
	private final String ZOOM_LEVEL_KEY = "zoominglevel";
	private final String X_KEY = "x";
	private final String Y_KEY = "y";
	
	/**
	 * Delay in milliseconds before a queued message 2 is delivered; a newer frame inside this
	 * window replaces the pending one.
	 */
	private final int DELAY_MS = 200;
	/**
	 * Divisor for spread indices when choosing the even or odd spread drawable, so consecutive
	 * spreads such as 4 and 6 give 2 and 3 and land in different slots.
	 */
	private final int spreadStep = 2;
	
	final ImageLoaderApi loader;
	
	/**
	 * Placeholder drawables reused across buildPageDrawable calls, two for spreads and two for
	 * single pages, picked by parity so neighbouring placeholders do not share one.
	 */
	private PageDrawable evenSpread, oddSpread, evenPage, oddPage;
	
	private int scaleFactor = 1;
	
	private Handler handler = new ZoomMessageHandler(this);
	
	PageChangeListener listener;
	/**
	 * Holds the drawables, surface size, page index and document; setDocument, setViewSize and
	 * onImageLoaded replace it whole, and each load is given it.
	 */
	PageDrawableHolder state;
	
	private PageDrawableController() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		options.inPurgeable = true;
		options.inInputShareable = true;		
		
		// Starts with no pages or document; Integer.MIN_VALUE marks surface height, width and page
		// index as unset.
		state = new PageDrawableHolder(null, null, null, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, null, Integer.MIN_VALUE);
		
		ModuleRegistry repository = ModuleRegistry.getInstance();
		List<?> imageLoaders = repository.findModules(this.getClass());
		
		// Takes the first module registered for this class and wraps this controller as its
		// callback; an empty list makes get(0) throw IndexOutOfBoundsException.
		this.loader = (ImageLoaderApi) ((ImageLoaderModule) imageLoaders.get(0)).transform(this);
	}
	
	public static PageDrawableController getInstance() {
		if(instance == null) {
			instance = new PageDrawableController();
		}
		return instance;
	}
	
	/**
	 * For an annotated document the old high-res tile is recycled and cleared first, so the holder
	 * given to the immediate load carries no tile from the previous page.
	 */
	@Override
	public final synchronized void onPageSelected(int position, boolean animate) {
		
		if(state.getIssue().hasAnnotations() && state.getTile() != null) {
			state.getTile().recycle();
			state.setTile(null);
		}
		
		loader.loadImmediately(state);
	}

	@Override
	public final synchronized void onFrame(float zoom, float xOffset, float yOffset) {
		
		// Frames that arrive while a load is running are dropped here.
		if(!loader.isIdle()) {
			return;
		}
		
		DocumentPage issue = state.getIssue();
		
		if(issue == null) {
			return;
		}
		
		if(zoom > 1.0f) {
			final int currentIndex = state.getCurrentPageIndex();
			// In right-to-left order the partner page of a spread sits at the lower index.
			final int offset = issue.isRightToLeft()? -1 : 1; 
			final int secondIndex = currentIndex + offset;
			
			// Nothing to do when a high-res current page already exists for the document's current
			// index and the zoom has not passed DisplayConstants.SCALE_FACTOR.
			if( state.isHighRes() && 
				state.getCurrentPage() != null &&
				zoom <= DisplayConstants.SCALE_FACTOR &&
				currentIndex == issue.getCurrentIndex()
			) {
				return;
			} else {
				// When the document cannot move from its current index, the full-size images for
				// the current page, and for its partner in a double-page document, are requested
				// for download instead of loaded; onContentReady schedules a load when one arrives
				// while zoomed.
				if(!issue.canMoveFrom(issue.getCurrentIndex())) {
					LibraryManager lm = LibraryManager.getInstance();
					lm.downloadResource(issue, ImageRef.of(currentIndex));
					if(issue.isDoublePage()) {
						lm.downloadResource(issue, ImageRef.of(secondIndex));
					}
				} else {
					// A load is about to be scheduled, so any message 2 still queued by
					// onFrameDone is cancelled.
					handler.removeMessages(2);
					// Annotated documents drop the old tile and store this frame's values on the
					// holder for the scheduled load; otherwise an existing high-res page is kept
					// and no load is scheduled.
					if(issue.hasAnnotations()) {
						
						if(state.getTile() != null) {
							state.getTile().recycle();
							state.setTile(null);
						}
						
						state.setLoadedSampleSize((int) xOffset);
						state.setLoadedOffset((int) yOffset);
						state.setScale(zoom);
					} else {
						if (state.isHighRes() && state.getCurrentPage() != null) {
							return;
						}
					}
					
					loader.scheduleLoad(state);
				}
			}
		} else {
			// At zoom 1 or below, a high-res holder is reloaded at once.
			if (state.isHighRes()) {
				refreshIfReady();
			}
		}
	}

	public final synchronized HighQualityHolder getPageInfo(int i) {
		return state.getTileForPage(i);
	}
	
	/**
	 * Returns the holder's previous, current or next drawable when i is within one page or spread
	 * of the current index and the orientation matches; otherwise a placeholder built from cached
	 * thumbnails, or null.
	 */
	public final synchronized PageDrawable getPageDrawable(int i, BitmapCache cache) {
		
		PageDrawableHolder state = this.state;
		DocumentPage issue = state.getIssue();
		
		boolean landscape = state.isImagesInLandscape();
		int currentIndex = state.getCurrentPageIndex();
		boolean spread = issue.isDoublePage();
		PageDrawable prev = state.getPreviousPage(), next = state.getNextPage(), curr = state.getCurrentPage();
	
		PageDrawable pd = null;
		
		// For spreads the difference is halved with truncation toward zero: with current 4, i 6
		// gives 1, i 2 gives -1, and i 3 or 5 gives 0, the current spread.
		int offset = spread? (i - currentIndex) / 2 : i - currentIndex; 
		// Loaded drawables are used only when the holder's landscape flag agrees with the
		// document's double-page mode.
		boolean match = spread == landscape;
		
		// Valid indices run from 0 to the last page; a right-to-left spread may also start at
		// last+1, whose first half is empty.
		if(i >= 0 && (i <= issue.getLastPageIndex() || (spread && issue.isRightToLeft() && i == issue.getLastPageIndex()+1))) {
			
			switch (offset) {
			case -1:
				if (prev != null && match) {
					if (prev.getPageIndex() != i) {
						String msg = "!!> getPage #" + i + " returning prevdrawable marked #" + prev.getPageIndex();
					}
					return prev;
				}
				break;
			case 0:
				if (curr != null && match) {
					if (curr.getPageIndex() != i) {
						String msg = "!!> getPage #" + i + " returning currdrawable marked #" + curr.getPageIndex();
					}
					return curr;
				}
				break;
			case 1:
				if (next != null && match) {
					if (next.getPageIndex() != i) {
						String msg = "!!> getPage #" + i + " returning nextdrawable marked #" + next.getPageIndex();
					}
					return next;
				}
				break;
			// Jumps of two or more pages or spreads get a placeholder at once, with no thumbnail
			// request; a null cache gives null.
			default:
				if (i >= 0) {
					String msg = "> getPage #" + i + " returning placeholder for bigger jump.";
					pd = buildPageDrawable(i, cache);
				}
				return pd;
			}
			
			// A neighbour without a usable drawable asks for thumbnails of i, and of i+1 for
			// spreads, so onContentReady can reload when they arrive; index 0 is not requested
			// here.
			if(match && i > 0 && i <= issue.getLastPageIndex()) {
				
				LibraryManager lm = LibraryManager.getInstance();
				lm.downloadResource(issue, ThumbnailRef.of(i));
				
				if(spread) {
					lm.downloadResource(issue, ThumbnailRef.of(i+1));
				}
			}
			
			// Until then a placeholder is made from whatever thumbnails the cache already holds.
			if(cache != null) {
				String msg = "> getPage #" + i + " returning placeholder until bg load ready.";
				pd = buildPageDrawable(i, cache);
			}
		}
		return pd;
		
	}

	/**
	 * Gives null when the cache is null, a needed thumbnail is missing, or anything throws.
	 */
	private PageDrawable buildPageDrawable(int i, BitmapCache cache) {
		
		PageDrawable pd = null;
		
		if(cache != null) {
			try {
				
				Bitmap b1, b2;
	
				DocumentPage issue = state.getIssue();
				// Spread mode is taken from the document here, not from the holder's landscape
				// flag.
				boolean landscape = issue.isDoublePage();
				boolean rtl = issue.isRightToLeft();
				
				int secondIndex = rtl? i-1 : i+1;
				int lastIndex = issue.getLastPageIndex();
				
				PageKey key1 = new PageKey(i, issue.getLinkAt(i));
				
				if(landscape) {
					
					PageKey key2 = new PageKey(secondIndex, issue.getLinkAt(secondIndex));
					
					// an edge page may stand alone in a spread
					boolean firstIsEdge;
					boolean secondIsEdge;
					
					if(rtl) {
						// Indices past either end of the document are not looked up, so that half
						// stays empty.
						b1 = i == lastIndex + 1? null : cache.get(key1);
						b2 = secondIndex <= 0? null : cache.get(key2);
						
						firstIsEdge = b1 != null && i == 1;
						secondIsEdge = b2 != null && (secondIndex == lastIndex || secondIndex == 0);
					} else {
						b1 = i <= 0? null : cache.get(key1);
						b2 = secondIndex == lastIndex + 1? null : cache.get(key2);
						
						firstIsEdge = b1 != null && (i == lastIndex || i == 0);
						secondIsEdge = b2 != null && secondIndex == 1;
					}
					
					// A spread is drawn when both halves exist, or when only one exists and it is
					// an edge page; for example, left to right at i 0 the first half is empty and
					// second index 1 counts as an edge, so page 1 shows alone.
					if(!(b1 != null && b2 != null || (b1 != null || b2 != null) && (secondIsEdge || b1 != null) && (firstIsEdge || b2 != null))) {
						String msg = "!!> couldn't get thumbnail for landcape page from " + i; 
						return null;
					}

					PageDrawable reserve;

					int vw = state.getSurfaceWidth(), vh = state.getSurfaceHeight();

					// A slot that already holds index i is returned unchanged; otherwise its
					// bitmap is merged again and resized to the surface.
					if ((i/spreadStep) % 2 == 0) {
						if (evenSpread == null) {
							reserve = new PageDrawable(
								i, 
								mergeSpread(b1, b2), 
								vw, vh, null
							);
							reserve.requestRedraw();
							evenSpread = reserve;
						} else {
							if (i != evenSpread.getPageIndex()) {
								reserve = evenSpread;
								reserve.setPageIndex(i);
								reserve.setBitmap(mergeSpread(b1, b2));
								reserve.resize(vw, vh);
							}
						}
						return evenSpread;
					} else {
						if (oddSpread == null) {
							reserve = new PageDrawable(
								i, 
								mergeSpread(b1, b2), 
								vw, vh, null
							);
							reserve.requestRedraw();
							oddSpread = reserve;
						} else {
							if(i != oddSpread.getPageIndex()) {
								reserve = oddSpread;
								reserve.setPageIndex(i);
								reserve.setBitmap(mergeSpread(b1, b2));
								reserve.resize(vw, vh);
							}
						}
						return oddSpread;
					}
				} else {
					b1 = cache.get(key1);
				
					if (b1 == null) {
						String msg = "!!> couldn't get thumbnail for page " + i;
						return null;
					}

					int vw = state.getSurfaceWidth(), vh = state.getSurfaceHeight();

					PageDrawable reserve;

					// Single pages alternate slots by index parity, so pages 5 and 6 use the odd
					// and even slots.
					if (i % 2 == 0) {
						if (evenPage == null) {
							reserve = new PageDrawable(i, scaleToWidth(b1), vw, vh, null);
							reserve.setPageIndex(i);
							evenPage = reserve;
						} else {
							if (i != evenPage.getPageIndex()) {
								reserve = evenPage;
								reserve.setPageIndex(i);
								reserve.setBitmap(scaleToWidth(b1));
								reserve.resize(vw, vh);
							}
						}
						pd = evenPage;
					} else {
						if (oddPage == null) {
							reserve = new PageDrawable(i, scaleToWidth(b1), vw, vh, null);
							reserve.setPageIndex(i);
							oddPage = reserve;
						} else {
							if (i != oddPage.getPageIndex()) {
								reserve = oddPage;
								reserve.setPageIndex(i);
								reserve.setBitmap(scaleToWidth(b1));
								reserve.resize(vw, vh);
							}
						}
						pd = oddPage;
					}
				}
			} catch(Throwable t) {
				t.printStackTrace();
				return null;
			}
		}
		return pd;
	}
	
	/**
	 * Drops the four placeholders without recycling them, so the next build allocates new ones;
	 * recycleDrawables recycles them instead.
	 */
	public final void clearPageDrawables() {
		evenSpread = null;
		oddSpread = null;
		evenPage = null;
		oddPage = null;
	}
	
	/**
	 * Scales to the width given by getPageNumber while keeping the aspect ratio, so 800x1200 at
	 * width 400 becomes 400x600.
	 */
	private Bitmap scaleToWidth(Bitmap original) {
		int squareSide = state.getIssue().getPageNumber();
		int scaledHeight = (int) (((float) squareSide / original.getWidth()) * original.getHeight());
		return Bitmap.createScaledBitmap(original, squareSide, scaledHeight, true);
	}
	
	/**
	 * Places two pages side by side on a black bitmap twice the width of one half, each centred in
	 * its half; either side may be null, and both null give null.
	 */
	private static Bitmap mergeSpread(Bitmap b1, Bitmap b2) {
		
		if(b1 == null && b2 == null) {
			return null;
		}
		
		int w1, h1, w2, h2;
		
		w1 = h1 = w2 = h2 = 0;
		
		if (b1 != null) {
			w1 = b1.getWidth();
			h1 = b1.getHeight();
		}
		
		if (b2 != null) {
			w2 = b2.getWidth();
			h2 = b2.getHeight();
		}
		
		// For example, with w1 600 and w2 1000, 600 is not above 750, so each half is 1000 wide,
		// the result is 2000 wide, and b1 is drawn at x 200.
		int result_w, result_h;
		
		// the first page sets the half size unless it is much narrower than the second
		if(b1 != null && w1 > (w2 * 3 / 4)) {
			result_w = w1;
			result_h = h1;
		} else {
			result_w = 0;
			result_h = 0;
		}
		
		if(result_w == 0) {
			result_w = w2;
			result_h = h2;
		}
		
		Bitmap result = Bitmap.createBitmap(result_w * 2, result_h, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(result);
		
		c.drawRGB(0, 0, 0); //start black
		
		if(b1 != null) {
			c.drawBitmap(
				b1,
				(result_w - w1) / 2,
				(result_h - h1) / 2,
				null
			);
		}
		
		if(b2 != null) {
			c.drawBitmap(
				b2,
				result_w + ((result_w - w2) / 2),
				(result_h - h2) / 2,
				null
			);
		}
		
		return result;
	}
	
	/**
	 * Detaches from the old document and starts a new holder that keeps only the surface size; if
	 * that size is positive, it pauses the loader and loads at once, then registers as the new
	 * document's listener.
	 */
	public final synchronized void setDocument(DocumentPage document) {
		
		DocumentPage issue = state.getIssue();
		
		if(issue != null) {
			issue.removeListener(this);
		}
		
		state = new PageDrawableHolder(
				null, null, null, 
				false, false, 
				state.getSurfaceHeight(),
				state.getSurfaceWidth(), 
				document, Integer.MIN_VALUE
			);
		
		if(document != null) {

			int vw = state.getSurfaceWidth();
			int vh = state.getSurfaceHeight();
			
			if(vw > 0 && vh > 0) {
				loader.setPaused(true);
				refreshIfReady();
			}
			
			document.addListener(this);
		}
	}
	
	public final synchronized void setViewSize(int width, int height) {
		
		// Only a real size change rebuilds the holder, which keeps its pages, flags and index.
		if(state.getSurfaceWidth() != width || 
				state.getSurfaceHeight() != height
		) {
			// The loader is paused only when the document has a source URL.
			if(state.getIssue() != null && state.getIssue().getSourceUrl() != null) {
				loader.setPaused(true);
			}
			
			state = new PageDrawableHolder(
				state.getPreviousPage(), 
				state.getCurrentPage(), 
				state.getNextPage(), 
				state.isHighRes(), 
				state.isImagesInLandscape(), 
				height, width, 
				state.getIssue(),
				state.getCurrentPageIndex()
			);
			
			if(state.getIssue() != null) {
				loader.loadImmediately(state);
			}
		}
	}
	
	/**
	 * Loads at once only when a document is set and both surface sizes are non-zero.
	 */
	private void refreshIfReady() {
		
		DocumentPage issue = state.getIssue();
		int vw = state.getSurfaceWidth(), vh = state.getSurfaceHeight();
		
		if(issue != null && vw != 0 && vh != 0) {
			loader.loadImmediately(state);
		}
	}
	
	/**
	 * Only asks the holder to recycle its side pages; the loader itself is not touched here.
	 */
	public final void pauseLoading() {
		state.recycleSides();
	}
	
	/**
	 * Recycles the holder's drawables, then each live placeholder, clearing only those it
	 * recycles.
	 */
	public final void recycleDrawables() {
		state.recycleAll();
		
		if(evenPage != null && !evenPage.isRecycled()) {
			evenPage.recycle();
			evenPage = null;
		}
		
		if(oddPage != null && !oddPage.isRecycled()) {
			oddPage.recycle();
			oddPage = null;
		}
		
		if(evenSpread != null && !evenSpread.isRecycled()) {
			evenSpread.recycle();
			evenSpread = null;
		}
		
		if(oddSpread != null && !oddSpread.isRecycled()) {
			oddSpread.recycle();
			oddSpread = null;
		}
	}
	
	/**
	 * Refresh notifications are ignored.
	 */
	@Override
	public final void onRefresh() {
	}
	
	@Override
	public final void onContentReady(ContentRef ref) {
		ContentKind kind = ref.getKind();
		
		// The reload window covers the shown pages: for single pages with current 4 that is 3, 4
		// and 5; for spreads it is 2 to 7, the pages of the previous, current and next spreads.
		if(kind.equals(ContentKind.THUMBNAIL)) {
			int pageIndex = ((ThumbnailRef) ref).getPageIndex();
			boolean spread = state.getIssue().isDoublePage();
			
			int offset = spread? 2 : 1;
			int currIndex = state.getCurrentPageIndex();
			
			if(
				pageIndex == currIndex - offset ||
				pageIndex == currIndex ||
				pageIndex == currIndex + offset ||
				(
					spread &&
					(
						pageIndex == currIndex - 1 ||
						pageIndex == currIndex + 1 ||
						pageIndex == currIndex + 3
						
					)
				)
			) {
				loader.loadImmediately(state);
			}
		} else if (kind.equals(ContentKind.IMAGE)) {

			ImageRef ctx = (ImageRef) ref;

			int currentIndex = state.getCurrentPageIndex();
			
			String msg = "Image loaded: "+ ctx.getPageIndex();
			
			// Only a full image for the current page, or for the next page in double-page mode,
			// matters, and only while the document is zoomed past 1, where it is scheduled rather
			// than loaded at once.
			if(ctx.getPageIndex() == currentIndex || 
				(
					state.getIssue().isDoublePage() &&
					ctx.getPageIndex() == ++currentIndex
				)
			) {
				if(state.getIssue().getZoom() > 1) {
					loader.scheduleLoad(state);
				}
			}
		} else if (kind.equals(ContentKind.PDF)) {
			// PDF pages use the same window as thumbnails.
			int pageIndex = ((PdfPage) ref).getPage();
			boolean spread = state.getIssue().isDoublePage();

			int offset = spread? 2 : 1;
			int currIndex = state.getCurrentPageIndex();
			
			if(
				pageIndex == currIndex - offset ||
				pageIndex == currIndex ||
				pageIndex == currIndex + offset ||
				(
					spread &&
					(
						pageIndex == currIndex - 1 ||
						pageIndex == currIndex + 1 ||
						pageIndex == currIndex + 3
						
					)
				)
			) {
				loader.loadImmediately(state);
			}
			
		}
	}
	
	public final void setListener(PageChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public synchronized final void onImageLoaded(PageDrawableHolder response) {
		this.state = response;
		
		int currIndex = state.getCurrentPageIndex();
		Message m = handler.obtainMessage(1, currIndex, 0);
		handler.sendMessage(m);
	}
	
	@Override
	public final void onFrameDone(float zoom, float xOffset, float yOffset) {
		
		// Debounces frames: any queued message 2 is dropped and a new one with this frame's zoom
		// and offsets is sent after DELAY_MS, so frames less than 200 ms apart yield a single
		// message.
		handler.removeMessages(2);
		
		Message m = handler.obtainMessage(2);
		Bundle frame = new Bundle();
		
		frame.putFloat(ZOOM_LEVEL_KEY, zoom);
		frame.putFloat(X_KEY, xOffset);
		frame.putFloat(Y_KEY, yOffset);
		
		m.setData(frame);
		handler.sendMessageDelayed(m, DELAY_MS);
	}
	
	
}
