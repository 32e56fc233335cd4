package com.calnovo.samsung.android.model;

import android.graphics.RectF;
import android.os.Looper;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.Preconditions;
import com.calnovo.samsung.android.service.ListenerRegistry;
import com.calnovo.samsung.android.service.ServiceClient;
import com.calnovo.samsung.android.library.IssueRecord;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One instance per issue, handed out by obtain() and keyed by the metadata thumbnail URL. It
 * carries download progress and status, the loaded issue data, the view state, the table of
 * contents and the listeners.
 */
public class DocumentPage {

	/**
	 * Tag for debug messages
	 */
	private static final String TAG = DocumentPage.class.getSimpleName();

	/**
	 * Completion threshold to make issue opens up sooner
	 * (0.10 makes the issue launches at 90% download)
	 */
	private static double completionThreshold = 0.10;

	/**
	 * Singleton map to single instance per issue
	 */
	private static HashMap instances = new HashMap();

	/**
	 * Worker shared by all instances
	 */
	private static final DownloadWorker registry = new DownloadWorker();

	/**
	 * Document ID
	 */
	private final String documentId;

	/**
	 * Document name
	 */
	private final String documentName;

	/**
	 * Together with documentId, this is the identity used by equals() and hashCode().
	 */
	private final String filePath;

	/**
	 * Displayed label
	 */
	private final String pageLabel;

	/**
	 * Flag indicating that the download has been requested
	 */
	private boolean downloadRequested = false;

	/**
	 * Indicates when it has been queued
	 */
	private boolean queued = false;

	/**
	 * Set once the page has been finalized
	 */
	private boolean finalized;

	/**
	 * Stored rotation
	 */
	private int rotation;

	/**
	 * Download size in bytes
	 */
	private long totalSize = -1;

	/**
	 * Size of downloaded part
	 */
	private long downloadedBytes = -1;

	/**
	 * Count of cached page files
	 */
	private int cachedPageCount = -1;

	/**
	 * Last page index used before the issue data is loaded
	 */
	private int defaultPageCount = -1;

	/**
	 * Whether there is a forced update
	 */
	private boolean forced = false;

	/**
	 * Issue metadata
	 */
	private IssueRecord metadata = null;

	/**
	 * Optional source url
	 */
	private final String sourceUrl;

	/**
	 * POJO containing renderable issue
	 */
	private IssueData pageSet = null;

	/**
	 * View state (page, zoom, spread mode)
	 */
	private PageViewState viewState = null;

	/**
	 * Container for indexed table of contents
	 */
	private TableOfContents sections = null;

	/**
	 * Registered listeners
	 */
	private ListenerRegistry listeners = null;

	/**
	 * Whether incoming issue data is accepted
	 */
	private boolean enabled = false;
	private boolean selected;

	/**
	 *  Whether the section data has been loaded
	 */
	private Boolean contentLoaded = false;

	/**
	 *  Guards contentLoaded and the section data
	 */
	private final Object contentLock = new Object();

	/**
	 *  Keeps a reference to previous page
	 */
	private DocumentPage previousPage = null;

	/**
	 *  Keeps a reference to next page
	 */
	private DocumentPage nextPage = null;

	/**
	 * Cancelled flag
	 */
	private boolean cancelled = false;

	/**
	 * Dirty flag, set when completion has been reported
	 */
	private boolean dirty = true;

	/**
	 * Timestamp
	 */
	private long timestamp;

	/**
	 *	Request time
	 */
	private long requestTime = 0;

	/**
	 *	Pending delay
	 */
	private long pendingDelay = 0;

	/**
	 *	Download status code of this doc page
	 */
	private int downloadStatus = 0;

	/**
	 * Private so that every caller goes through obtain() and shares the cached instance.
	 */
	private DocumentPage(String documentId, String documentName, String filePath, String pageLabel,
						 long totalSize, int defaultPageCount, int status, IssueRecord metadata, String sourceUrl)
	{
		this.documentId = documentId;
		this.documentName = documentName;
		this.filePath = filePath;
		this.pageLabel = pageLabel;
		this.metadata = metadata;
		this.sourceUrl = sourceUrl;
		this.totalSize = totalSize;
		this.defaultPageCount = defaultPageCount;

		// A negative status is stored as 0.
		if (status < 0)
		{
			downloadStatus = 0;
		}
		else
		{
			downloadStatus = status;
		}

		// A status of 2 or above counts as requested, the same rule checkAndSetDownloadStatus()
		// applies.
		if (status >= 2)
		{
			downloadRequested = true;
		}

		listeners = new ListenerRegistry();

		// Background work is only started on threads with a looper
		if (Looper.myLooper() != null)
		{
			LibraryManager.getInstance();
			// Keep this after all field assignments: the loader receives this instance, and
			// Thread.start() only publishes writes made before it.
			Thread thread = new Thread(new ResourceRunnable(this));
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			registry.enqueue(this);
		}
	}

	/**
	 * Returns the cached instance for the issue, creating it if needed
	 * @param documentId document id
	 * @param documentName document name
	 * @param filePath file path
	 * @param pageLabel page label
	 * @param totalSize download size
	 * @param defaultPageCount initial last page index
	 * @param status initial download status
	 * @param metadata issue metadata
	 * @param sourceUrl optional source url
	 * @return DocumentPage instance
	 */
	public static DocumentPage obtain(String documentId, String documentName, String filePath, String pageLabel,
									  long totalSize, int defaultPageCount, int status, IssueRecord metadata, String sourceUrl)
	{
		// The cache key is the thumbnail URL, not documentId, so metadata must be non-null. Two
		// issues with the same thumbnail URL would share one instance.
		String key = metadata.getThumbnailUrl();
		DocumentPage instance = (DocumentPage) instances.get(key);

		if (instance == null)
		{
			instance = new DocumentPage(documentId, documentName, filePath, pageLabel, totalSize,
					defaultPageCount, status, metadata, sourceUrl);

			instances.put(key, instance);
		}
		else
		{
			// On reuse only metadata is replaced. The totalSize, status, defaultPageCount and
			// sourceUrl passed in this call are ignored.
			instance.metadata = metadata;

			// Forces a fresh file count on the next shouldDownload() or isPageCountResolved()
			// check.
			instance.cachedPageCount = -1;

			// A reused instance must be requested with the same id, name, path and label it was
			// created with.
			Preconditions.checkTrue(instance.documentId.equals(documentId));
			Preconditions.checkTrue(instance.documentName.equals(documentName));
			Preconditions.checkTrue(instance.filePath.equals(filePath));
			Preconditions.checkTrue(instance.pageLabel.equals(pageLabel));
		}

		return instance;
	}

