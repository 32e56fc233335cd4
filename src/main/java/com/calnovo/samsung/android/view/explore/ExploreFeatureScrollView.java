/*
 * Horizontal pager of featured article excerpts. addExcerpt inflates one page per Article into an
 * inner LinearLayout and records its wallpaper URL, so child index, URL index and page number stay
 * aligned. scrollToExcerpt jumps to a page in steps of the view width and loads wallpapers for
 * that page and the next one, wrapping to the first. It also clears the previous page's image.
 * Touch events are refused, so the page changes only through scrollToExcerpt. A tap goes through
 * FeatureClickListener, which sets pendingExcerpt; when the article's XML must be downloaded
 * first, onResult opens it once the downloaded path matches.
 */
package com.calnovo.samsung.android.view.explore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.ResultListener;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.ExploreActivity;
import com.calnovo.samsung.android.view.ImageLoadRunnable;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class ExploreFeatureScrollView extends HorizontalScrollView implements ResultListener {

	static final String tag = ExploreFeatureScrollView.class.getSimpleName();
	/**
	 * The article tapped last. It is cleared after onResult opens it, or by reset.
	 */
	Article pendingExcerpt;// package access for FeatureClickListener
	/**
	 * One wallpaper URL per added excerpt, in insertion order; the entry is null for an excerpt
	 * that has no wallpaper.
	 */
	private ArrayList wallpaperUrls;
	private LinearLayout featureContainer;
	private com.github.ignition.support.b.a.a imageLoader;

	public ExploreFeatureScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ExploreFeatureScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(final Context context) {
		this.featureContainer = new LinearLayout(context);
		// -1 is MATCH_PARENT for both width and height.
		this.addView(this.featureContainer, new LinearLayout.LayoutParams(-1, -1));
		this.wallpaperUrls = new ArrayList();
		this.imageLoader = new com.github.ignition.support.b.a.a(this.getContext());
	}

	/*
	 * Touch scrolling is disabled; scrolling happens through scrollToExcerpt()
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		return false;
	}

	public final void clear() {
		if (this.featureContainer != null) {
			this.featureContainer.removeAllViews();
		}
		// The container is null after reset(), but the URL list is still emptied, so the next
		// addExcerpt starts again at index 0.
		this.wallpaperUrls.clear();
	}

	/**
	 * Shows the spinner again and drops the page's image and tag. Returns false when no child
	 * exists at that index.
	 */
	private boolean resetExcerpt(final int index) {
		final View excerpt = this.featureContainer.getChildAt(index);
		if (excerpt == null) {
			return false;
		}
		final ImageView wallpreview = (ImageView)excerpt.findViewById(R.id.featured_excerpt_wallpaper);
		final View progress = excerpt.findViewById(R.id.download_spinner);
		progress.setVisibility(View.VISIBLE);
		wallpreview.setTag(null);
		wallpreview.setImageBitmap(null);
		return true;
	}

	/**
	 * Starts loading one page's wallpaper and returns whether a page was found. Example: with 4
	 * pages, index 7 falls back to 0. Two loads start for the same URL, both tagged with the
	 * current session id: one through imageLoader.a with a WallpaperLoadHandler, and one as an
	 * ImageLoadRunnable on the DownloadManager executor.
	 */
	private boolean loadWallpaper(int index) {
		boolean result = false;

		final StringBuilder msg = new StringBuilder();
		msg.append("Loading wallpaper for index=").append(index).append(" total url=").append(this.wallpaperUrls.size());

		if (this.wallpaperUrls.size() > 0) {
			// an out-of-range index falls back to the first excerpt
			if (this.featureContainer.getChildCount() > 0 && (index < 0 || index >= this.featureContainer.getChildCount())) {
				index = 0;
			}
			final View excerpt = this.featureContainer.getChildAt(index);
			if (excerpt != null) {
				final ImageView wallpreview = (ImageView)excerpt.findViewById(R.id.featured_excerpt_wallpaper);
				final View progress = excerpt.findViewById(R.id.download_spinner);
				this.imageLoader.a(((String)this.wallpaperUrls.get(index)), wallpreview, new WallpaperLoadHandler(this,
						wallpreview, (String)this.wallpaperUrls.get(index), progress, index, DownloadManager.getInstance()
								.getSessionId()));
				final ImageLoadRunnable imageLoadRunnable = new ImageLoadRunnable((String)this.wallpaperUrls.get(index),
						wallpreview, progress, index, DownloadManager.getInstance().getSessionId());
				DownloadManager.getInstance().getExecutor().execute(imageLoadRunnable);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Example with 5 pages and index 4: page 4 loads, then page 0 as the wrapped next page, page 3
	 * is reset, and the view scrolls to 4 × width. With index 0 the reset page is the last one, 4.
	 * With two or fewer pages nothing is reset, because the previous page would be the next page
	 * just loaded.
	 */
	public final void scrollToExcerpt(final int index, final boolean smooth) {
		// With no pages, or when the page can't be found, nothing is loaded and no scroll happens.
		if (this.featureContainer.getChildCount() <= 0 || !this.loadWallpaper(index)) {
			return;
		}
		if (index == this.wallpaperUrls.size() - 1) {
			this.loadWallpaper(0);
		} else {
			this.loadWallpaper(index + 1);
		}
		if (this.wallpaperUrls.size() > 2) {
			if (index > 0) {
				this.resetExcerpt(index - 1);
			} else {
				this.resetExcerpt(this.wallpaperUrls.size() - 1);
			}
		}
		if (smooth) {
			// Each page was given this view's width when it was added, so page n starts at x = n ×
			// width.
			this.smoothScrollTo(this.getWidth() * index, 0);
		} else {
			this.scrollTo(this.getWidth() * index, 0);
		}
	}

	/**
	 * Each page takes this view's current width and height, which are 0 before layout. In
	 * landscape the article's thumbnail path is used as the wallpaper, otherwise its preview path.
	 */
	public final void addExcerpt(final Article article, final int index) {
		final Context ctx = this.getContext();
		// Inflated without a parent, so layout params are set explicitly below.
		View excerpt = LayoutInflater.from(ctx).inflate(R.layout.explore_featured_excerpt, null);
		excerpt.setTag(article);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.getWidth(), this.getHeight());
		excerpt.setLayoutParams(lp);
		featureContainer.addView(excerpt);
		final ImageView img_wallpaper = (ImageView)excerpt.findViewById(R.id.featured_excerpt_wallpaper);
		img_wallpaper.setDrawingCacheEnabled(false);
		lp = new RelativeLayout.LayoutParams(-1, -1);
		img_wallpaper.setLayoutParams(lp);
		img_wallpaper.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
		String wallpaper = null;
		// A null anywhere in the getLayout chain throws NullPointerException, which is caught
		// below.
		try {
			if (Navigator.isLandscape(ctx)) {
				wallpaper = article.getLayout().getThumbnail().getPath();
			} else {
				wallpaper = article.getLayout().getPreview().getPath();
			}
			// An excerpt without a wallpaper stays in the container with a null URL, so child, URL
			// and page indices match, but it gets no texts and no click listener.
			this.wallpaperUrls.add(wallpaper);
		} catch (final NullPointerException e) {
			// no wallpaper defined for this excerpt
			this.wallpaperUrls.add(null);
			return;
		}
		try {

			final ImageView wallpreview = img_wallpaper;
			final View progress = excerpt.findViewById(R.id.download_spinner);
			// Only the first three pages (indices 0 to 2) start loading here; later pages load
			// when scrollToExcerpt reaches them.
			if (index < 3) {
				this.imageLoader.a(wallpaper, wallpreview, new WallpaperLoadHandler(this, wallpreview, wallpaper, progress,
						index, DownloadManager.getInstance().getSessionId()));
			}
		} catch (final RejectedExecutionException e) {
		}

		// set texts
		((TextView)excerpt.findViewById(R.id.featured_excerpt_issue_title)).setText(article.getMeta().getCode() + " | "
				+ article.getMeta().getInfo().getSummary());
		((TextView)excerpt.findViewById(R.id.featured_excerpt_article_title)).setText(article.getTitle());
		// click listener
		excerpt.setOnClickListener(new FeatureClickListener(this));
	}

	/**
	 * Stops auto refresh, then reads the article id as a 1-based number and stores it 0-based; for
	 * example, id "3" selects index 2. A non-numeric id throws NumberFormatException from
	 * parseInt.
	 */
	final void openExcerpt(final Article article) {
		final DownloadManager download = DownloadManager.getInstance();
		download.stopAutoRefresh();
		final int index = Integer.parseInt(article.getId());
		download.setSelectedIndex(index - 1);
		Navigator.openItem(this.getContext(), article);
	}

	/**
	 * Intercept the results of the download and open the pending excerpt once its xml has been downloaded
	 * successfully.
	 */
	@Override
	public final void onResult(final boolean success, final String path) {
		final StringBuilder msg = new StringBuilder();
		msg.append("onExcerptDataReaday(isSuccess = ").append(success).append(", localPath=").append(path).append(")");

		// Unregisters itself and hides the progress dialog on every result, whether or not it
		// succeeded.
		DownloadManager.getInstance().unregister(this);
		((ExploreActivity)this.getContext()).dismissActivityProgressDialog();

		String fullPath = null;
		if (null != this.pendingExcerpt) {
			fullPath = this.pendingExcerpt.getFullPath();
		}
		// Opens only on success and when the downloaded path equals the pending excerpt's full
		// path, ignoring case. Otherwise auto refresh is started again and pendingExcerpt stays
		// set.
		if (success && null != fullPath && path.equalsIgnoreCase(fullPath)) {
			// open the item
			this.openExcerpt(this.pendingExcerpt);
			this.pendingExcerpt = null;
		} else {
			DownloadManager.getInstance().startAutoRefresh();
		}
	}

	/**
	 * Drops the pending article, empties URLs and pages, then releases and detaches the container;
	 * clear() still accepts the null container afterwards.
	 */
	public final void reset() {
		this.pendingExcerpt = null;
		this.clear();
		this.featureContainer = null;
		this.removeAllViews();
	}

}