	/**
	 * Passes a null sourceUrl. That turns on the set-once checks in
	 * setViewState()/setSectionData() and the status reports to LibraryManager.
	 */
	public static DocumentPage obtain(String documentId, String documentName, String filePath, String pageLabel,
									  long totalSize, int defaultPageCount, int status, IssueRecord metadata)
	{
		return obtain(documentId, documentName, filePath, pageLabel, totalSize,
				defaultPageCount, status, metadata, null);
	}
	
	/**
	 * Whether an operation is cancelled
	 * @return true if cancelled
	 */
	public final boolean isCancelled() 
	{
		return cancelled;
	}

	/**
	 * Whether the download has been requested
	 * @return true if requested
	 */
	public final boolean isDownloadRequested()
	{
		return downloadRequested;
	}

	/**
	 * Sets whether the download has been requested
	 * @param status true if requested
	 */
	public final void setDownloadRequested(boolean status)
	{
		// checkAndSetDownloadStatus() may overwrite this flag from the derived status when
		// totalSize > 0. A status below 2 turns it back to false.
		downloadRequested = status;
		checkAndSetDownloadStatus();
	}

	/**
	 * Sets the cancelled flag
	 * @param status true when cancelled
	 */
	public final void setCancelled(boolean status)
	{
		cancelled = status;
	}

	/**
	 * Returns document id
	 * @return document id
	 */
	public final String getDocumentId()
	{
		return documentId;
	}

	/**
	 * Returns document name
	 * @return document name
	 */
	public final String getDocumentName() 
	{
		return documentName;
	}

	/**
	 * Returns file path
	 * @return file path
	 */
	public final String getFilePath()
	{
		return filePath;
	}

	/**
	 * Returns source url
	 * @return source url if present
	 */
	public final String getSourceUrl()
	{
		return sourceUrl;
	}

	/**
	 * Returns displayed page label
	 * @return page label
	 */
	public final String getPageLabel()
	{
		return pageLabel;
	}

	/**
	 * Sets queued status
	 * @param flag is queued
	 */
	public final void setQueued(boolean flag)
	{
		queued = flag;
	}

	/**
	 * Returns queued status
	 * @return is queued
	 */
	public final boolean isQueued()
	{
		return queued;
	}

	/**
	 * Returns total bytes
	 * @return download size in bytes
	 */
	public final long getTotalSize()
	{
		return totalSize;
	}

	/**
	 * Returns previous page
	 * @return previous page
	 */
	public final DocumentPage getPreviousPage()
	{
		return previousPage;
	}

	/**
	 * Returns next page
	 * @return next page
	 */
	public final DocumentPage getNextPage()
	{
		return nextPage;
	}

	/**
	 * Returns download progress
	 * @return progress range [0,1]
	 */
	public final double getProgress() 
	{
		// Unknown (-1) or zero size gives 0. Example: 45,000,000 of 50,000,000 bytes gives 0.9.
		return totalSize <= 0 ? 0 : (double) downloadedBytes / (double) totalSize;
	}

	/**
	 * Returns downloaded size
	 * @return downloaded bytes
	 */
	public final long getDownloadedBytes() 
	{
		return downloadedBytes;
	}

	/**
	 * Sets the forced flag
	 * @param flag override setting
	 */
	public final void setForced(boolean flag)
	{
		forced = flag;
	}

	/**
	 * Evaluates the download state of the issue
	 * @return true if the download should go on or the issue is complete
	 */
	public final boolean shouldDownload()
	{
		// Condition to check if download is necessary or not
		boolean isAlmostComplete = (1.0 - getProgress()) < DocumentPage.completionThreshold;

		/*
		 * Checks if the queue thread/hashmap are processing. (if issue is in scheduler)
		 */
		ServiceClient manager = LibraryManager.getInstance();

		// A job that is either queued or pending in the service counts as scheduled.
		boolean noScheduledJobs = !(manager.isQueued(documentId, filePath) || manager.isPending(documentId, filePath));

		// Downloads only start on a connected, unmetered network.
		boolean canDownload = DeviceInfo.isNetworkConnected() && !NetworkUtil.isMetered();

		if (canDownload && !forced && downloadRequested && isReadyToRender() && isDelayed() && noScheduledJobs)
		{
			return true;
		}

		// With completionThreshold 0.10, progress 0.92 leaves 0.08 and is almost complete, while
		// 0.85 leaves 0.15 and returns false here.
		if (!isAlmostComplete) 
		{
			// Only counts when some bytes exist and no count is known yet (-1).
			if (downloadedBytes > 0 && cachedPageCount < 0) 
			{
				/*
				 * Fallback for calculating page count in existing stored metadata
				 */
				cachedPageCount = ResourcePaths.countPages(this);
			}

			return false;
		}

		// Once issue data and view state are loaded LibraryManager decides; before that, the
		// stored file count must match the expected count.
		return isReadyToRender() ? LibraryManager.isIssueReady(this) : isPageCountResolved();
	}

	/**
	 * Checks whether the cached page count matches the expected count
	 * @return true if both counts are the same
	 */
	public final boolean isPageCountResolved() 
	{
		// Non-PDF issues expect two files per page index and PDF issues one. Example: last index
		// 49 gives 98 files, or 49 for PDF.
		int pubCount = getLastPageIndex() * 2;

		if (pageSet == null) 
		{
			if (ResourcePaths.hasPdfFiles(this)) 
			{
				pubCount = getLastPageIndex();
			}
		}
		else if (pageSet.isPdf())
		{
			pubCount = getLastPageIndex();
		}

		/*
		 * Recount cached pages if unknown or larger than expected
		 */
		if ((cachedPageCount < 0) || (pubCount < cachedPageCount)) 
			cachedPageCount = ResourcePaths.countPages(this);

		// Exact match only: fewer cached files than expected gives false.
		return cachedPageCount == pubCount;
	}

	/**
	 * Returns existence status of bytes downloaded
	 * @return true if any bytes are non-zero
	 */
	public final boolean hasDownloadedBytes()
	{
		return downloadedBytes > 0;
	}

	/**
	 * Moves to a new page
	 * @param destination target page
	 * @param animate scrolls when true
	 */
	public final void setCurrentPage(int destination, boolean animate)
	{
		// Requires setViewState() to have run. Listeners are told after the view state has moved.
		viewState.moveToPage(destination);

		for (FrameListener frameListener : (List<FrameListener>) listeners.instancesOf(FrameListener.class))
		{
			frameListener.onPageSelected(destination, animate);
		}
	}

	/**
	 * Returns the current page index
	 * @return index on or after 0
	 */
	public final int getCurrentIndex() 
	{
		return viewState.getPage();
	}

	/**
	 * Returns the page shown before the current one, as kept in the view state
	 * @return previous page index
	 */
	public final int getPreviousIndex()
	{
		return viewState.getPreviousPage();
	}

	/**
	 * Returns a flag indicating whether a page can be navigated to
	 * @param page target page
	 * @return valid position
	 */
	public final boolean canNavigateTo(int page)
	{
		boolean twoUp = viewState.isDoublePage();
		// True only for page 1, or for page 0 in two-page mode.
		return page == 1 || (twoUp && page == 0);
	}

	/**
	 * Compares against the last page index, not the view's current page. In two-up mode it also
	 * accepts the index below an odd last index, or the index above it when isLocked() is set.
	 */
	public final boolean isCurrentOrPairedPage(int index)
	{
		boolean twoUp = viewState.isDoublePage();
		int currentPage = getLastPageIndex();
		boolean rightToLeft = pageSet.isLocked();
		return (index == currentPage)
				|| (twoUp && ((currentPage % 2 == 1 && index == currentPage - 1) || (rightToLeft && index == currentPage + 1)));
	}

	/**
	 * Switches double/single page mode
	 * @param isTwoUp true switches to two-page spreads
	 */
	public final void setSpreadMode(boolean isTwoUp)
	{
		viewState.setDoublePage(isTwoUp);
	}

	/**
	 * Updates zoom state
	 * @param scaleFactor scale value
	 * @param centerX pivot x
	 * @param centerY pivot y
	 */
	public final void setZoomState(float scaleFactor, float centerX, float centerY)
	{
		// Zoom changes under 1e-5 are treated as no change, and listeners are not called. Example:
		// 1.000001 against 1.0.
		boolean matching = Math.abs(scaleFactor - viewState.getZoom()) < 1e-5;

		if (!matching)
		{
			viewState.zoomAt(scaleFactor, centerX, centerY);

			// Listeners get the values read back from the view state after zoomAt(), not the raw
			// arguments.
			float zoom = viewState.getZoom();
			float pivotX = viewState.getPivotX();
			float pivotY = viewState.getPivotY();

			for (FrameListener listener : (List<FrameListener>) listeners.instancesOf(FrameListener.class))
			{
				listener.onFrame(zoom, pivotX, pivotY);
			}
		}
	}

	/**
	 * Retrieves scale value
	 * @return scale value
	 */
	public final float getZoom()
	{
		return viewState.getZoom();
	}

	/**
	 * Returns double page status
	 * @return true in two-page spreads
	 */
	public final boolean isDoublePage() 
	{
		return viewState.isDoublePage();
	}

	/**
	 * Returns fit to width status
	 * @return true if fitted
	 */
	public final boolean isFitWidth() 
	{
		return viewState.isFitted();
	}

	/**
	 * Resets zoom state
	 */
	public final void resetZoom() 
	{
		// Keeps the current pivot and does nothing if the zoom is already 1.
		setZoomState(1, viewState.getPivotX(), viewState.getPivotY());
	}

	/**
	 * Sets whether incoming issue data is accepted
	 * @param flag accepted when true
	 */
	public final void setEnabled(boolean flag)
	{
		enabled = flag;
	}

	/**
	 * Checks whether incoming issue data is accepted
	 * @return true if accepted
	 */
	public final boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * Whether the reader's toolbars are shown over this issue (BrowseActivity sets it); page
	 * actions are not performed meanwhile
	 * @return true if shown
	 */
	public final boolean isSelected()
	{
		return selected;
	}

	/**
	 * Sets whether the reader's toolbars are shown over this issue
	 * @param flag shown when true
	 */
	public final void setSelected(boolean flag)
	{
		selected = flag;
	}

	/**
	 * Returns page rects for a given page
	 * @param index page index
	 * @return current page rects
	 */
	private ArrayList getPageItems(int index) 
	{
		// Needs loaded issue data and an index within the page list. The result may be null.
		return ((IssueEntry) pageSet.getPages().get(index)).getArticles();
	}

	/**
	 * Returns page rects for a given page
	 * @param pageIndex page index
	 * @return current page rects
	 */
	public final List getPageRects(int pageIndex)
	{
		ArrayList<PageRegion> pageRects;

		// Single-page mode returns an empty list for an index outside 1..last-1 or a page without
		// rects.
		if (!viewState.isDoublePage()) 
		{
			if (isValidPageIndex(pageIndex))
			{
				pageRects = getPageItems(pageIndex);

				if (pageRects == null)
				{
					pageRects = new ArrayList<PageRegion>();
				}
			}
			else
			{
				pageRects = new ArrayList<PageRegion>();
			}
		}
		else
		{
			// Two-page mode puts the page in the left half from x=0 and its pair in the right half
			// from 0.5. The pair is the previous index when isLocked() is set, otherwise the next
			// one.
			final boolean rightToLeft = pageSet.isLocked();
			final int startX = 0;
			final float gap = 0.5f;
			int pairIndex = rightToLeft ? pageIndex - 1 : pageIndex + 1;

			//Store rects for resolved pages
			pageRects = new ArrayList<PageRegion>();

			if (isValidPageIndex(pageIndex))
			{
				ArrayList leftRects = getPageItems(pageIndex);
				pageRects.addAll(shiftRects(leftRects, startX));
			}

			if (isValidPageIndex(pairIndex))
			{
				ArrayList rightRects = getPageItems(pairIndex);
				pageRects.addAll(shiftRects(rightRects, startX + gap));
			}
		}

		return pageRects;
	}

	/**
	 * Checks valid page range
	 * @param index page index
	 * @return true in range
	 */
	private boolean isValidPageIndex(int index) 
	{
		// Excludes index 0 and the last index. Example: last index 10 accepts 1..9.
		return index > 0 && index < getLastPageIndex();
	}

	/**
	 * Halves the width of all items and shifts them by anchor
	 * @param pageRects PageRects to move
	 * @param anchorX distance to move the rects
	 * @return new list containing moved rects
	 */
	private static ArrayList shiftRects(ArrayList pageRects, float anchorX) 
	{
		ArrayList newRects = new ArrayList();

		if (pageRects != null) 
		{
			for (int i = 0; i < pageRects.size(); i++) 
			{
				float scaleFactor = 2.0f;
				PageRegion pageRect = (PageRegion) pageRects.get(i);
				RectF normalRect = pageRect.getBounds();
				// Only x is halved and shifted, while y is kept. Example: left 0.4 and right 0.8
				// with anchor 0.5 become 0.7 and 0.9. A null list gives an empty one.
				RectF newRect = new RectF(anchorX + (normalRect.left / scaleFactor), normalRect.top, anchorX
						+ (normalRect.right / scaleFactor), normalRect.bottom);
				PageRegion newPageRect = new PageRegion(newRect, pageRect.getTarget(), pageRect.getSource(), pageRect.getAction(), pageRect.getCaption());
				newRects.add(newPageRect);
			}
		}

		return newRects;
	}

	/**
	 * Returns text rects for a given page
	 * @param pageIndex page index
	 * @return text rects
	 */
	public final List getTextRects(int pageIndex) 
	{
		List<RegionBounds> textRects;
		boolean rightToLeft = pageSet.isLocked();
		int rightIndex = rightToLeft ? pageIndex - 1 : pageIndex + 1;

		if (!viewState.isDoublePage()) 
		{
			// Single-page mode has no range check, so pageIndex must exist in the page list.
			ArrayList textItems = ((IssueEntry) pageSet.getPages().get(pageIndex)).getRegions();

			if (textItems == null) 
			{
				textItems = new ArrayList<RegionBounds>();
			}

			textRects = textItems;
		}
		else
		{
			float spreadFactor = 0.5f;

			textRects = new ArrayList<RegionBounds>();

			if (isValidPageIndex(pageIndex))
			{
				ArrayList textItems = ((IssueEntry) pageSet.getPages().get(pageIndex)).getRegions();
				if (textItems != null)
				{
					for (int i = 0; i < textItems.size(); i++) 
					{
						RegionBounds tr = (RegionBounds) textItems.get(i);
						RectF normalRect = tr.getBounds();
						// Same halving as shiftRects(): the page goes to the left half, and the
						// pair below is shifted by 0.5.
						RectF newRect = new RectF(normalRect.left / 2, normalRect.top, normalRect.right / 2, normalRect.bottom);
						tr = tr.withBounds(newRect);
						textRects.add(tr);
					}
				}
			}

			if (isValidPageIndex(rightIndex)) 
			{
				ArrayList textItems = ((IssueEntry) pageSet.getPages().get(rightIndex)).getRegions();
				if (textItems != null)
				{
					for (int i = 0; i < textItems.size(); i++) 
					{
						RegionBounds tr = (RegionBounds) textItems.get(i);
						RectF normalRect = tr.getBounds();
						RectF newRect = new RectF(normalRect.left / 2 + spreadFactor, normalRect.top,
								normalRect.right / 2 + spreadFactor, normalRect.bottom);
						tr = tr.withBounds(newRect);
						textRects.add(tr);
					}
				}
			}
		}

		return textRects;
	}

	/**
	 * Returns the issue layout name
	 * @return layout name if applicable
	 */
	public final String getLayoutName() 
	{
		String result = null;
		if (pageSet != null)
		{
			result = pageSet.getVersion();
		}
		return result;
	}

	/**
	 * Returns an IssueEntry for the page index
	 * @param pageIndex page index to return
	 * @return page information
	 */
	public final IssueEntry getPageAt(int pageIndex) {
		return (IssueEntry) pageSet.getPages().get(pageIndex);
	}

	/**
	 * Returns the last possible page index
	 * @return last page index
	 */
	public final int getLastPageIndex() 
	{
		// Page count minus one once issue data is loaded; example: 32 pages give 31. Before that
		// it is defaultPageCount, which may be -1.
		return pageSet != null ? pageSet.getPages().size() - 1 : defaultPageCount;
	}

	/**
	 * Returns the list of all pages
	 * @return pages list
	 */
	public final List getPageList()
	{
		return pageSet.getPages();
	}

	/**
	 * Returns the page information
	 * @return pub information
	 */
	public final IssueEntry getPageInfo()
	{
		return pageSet.getFormat();
	}

	/**
	 * Returns document root path
	 * @return document path
	 */
	public final String getDocumentPath()
	{
		return pageSet.getUrl();
	}

	/**
	 * Returns the page title
	 * @return page name if applicable
	 */
	public final String getPageTitle(int index) 
	{
		return pageSet.getPageName(index);
	}

	/**
	 * Returns the pdf page name
	 * @return page name if applicable
	 */
	public final String getPageLabelAt(int index) 
	{
		return pageSet.getPdfPageName(index);
	}

	/**
	 * Checks whether content of the matching type is available for the page
	 *
	 * @param page page data
	 * @return true if available
	 */
	public final boolean isAvailable(String page) 
	{
		boolean result = false;
		if (page != null)
		{
			// A name ending in ".pdf" checks hasJpg(), any other name checks hasPdf(), and null
			// gives false.
			if (page.endsWith(".pdf"))
			{
				result = pageSet.hasJpg();
			}
			else
			{
				result = pageSet.hasPdf();
			}
		}
		return result;
	}

	/**
	 * Same for a second entry
	 * @param left page data (left)
	 * @param right page data (right)
	 * @return true if any are valid
	 */
	public final boolean isAnyAvailable(String left, String right) 
	{
		boolean result;
		// If either name ends in ".pdf" this checks hasJpg(). Two nulls give false, and anything
		// else checks hasPdf().
		if ((left != null && left.endsWith(".pdf"))
				|| (right != null && right.endsWith(".pdf"))) 
		{
			result = pageSet.hasJpg();
		}
		else if (left == null && right == null) 
		{
			result = false;
		}
		else 
		{
			result = pageSet.hasPdf();
		}

		return result;
	}

	/**
	 * Whether pdf content is available
	 * @return true if pdf is available
	 */
	public final boolean hasContent() 
	{
		return pageSet.hasPdf();
	}

	/**
	 * Returns the pdf url
	 * @return pdf url
	 */
	public final String getAnnotationUrl() 
	{
		return pageSet.getPdfUrl();
	}

	/**
	 * Returns the jpg url
	 * @return jpg url
	 */
	public final String getOverlayText()
	{
		return pageSet.getJpgUrl();
	}

	/**
	 * Returns the jpg page name
	 * @param index page index
	 * @return jpg page name
	 */
	public final String getLinkAt(int index) 
	{
		return pageSet.getJpgPageName(index);
	}

	/**
	 * Returns the png page name
	 * @param index page index
	 * @return png page name
	 */
	public final String getHighlightAt(int index) 
	{
		return pageSet.getPngPageName(index);
	}

	/**
	 * Returns the issue page count
	 * @return page count
	 */
	public final int getPageNumber() 
	{
		return pageSet.getPageCount();
	}

	/**
	 * Returns array of available section titles
	 * @return array of title labels
	 */
	public final List getSectionNames()
	{
		// Returns null, not an empty list, before section data is set.
		List result = null;

		if (sections != null)
		{
			List sectionList = sections.getAllArticles();
			result = new ArrayList();
			for (ArticleEntry s : (List<ArticleEntry>) sectionList)
			{
				result.add(s.getName());
			}
		}

		return result;
	}

	/**
	 * Returns page summaries
	 * @return page summaries, null without issue data
	 */
	public final List getPageSummaries() 
	{
		return pageSet != null ? pageSet.getPageList() : null;
	}

	/**
	 * Whether the issue has a text mode: its issue data names a TOC, so its articles come as text
	 * @return true with articles
	 */
	public final boolean hasTextMode()
	{
		return pageSet != null && pageSet.getPath() != null && pageSet.getPath().length() > 0;
	}

	/**
	 * Whether text mode is switched on in this build
	 * @return true when HTML content is enabled
	 */
	public final boolean isTextModeEnabled()
	{
		return App.isHtmlEnabled();
	}

	/**
	 * Whether text mode can be offered for the issue
	 * @return true when it has a text mode and text mode is enabled
	 */
	public final boolean canShowTextMode()
	{
		return hasTextMode() && isTextModeEnabled();
	}

	/**
	 * Returns the orientation string
	 * @return orientation string
	 */
	public final String getOrientation() 
	{
		return pageSet.getHost();
	}

	/**
	 * Resolves index of a page
	 * @param path page name
	 * @return index of page entry if found
	 */
	public final int indexOfPage(String path) 
	{
		List pages = pageSet.getPages();
		int result = -1;

		final int pageSize = pages.size();

		for (int i = 0; i < pageSize; i++) 
		{
			if (((IssueEntry) pages.get(i)).getPubId().equals(path)) 
			{
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns this issue's locale
	 * @return language string
	 */
	public final String getLocale()
	{
		return pageSet.getPath();
	}

	/**
	 * Returns update time/date
	 * @return a formatted time/date
	 */
	public final Date getPublishDate() 
	{
		return metadata.getDate();
	}

	/**
	 * Display location
	 * @return label
	 */
	public final String getDisplayLabel() 
	{
		return pageLabel;
	}

	/**
	 * Returns edition with an optional subtitle
	 * @return published title
	 */
	public final String getEdition() 
	{
		return metadata.getTitle();
	}

	/**
	 * Returns the publisher image url
	 * @return publisher image url
	 */
	public final String getPublisher() 
	{
		return metadata.getThumbnailUrl();
	}

	/**
	 * Returns the free flag of the issue
	 * @return true if free
	 */
	public final boolean isFree() 
	{
		return metadata.isNew();
	}

	/**
	 * Returns a table of indexed sections
	 * @return sorted section titles
	 */
	public final List getSortedSectionKeys() 
	{
		// Sorted by SectionTitle order. Section data must be set. The result is a read-only copy
		// of the keys.
		List<SectionTitle> keys = new ArrayList<SectionTitle>(sections.getSections().keySet());
		Collections.sort(keys);
		return Collections.unmodifiableList(keys);
	}

	/**
	 * Returns a list of section pages
	 * @param title SectionTitle item
	 * @return ArticleEntry list
	 */
	public final List getSectionPages(SectionTitle title)
	{
		// The title must be a key: a missing one makes get() return null, and unmodifiableList()
		// then throws NullPointerException.
		return Collections.unmodifiableList((List) sections.getSections().get(title));
	}

	/**
	 * Returns all section articles
	 * @return article list, empty without sections
	 */
	private List getAllSections() 
	{
		List result;
		if (sections != null) 
		{
			result = sections.getAllArticles();
		}
		else 
		{
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * Finds a section by id
	 * @param ref section id
	 * @return ArticleEntry if present (null otherwise)
	 */
	public final ArticleEntry findSectionById(ArticleRef ref)
	{
		ArticleEntry entry = null;

		// Section data must be set. The first article with a matching id wins, and null means no
		// match.
		TableOfContents container = this.sections;

		long refId = ref.getArticleId();

		List<ArticleEntry> articleEntries = container.getAllArticles();
		for (ArticleEntry a : articleEntries)
		{
			if (a.getId() == refId)
			{
				entry = a;
				break;
			}
		}

		return entry;
	}

	/**
	 * Checks whether any article belongs to the currently shown pages
	 * @return true/false content ready
	 */
	public final boolean isCurrentSectionReady() 
	{
		boolean result = false;

		// Any exception, such as missing view state or issue data, makes the result false.
		try
		{
			// Nothing is checked unless isAwaitingPages() holds.
			if (isAwaitingPages())
			{
				List sectionList = getAllSections();

				int firstIndex = viewState.getPage();
				int peerIndex = pageSet.isLocked() ? firstIndex - 1 : firstIndex + 1;

				if (isValidPageIndex(firstIndex))
				{
					String folderName = getPageKey(firstIndex);
					for (Iterator itr = sectionList.iterator(); itr.hasNext();)
					{
						ArticleEntry article = (ArticleEntry) itr.next();
						if (article.getFolio().equals(folderName))
						{
							result = true;
							break;
						}
					}
				}

				if (!result && viewState.isDoublePage())
				{
					if (isValidPageIndex(firstIndex))
					{
						String folderName = getPageKey(peerIndex);
						for (Iterator itr = sectionList.iterator(); itr.hasNext();)
						{
							ArticleEntry article = (ArticleEntry) itr.next();
							if (article.getFolio().equals(folderName))
							{
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return result;
	}

	/**
	 * Checks whether all articles on the current pages are stored locally
	 * @return true when all are stored
	 */
	public final boolean isSectionCached()
	{
		boolean result = true;

		final DocumentPage page = this;
		// An empty current-section list gives true. The loop stops at the first article without a
		// local file.
		List<ArticleEntry> articles = getCurrentSections();

		for (ArticleEntry next : articles)
		{
			String url = ResourcePaths.resolveLocalPath(page, ArticleRef.of(next.getId()));
			boolean exists = StorageUtils.fileExists(url);
			if (!exists)
			{
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns current section information
	 * @return ArticleEntry list in current section
	 */
	public final List getCurrentSections() 
	{

		// Articles are matched by folio equal to the page's pub id. The page comes first, then its
		// pair in two-page mode.
		List result = new ArrayList();
		List sectionList = getAllSections();
		int pageNumber = viewState.getPage();
		int anchorPage = pageSet.isLocked() ? pageNumber - 1 : pageNumber + 1;

		if (isValidPageIndex(pageNumber)) 
		{
			String folderName = getPageKey(pageNumber);
			for (Iterator itr = sectionList.iterator(); itr.hasNext();) 
			{
				ArticleEntry a = (ArticleEntry) itr.next();
				if (a.getFolio().equals(folderName)) 
				{
					result.add(a);
				}
			}
		}

		// In two-page mode the pair is the previous index when isLocked() is set, otherwise the
		// next one.
		if (viewState.isDoublePage()) 
		{
			if (isValidPageIndex(pageNumber)) 
			{
				String folderName = getPageKey(anchorPage);
				for (Iterator itr = sectionList.iterator(); itr.hasNext();) 
				{
					ArticleEntry a = (ArticleEntry) itr.next();
					if (a.getFolio().equals(folderName)) 
					{
						result.add(a);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns a text-based title of the issue
	 * @return title in the format "Name | Label"
	 */
	public final String getDisplayName()
	{
		return documentName + " | " + pageLabel;
	}

	/**
	 * Returns the actual page id in the focus
	 * @return page id
	 */
	public final String getCurrentPageKey()
	{
		int pageIndex = viewState.getPage();
		// Gives "" when the view page is past the end of the page list.
		return pageIndex >= pageSet.getPages().size() ? "" : getPageKey(pageIndex);
	}

	/**
	 * Maps the last page index to 0
	 * @param pageIndex proposed page index
	 * @return 0 for the last page, otherwise the given index
	 */
	public final int clampToLastPage(int pageIndex) 
	{
		// Example: with last index 31, 31 becomes 0 and 30 stays 30.
		return pageIndex == getLastPageIndex() ? 0 : pageIndex;
	}

	/**
	 * Returns true when prepared
	 * @return true if prepared for loading
	 */
	public final boolean isReadyToRender()
	{
		// Each of setRenderer(), setViewState() and setSectionData() notifies only once all three
		// parts are present.
		return metadata != null && pageSet != null && viewState != null;
	}

	/**
	 * Sets whether incoming issue data is accepted
	 * @param flag accepted when true
	 */
	public final void setActive(boolean flag)
	{
		enabled = flag;
	}

	/**
	 * Checks whether incoming issue data is accepted
	 * @return true if accepted
	 */
	public final boolean isActive()
	{
		return enabled;
	}

	/**
	 * Adds a listener if it is not hooked already
	 * @param listener callback to add
	 */
	public final void addListener(Object listener) 
	{
		listeners.addIfAbsent(listener);
	}

	/**
	 * Removes a listener
	 * @param listener callback to remove
	 */
	public final void removeListener(Object listener) 
	{
		listeners.removeItem(listener);
	}

	/**
	 * Removes listeners by type
	 * @param type listener type
	 */
	public final void removeListenersOfType(Class type)
	{
		listeners.removeInstancesOf(type);
	}
	/**
	 * Sets the issue data
	 * @param renderer issue data
	 */
	public final void setRenderer(IssueData renderer) 
	{
		// Ignored unless setEnabled(true) was called. notifyChanged() turns the flag off again.
		if (enabled) 
		{
			pageSet = renderer;
			// The size from the issue data replaces the size given to obtain().
			totalSize = renderer.getSize();
			if (isReadyToRender()) 
			{
				notifyChanged();
			}

			// Passes true, so completion listeners fire here if the status is already 5.
			updateStatus(true);
		}
	}

	/**
	 * Checks existence of a renderable instance
	 * @return true if active
	 */
	public final boolean hasRenderer() 
	{
		return pageSet != null;
	}

	/**
	 * Sets the view state
	 * @param viewInfo view provider
	 */
	public final void setViewState(PageViewState viewInfo) 
	{
		if (enabled) 
		{
			// Without a source URL the view state may be set only once.
			if (sourceUrl == null) 
				Preconditions.checkTrue(viewState == null);
			viewState = viewInfo;

			if (isReadyToRender()) 
			{
				notifyChanged();
			}
		}
	}

	/**
	 * Marks the page as finalized and notifies listeners
	 */
	public final void markFinalized() 
	{
		finalized = true;
		notifyChanged();
	}

	/**
	 * Checks finalized status
	 * @return true if finalized
	 */
	public final boolean isFinalized() 
	{
		return finalized;
	}

	/**
	 * Checks view provider
	 * @return true if viewstate
	 */
	public final boolean hasViewState()
	{
		return viewState != null;
	}


	/**
	 * Sets the section data once
	 * @param info table contents
	 */
	public final void setSectionData(TableOfContents info) 
	{
		boolean loaded = true;
		if (enabled) 
		{
			// Section data is taken only the first time, and onPageChanged() fires only then.
			// Later calls still reach notifyChanged() below.
			synchronized (contentLock) 
			{
				if (!contentLoaded) 
				{
					if (sourceUrl == null) 
						Preconditions.checkTrue((sections != null ? false : true));
					sections = info;
					contentLoaded = loaded;

					for (PageChangeListener listener : (List<PageChangeListener>) listeners.instancesOf(PageChangeListener.class))
					{
						listener.onPageChanged();
					}
				}
			}

			if (isReadyToRender()) 
			{
				notifyChanged();
			}
		}
	}

	/**
	 * Whether the object is ready to load contents
	 * @return true if ready for loading
	 */
	public final boolean isLoadable()
	{
		// Once finalized, this follows isAwaitingPages(). Before that, it needs section data or no
		// pending pages.
		return finalized ? isAwaitingPages() : (sections != null || !isAwaitingPages());
	}

	/**
	 * Checks whether this is expecting pages
	 * @return true if there is an expectation
	 */
	public final boolean isAwaitingPages()
	{
		// Awaiting when there is no issue data yet, or when the issue data has a path.
		return pageSet == null || pageSet.getPath() != null;
	}

	/**
	 * Dispatches a downloaded resource to listeners
	 * @param ref resource id
	 */
	public final void onResourceDownloaded(ContentRef ref) 
	{
		// The cached count grows only when it is already positive. Unknown (-1) or zero stays as
		// is for a later full recount.
		String log = "Resource downloaded: " + getDisplayName() + "#" + ref.toString();

		// Count newly downloaded page images
		if (isImageResource(ref) && cachedPageCount > 0) 
			++cachedPageCount;

		dispatchResource(ref);
	}

	/**
	 * Resets the page to its initial state
	 */
	public final void reset() 
	{
		// Listeners are cleared first, so nothing below notifies them. totalSize and
		// cachedPageCount are kept.
		listeners.clear();

		forced = false;
		queued = false;
		enabled = false;

		synchronized (contentLock) 
		{
			contentLoaded = false;
			pendingDelay = 0;
		}
		requestTime = 0;

		viewState = null;
		sections = null;
		pageSet = null;

		// Progress goes back to 0, not to the initial -1.
		dirty = false;
		downloadedBytes = 0;
		downloadRequested = false;
		
		// The status report goes to LibraryManager only on an actual change and only when there is
		// no source URL.
		int currentStatus = downloadStatus;
		downloadStatus = 0;
		if(currentStatus != downloadStatus && sourceUrl == null)
			LibraryManager.getInstance().updateIssueStatus(this, downloadStatus);
	}

	/**
	 * Clears the download request and stops accepting issue data
	 */
	public final void cancelDownload()
	{
		// Leaves downloadStatus untouched until the next status check.
		downloadRequested = false;
		enabled = false;
	}

	/**
	 * Sets downloaded progress
	 * @param length download size
	 */
	final void setDownloadedBytes(long length)
	{
		downloadedBytes = length;
		// With an unknown size (-1) no listeners run. Passing false means completion never fires
		// from here.
		if (totalSize >= 0)
		{
			updateStatus(false);
		}
	}

	/**
	 * Resets progress 
	 */
	public final void resetProgress() 
	{
		downloadedBytes = 0;
	}

	/**
	 * Checks status
	 * @return true if dirty
	 */
	public final boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Adds contentSize to progress indicator
	 * @param contentSize amount to add
	 * @param overall notify completion when true
	 */
	public final void addProgress(long contentSize, boolean overall)
	{
		// Adds while not past the total and clamps at the total. Example: total 1000, downloaded
		// 900, adding 250 gives 1000.
		if(downloadedBytes <= totalSize)
		{
			downloadedBytes += contentSize;
			// The dirty flag is cleared before updateStatus(), which sets it again only if
			// completion is reported.
			if (downloadedBytes > totalSize) downloadedBytes = totalSize;

			if (totalSize > 0) {
				dirty = false;
				updateStatus(overall);
			}
		}
	}

	/**
	 * Increments progress and notifies state
	 * @param contentSize number of bytes completed
	 * @param overall notify completion when true
	 */
	final void advanceProgress(long contentSize, boolean overall) {
		// Strictly below the total: once full this is a no-op, and unlike addProgress() it leaves
		// the dirty flag alone.
		if (downloadedBytes < totalSize) {
			downloadedBytes += contentSize;
			if (downloadedBytes > totalSize) downloadedBytes = totalSize;

			if (totalSize > 0) {
				updateStatus(overall);
			}
		}
	}

	/**
	 * Checks if this is an image of any type
	 * @param res content kind/ref
	 * @return true if the item is a content of kind PDF, THUMBNAIL, or IMAGE
	 */
	protected static boolean isImageResource(ContentRef res)
	{
		ContentKind kind = res.getKind();
		return kind.equals(ContentKind.THUMBNAIL) || kind.equals(ContentKind.IMAGE) || kind.equals(ContentKind.PDF);
	}

	/**
	 * Returns the page key for a page index
	 * @param page page index
	 * @return page key
	 */
	private String getPageKey(int page) 
	{
		return getPageAt(page).getPubId();
	}

	/**
	 * Passes a downloaded resource to content listeners
	 * @param res resource id
	 */
	private void dispatchResource(ContentRef res) 
	{
		for (ContentListener listener : (List<ContentListener>) listeners.instancesOf(ContentListener.class)) 
		{
			listener.onContentReady(res);
		}
	}

	/**
	 * Registers download
	 * @param overall complete
	 */
	public final synchronized void updateStatus(boolean overall)
	{
		//Check for current status of download and update it
		checkAndSetDownloadStatus();

		// The status is recomputed first, so onRefresh() and isDownloaded() see the new value.
		for (ContentListener listener : (List<ContentListener>) listeners.instancesOf(ContentListener.class)) 
		{
			listener.onRefresh();
		}
		// Completion needs overall=true and status 5. Each such call fires onComplete() again.
		if (overall && isDownloaded()) 
		{
			for (CompletionListener listener : (List<CompletionListener>) listeners.instancesOf(CompletionListener.class))
			{
				listener.onComplete();
			}
			dirty = true;
		}
	}

	/**
	 * Tells the listeners of the given type that registered after the section data came that it
	 * is loaded, as setSectionData() told the earlier ones
	 * @param type listener type
	 */
	public final void notifyListenersOfType(Class type)
	{
		if (isContentLoaded())
		{
			for (Object listener : listeners.instancesOf(type))
			{
				if (listener instanceof PageChangeListener)
				{
					((PageChangeListener) listener).onPageChanged();
				}
			}
		}
	}

	/**
	 * Notifies UI delegates
	 */
	public final void notifyChanged() 
	{
		// Turns off acceptance of issue data, so later setRenderer(), setViewState() and
		// setSectionData() calls are ignored until setEnabled(true).
		enabled = false;

		for (Callback callback : (List<Callback>) listeners.instancesOf(Callback.class)) 
		{
			callback.onDocumentReady(this);
		}
	}

	/**
	 * Notifies UI after a frame render
	 * @param scale scale value
	 * @param centerX pivot x
	 * @param centerY pivot y
	 */
	public final void notifyZoomChanged(float scale, float centerX, float centerY)
	{
		for (FrameListener listener : (List<FrameListener>) listeners.instancesOf(FrameListener.class))
		{
			listener.onFrameDone(scale, centerX, centerY);
		}
	}

	/**
	 * Checks whether the content is loaded
	 * @return loaded state
	 */
	public final boolean isContentLoaded() 
	{
		synchronized (contentLock) 
		{
			return contentLoaded;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		
		// Identity is filePath plus documentId, not the thumbnail URL that obtain() caches by.
		result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
		result = prime * result + ((documentId == null) ? 0 : documentId.hashCode());
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DocumentPage other = (DocumentPage) obj;
		if (filePath == null) {
			if (other.filePath != null) return false;
		} else if (!filePath.equals(other.filePath)) return false;
		if (documentId == null) {
			if (other.documentId != null) return false;
		} else if (!documentId.equals(other.documentId)) return false;
		return true;
	}

	/**
	 * Returns the page text path
	 *
	 * @return page text path
	 */
	public final String getPageTextPath()
	{
		return pageSet.getTitle();
	}

	/**
	 * Checks the bookmarks flag of the issue data
	 *
	 * @return true if set
	 */
	public final boolean hasBookmarks()
	{
		return pageSet.isFree();
	}

	/**
	 * Checks if the current layout uses right-to-left
	 *
	 * @return true if the readingDirection is set to right-to-left
	 */
	public final boolean isRightToLeft()
	{
		return pageSet.isLocked();
	}

	/**
	 * Returns stored rotation
	 *
	 * @return rotation
	 */
	public final int getRotation()
	{
		return rotation;
	}

	/**
	 * Sets stored rotation
	 *
	 * @param newRotation new rotation
	 */
	public final void setRotation(int newRotation)
	{
		this.rotation = newRotation;
	}

	/**
	 * Checks existence of annotations
	 *
	 * @return true if any are supported
	 */
	public final boolean hasAnnotations()
	{
		return pageSet.isPdf();
	}

	public final MetaItem findPageByKey(String pageKey)
	{
		return pageSet.getMetaItem(pageKey);
	}

	public final void linkNeighbors(ArrayList result)
	{
		// Only the second element becomes previousPage and the third nextPage; all others are
		// ignored.
		final int mPages = 2;
		final int mArticles = 3;
		int state = 0;
		for (DocumentPage page : (ArrayList<DocumentPage>) result)
		{
			state++;
			switch (state)
			{
				case mPages:
				{
					previousPage = page;
					break;
				}
				case mArticles:
				{
					nextPage = page;
					break;
				}
			}
		}

		try
		{
			// Orders the two by metadata date so previousPage is the earlier one. A missing page
			// or date leaves them as they are.
			if (previousPage.metadata.getDate().after(nextPage.metadata.getDate()))
			{
				DocumentPage tempPage = previousPage;
				previousPage = nextPage;
				nextPage = tempPage;
			}
		} catch (NullPointerException e)
		{
			// Do nothing..
		}

	}

	/**
	 * @return timestamp
	 * @see #timestamp
	 */
	public final long getTimestamp() 
	{
		return timestamp;
	}

	/**
	 * @param timestamp timestamp
	 * @see #timestamp
	 */
	public final void setTimestamp(long timestamp) 
	{
		this.timestamp = timestamp;
	}

	/**
	 * Returns a flag set on the first page in the collection
	 *
	 * @param index page number
	 * @return true if current index is first page
	 */
	public static boolean isFirstIndex(int index)
	{
		return index == 0;
	}

	/**
	 * Checks whether the thumbnails needed for the page (and its pair in two-page mode) are cached;
	 * the first and last spreads need no pair
	 * @param index page index
	 * @return true if the move can happen
	 */
	public final boolean canMoveFrom(int index)
	{
		boolean result = false;

		boolean rightToLeft = pageSet.isLocked();

		boolean twoUp = viewState.isDoublePage();

		// The pair is the previous index when isLocked() is set, otherwise the next one.
		int pairIndex = rightToLeft ? index - 1 : index + 1;
		int coverCheckIndex = rightToLeft ? index : pairIndex;
		int endCheckIndex = rightToLeft ? pairIndex : index;

		int nf = getLastPageIndex();

		// In left-to-right order the first spread is the one whose pair index is 1. When
		// isLocked() is set it is the page itself at 1.
		boolean isFirstSpread = coverCheckIndex == 1;
		boolean isLastSpread;
		if (twoUp)
		{
			// In two-page mode the last spread ends at the last index rounded down to even.
			// Example: 31 gives 30.
			isLastSpread = endCheckIndex == nf / 2 * 2;
		}
		else
		{
			isLastSpread = endCheckIndex == nf;
		}

		boolean pageCached = ResourcePaths.isCached(this, ThumbnailRef.of(index));
		boolean pairCached = twoUp ? ResourcePaths.isCached(this, ThumbnailRef.of(pairIndex)) : false;

		// The page thumbnail may be missing on the first spread (LTR) or last spread (locked). The
		// pair may be missing in single mode or on the other end spread.
		if ((pageCached || (twoUp && (!rightToLeft ? isFirstSpread : isLastSpread)))
				&& (pairCached || !twoUp || (!rightToLeft ? isLastSpread : isFirstSpread)))
		{
			result = true;
		}

		return result;
	}

	/**
	 * Returns the downloaded flag of the issue metadata
	 * @return true if set
	 */
	public final boolean isRestricted()
	{
		return metadata.isDownloaded();
	}

	/**
	 * Returns free storage left after the remaining download
	 * @return size differential
	 */
	public final long getSpaceLeftAfterDownload()
	{
		// Free storage minus the bytes still to fetch. Example: 500 free, total 200, cached 150
		// gives 450.
		long totalBytes = this.totalSize;
		long cachedBytes = ResourcePaths.getCacheSize(this);
		return StorageUtils.getFreeBytes() - (totalBytes - cachedBytes);
	}

	/**
	 * Sets the request time
	 * @param value timestamp
	 * @see #reset()
	 */
	public final void setRequestTime(long value)
	{
		requestTime = value;
	}

	/**
	 * Updates the pending delay
	 * @param value pending delay
	 * @see #isDelayed()
	 */
	public final void setPendingDelay(long value)
	{
		pendingDelay = value;
	}

	/**
	 * Checks whether the directory value exceeds the pending delay and request time
	 * @return true if ready and exceeded
	 * @see #setPendingDelay(long)
	 * @see #reset()
	*/
	public final boolean isDelayed()
	{
		// Example: directory size 5000, delay 1000, request time 3000 gives 1000 > 0, so true. It
		// is always false before issue data and view state are set.
		return isReadyToRender() &&
				(ResourcePaths.getDirectorySize(this) - pendingDelay - requestTime > 0);
	}

	/**
	 * Checks if two document pages represent the same document
	 * @param a document a
	 * @param b document b
	 * @return true if both are present and have equal ids
	 */
	public static boolean isSameDocument(DocumentPage a, DocumentPage b)
	{
		// A null on either side gives false.
		return (a != null && b != null) && new ResourceId(a).equals(new ResourceId(b));
	}
	
	public final int getDownloadStatus()
	{
		 return this.downloadStatus;
	}
	
	/**
	 * Checks the queue status and returns a representative DL status
	 */
	public final void checkAndSetDownloadStatus()
	{
	  // Does nothing until the total size is known and positive.
	  if (totalSize > 0)
	  {
		  //Keep track of current value before it's updated
		  int currentStatus = downloadStatus;
		  
		  //Get reference to the service
		  ServiceClient manager = LibraryManager.getInstance();
	
		  //Check different download conditions
		  boolean isDownloadSuccess = manager.isDownloadSucceeded(this.documentId, this.filePath);
		  // Precedence: no bytes gives 1, service success gives 4, queued or pending gives 3, then
		  // the checks below.
		  boolean isQueued = manager.isQueued(this.documentId, this.filePath);
		  boolean isPending = manager.isPending(this.documentId, this.filePath);
		  
		  String messg = "checkAndSetDownloadStatus() for '" + getDisplayName() + "', current status = " + downloadStatus;
	
		  if (downloadedBytes <= 0)
		  {
	          downloadStatus = 1;
		  }
		  else if (isDownloadSuccess)
		  {
	          downloadStatus = 4;
		  }
		  else if (isQueued || isPending)
		  {
	          downloadStatus = 3;
		  }
		  else if(downloadStatus != 5)
		  {
			  // Once 5 is set it stays at this level. Otherwise a download verdict gives 5, cached
			  // files give 3, a request gives 2, and anything else keeps the old value.
			  if(shouldDownload())
			  { 
				  downloadStatus = 5;
			  }
			  else if (cachedPageCount > 0)
	          { //Last check
	              downloadStatus = 3;
	          }
			  else if (downloadRequested)
	          { //Last check
	        	  downloadStatus = 2;
	          }
		  }
		  
		  //Set the download requested flag
		  if(downloadStatus >= 2)
		  {
			  // The requested flag is derived from the status, so it matches the constructor rule
			  // of status 2 or above.
			  downloadRequested = true;
		  }
		  else
		  {
			  downloadRequested = false;
		  }
		  
		  //Report the status change
		  if(currentStatus != downloadStatus && sourceUrl == null)
			  ((LibraryManager) manager).updateIssueStatus(this, downloadStatus);
		  
		  messg = "checkAndSetDownloadStatus() for '" + getDisplayName() + "', new status = " + downloadStatus;
	  }	  
	}
	
	/**
	 * Helper method to get the DL status and check if the issue is downloaded.
	 * @return boolean true if the download status is 5,
	 * 					false if status is any other value
	 */
	public final boolean isDownloaded()
	{
		// Only status 5 counts as downloaded; status 4 does not.
		return (downloadStatus == 5) ? true : false;
	}

}
