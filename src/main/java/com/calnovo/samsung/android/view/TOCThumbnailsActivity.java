/*
 * Shows an issue's pages as a grid of thumbnails in left and right pairs, mirrored within each row
 * for right-to-left issues. onCreate wires up the grid and the optional bottom toolbar. onStart
 * resolves the issue, measures the page aspect ratio from the first thumbnail and scales the
 * shared background bitmaps. It then attaches a content listener and queues message 1 on the
 * handler one second later. refreshVisibleThumbnails fills visible cells, cross-fades up to two
 * decoded thumbnails per pass and queues message 1 again when both slots were used; pages with no
 * thumbnail yet are sent for download and shown on the plain background. A fling cancels queued
 * refreshes, and onStop drops the listener, the issue and the static bitmaps.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.GridView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.CompletionListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.ContentListener;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

public class TOCThumbnailsActivity extends IssueReadBaseActivity implements AbsListView.OnScrollListener,
		CompletionListener,  ActionCallbacks {
	TOCThumbnailsAdapter adapter;

	private String issueId;
	private String pubId;

	LayoutInflater inflater;

	/**
	 * Grid view mode uses 4 columns in portrait and 8 in landscape; any other mode uses 2 and 4.
	 */
	final int columnsSmall = App.getViewMode().equalsIgnoreCase("Grid") ? 4 : 2;
	final int columnsLarge = App.getViewMode().equalsIgnoreCase("Grid") ? 8 : 4;
	private final int thumbnailSize = 40;

	/**
	 * One options object is shared by the bounds-only measurement in onStart and every thumbnail
	 * decode.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	GridView grid = null;
	/**
	 * Holds the cross-fade drawables picked up in one refresh pass; they are started and cleared
	 * at its end.
	 */
	private Drawable[] pendingDrawables = new Drawable[2];
	int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Static, so they outlive one instance; loadBackgrounds fills them and onStop sets them back
	 * to null.
	 */
	static Drawable leftBackground;
	static Drawable rightBackground;
	/**
	 * Height divided by width of page 1's thumbnail, or 1.5 when no size is known; set in onStart.
	 */
	static float pageAspectRatio;
	private static Bitmap leftBitmap;
	private static Bitmap rightBitmap;
	/**
	 * When true, the refresh after a fling runs at once; otherwise it waits 300 ms.
	 */
	boolean smoothScroll = true;
	ThumbnailMessageHandler scrollHandler = new ThumbnailMessageHandler();
	final Handler handler = new TocThumbnailsHandler(this);

	/**
	 * True while a thumbnail refresh message is queued; cleared by a refresh, on pause and when a
	 * fling starts.
	 */
	boolean pendingUpdate;
	BottomToolbarLayout toolbar;
	private ContentListener issueListener = new TocThumbnailsListener(this);
	private View.OnClickListener clickListener = new TocToolbarClickListener(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity but still passes the item to the base class and returns its
		// result.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toc_thumbnails);
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The launching intent must carry extras; issue_id, pub_id and current_page are read from
		// it without a null check.
		this.issueId = getIntent().getExtras().getString("issue_id");
		this.pubId = getIntent().getExtras().getString("pub_id");
		int currentPage = getIntent().getExtras().getInt("current_page");
		this.issue = LibraryManager.getInstance().getOrLoadLibrary().getIssue(new ResourceId(this.pubId, this.issueId));
		// An issue that is found but not yet ready to render ends the activity at once.
		if (this.issue != null && !this.issue.isReadyToRender()) {
			this.finish();
		} else {
			// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving thumbnail memory;
			// dithering softens the colour banding this causes.
			this.decodeOptions.inDither = true;
			this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			this.adapter = new TOCThumbnailsAdapter(this);
			GridView grid = this.grid = (GridView) findViewById(R.id.pages_grid);
			grid.setAdapter(this.adapter);
			grid.setOnItemClickListener(new TOCThumbnailsItemClickListener(this));
			grid.setOnScrollListener(this);
			grid.setOnTouchListener(new TocTouchListener(this));
			// Starts at the current_page extra, which is 0 when absent.
			grid.setSelection(currentPage);
			grid.setBackgroundColor(Color.rgb(63, 62, 62));
			if (Navigator.isLandscape(this)) {
				grid.setNumColumns(columnsLarge);
			} else {
				grid.setNumColumns(columnsSmall);
			}

			if (!ActionBarCompat.isActionBarAvailable()) {
				ViewStub toolbarStub = (ViewStub) findViewById(R.id.stub_toc_thumbnails_bottom_toolbar);
				toolbarStub.inflate();
				this.toolbar = (BottomToolbarLayout) findViewById(R.id.toc_thumbnails_bottom_toolbar);
				this.toolbar.setVisibility(View.GONE);
				this.toolbar.setHandler(this.handler);
				this.toolbar.setOnClickListener(this.clickListener);
				View library = findViewById(R.id.library_button);
				library.setOnClickListener(clickListener);
				View shop = findViewById(R.id.shop_button);
				shop.setOnClickListener(clickListener);
				View explore = findViewById(R.id.explore_button);
				explore.setOnClickListener(clickListener);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.scrollHandler.removeMessages(1);
		this.handler.removeMessages(1);
		this.pendingUpdate = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop sets the toolbar to null, so it is looked up again here; it stays null when the
		// stub was never inflated.
		if (this.toolbar == null) {
			this.toolbar = (BottomToolbarLayout) findViewById(R.id.toc_thumbnails_bottom_toolbar);
		}
		// onStop also drops the issue, so a restart resolves it again from the stored ids.
		if (this.issue == null) {
			this.issue = LibraryManager.getInstance().getOrLoadLibrary().getIssue(new ResourceId(this.pubId, this.issueId));
		}

		if (this.issue != null) {
			// A bounds-only decode of page 1's thumbnail fills outWidth and outHeight without
			// allocating pixels; for example 600 by 900 gives a ratio of 1.5.
			this.decodeOptions.inJustDecodeBounds = true;

			IssueBitmapLoader.loadThumbnail(this.issue, ThumbnailRef.of(1), this.decodeOptions);

			this.decodeOptions.inJustDecodeBounds = false;

			if (this.decodeOptions.outWidth > 0 && this.decodeOptions.outHeight > 0) {
				pageAspectRatio = (float) this.decodeOptions.outHeight / (float) this.decodeOptions.outWidth;
			} else {
				pageAspectRatio = 1.5f;
			}
			// Makes this activity the library manager's view listener, so onComplete is called
			// here; onStop clears it.
			LibraryManager.getInstance().setViewListener(this);
			// loadBackgrounds scales to the adapter's item size, so it runs after
			// updateLayoutParams; onConfigurationChanged keeps the same order.
			this.adapter.updateLayoutParams();
			loadBackgrounds();

			// onStop sets the listener to null, so it is rebuilt on each start before being
			// attached.
			if (this.issueListener == null) {
				this.issueListener = new TocThumbnailsListener(this);
			}
			this.issue.addListener(this.issueListener);

			// Older queued refreshes are removed first, so only one is pending, delivered one
			// second later.
			Message message = this.handler.obtainMessage(1, this);
			this.handler.removeMessages(1);
			this.pendingUpdate = true;
			this.handler.sendMessageDelayed(message, 1000);
		} else {
			this.finish();
		}
	}

	/**
	 * Scales both background resources to the current item size into the static bitmaps and wraps
	 * each in a centered drawable. If memory runs out, an out-of-memory dialog is shown.
	 */
	private void loadBackgrounds() {
		int width = this.adapter.getItemWidth();
		int height = this.adapter.getItemHeight();

		try{
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
					R.drawable.thumb_background_left);
			leftBitmap = bd.getBitmap();
			leftBitmap = Bitmap.createScaledBitmap(leftBitmap, width, height,
					true);

			bd = (BitmapDrawable) getResources().getDrawable(
					R.drawable.thumb_background_right);
			rightBitmap = bd.getBitmap();
			rightBitmap = Bitmap.createScaledBitmap(rightBitmap, width, height,
					true);	
		} catch ( OutOfMemoryError error){
			error.printStackTrace();
			DialogFactory dialogFactory = new DialogFactory( this );
			dialogFactory.buildOutOfMemoryDialogWithCode( this, issue ).showIn( this );
		}

		leftBackground = new BitmapCenteredDrawable(leftBitmap);
		rightBackground = new BitmapCenteredDrawable(rightBitmap);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.issue != null) {
			this.issue.removeListener(this.issueListener);
		}
		// Issue and listener are released here and rebuilt in onStart.
		this.issue = null;
		this.issueListener = null;
		LibraryManager.getInstance().setViewListener(null);
		if (this.toolbar != null) {
			this.toolbar.hide();
		}
		this.toolbar = null;
		this.clickListener = null;
		if (this.toolbar != null) {
			this.toolbar.hide();
		}
		// Clearing the static backgrounds lets their bitmaps be freed once the activity is no
		// longer visible.
		leftBackground = null;
		rightBackground = null;
		leftBitmap = null;
		rightBitmap = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshVisibleThumbnails(true);
		// Half an item's width and height is a point inside the first visible cell; for 120 by 180
		// items that is (60, 90). pointToPosition turns it into the position that is kept as the
		// selection across the column change.
		int x = this.adapter.getItemWidth() / 2;
		int y = this.adapter.getItemHeight() / 2;
		int currentPage = grid.pointToPosition(x, y);
		grid.setSelection(currentPage);
		this.adapter.updateLayoutParams();
		loadBackgrounds();
		boolean landscape = Navigator.isLandscape(this);
		Navigator.setScrollEnabled(this.issue, landscape);
		if (landscape) {
			this.grid.setNumColumns(this.columnsLarge);
		} else {
			this.grid.setNumColumns(this.columnsSmall);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LibraryManager.getInstance() != null) {
			LibraryManager.getInstance().removeListenersOfType(TOCThumbnailsActivity.class);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When a fling ends, one refresh is queued after 0 or 300 ms. When a fling starts, any
		// queued refresh is cancelled, so thumbnails are not decoded while flinging.
		if (this.scrollState == SCROLL_STATE_FLING && scrollState != SCROLL_STATE_FLING) {
			int delay = this.smoothScroll ? 0 : 300;
			ThumbnailMessageHandler handler = this.scrollHandler;
			Message message = handler.obtainMessage(1, this);
			handler.removeMessages(1);
			handler.sendMessageDelayed(message, delay);
			this.pendingUpdate = true;
		} else if (scrollState == SCROLL_STATE_FLING) {
			this.pendingUpdate = false;
			this.scrollHandler.removeMessages(1);
		}
		this.scrollState = scrollState;
	}

	// For right-to-left issues the position is mirrored within its row
	final int getPageIndex(int viewIndex) {
		int ret = viewIndex;
		if (this.issue != null && this.issue.isRightToLeft()) {
			int items = this.getColumnCount();
			if (items > 0) {
				int rows = viewIndex / items;
				// Example with 4 columns: view index 5 is in row 1, which holds 4 to 7, and 1*4*2
				// + 4 - 1 - 5 = 6; index 0 becomes 3.
				ret = rows * items * 2 + items - 1 - viewIndex;
			}
		}
		return ret;
	}

	/**
	 * In Grid mode the count is read from the grid itself; in other modes it follows the
	 * orientation.
	 */
	final int getColumnCount() {
		return App.getViewMode().equalsIgnoreCase("Grid") ? ((GridView) findViewById(R.id.pages_grid)).getNumColumns() : Navigator.isLandscape(this) ? columnsLarge
				: columnsSmall;
	}

	/**
	 * Rounds up to the next even number strictly above the last page index: 7 gives 8, and 8 gives
	 * 10.
	 */
	final int getRoundedPageCount() {
		int pages = issue.getLastPageIndex();
		return pages + 2 - pages % 2;
	}

	/**
	 * Only pages 1 to the last page index are decoded. With the image cache on and annotations
	 * present, the low-resolution image of the highlight at that index is used, with no fallback
	 * to the regular thumbnail. A bitmap wider than 1.5 times the item width is rescaled; for
	 * 100-pixel items, 151 pixels or more. Success returns a cross-fade over the side's
	 * background, and failure returns the plain background.
	 */
	final Drawable loadThumbnail(TocThumbnailHolder holder, int index, boolean left) {
		this.decodeOptions.outWidth = this.adapter.getItemWidth();
		this.decodeOptions.outHeight = this.adapter.getItemHeight();
		Bitmap bitmap = null;
		if (index > 0 && index <= issue.getLastPageIndex()) {
			if (App.isImageCacheEnabled() && this.issue.hasAnnotations()) {
				String highlighIndex = this.issue.getHighlightAt(index);
				Bitmap external = IssueBitmapLoader.loadLowResPng(this.issue, ExternalRef.of(highlighIndex), this.decodeOptions);
				bitmap = external;
			}
			boolean cached = App.isImageCacheEnabled() && issue.hasAnnotations();
			if (bitmap == null && !cached) {
				bitmap = IssueBitmapLoader.loadThumbnail(this.issue, ThumbnailRef.of(index), this.decodeOptions);
			}
		}
		Drawable ret = null;
		Bitmap background = left ? leftBitmap : rightBitmap;
		if (bitmap != null && background != null) {
			if (bitmap.getWidth() > this.adapter.getItemWidth() * 1.5f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, this.adapter.getItemWidth(), this.adapter.getItemHeight(), true);
			}
			CrossFadeDrawable temp = new CrossFadeDrawable(background, bitmap, left);
			ret = temp;
			// Cleared so partial refreshes skip this cell.
			holder.setCoverLoaded(false);
		} else {
			if (index > 0 && index <= this.issue.getLastPageIndex()) {
				// The thumbnail is requested for download, and the holder is flagged so the next
				// partial refresh tries it again.
				LibraryManager.getInstance().downloadResource(this.issue, ThumbnailRef.of(index));

				holder.setCoverLoaded(true);
			}
			ret = left ? leftBackground : rightBackground;
		}
		return ret;
	}

	/**
	 * With all set every visible cell is reloaded; otherwise only cells flagged for retry. Even
	 * positions use the left background. At most two decoded thumbnails are applied per pass, and
	 * plain-background fallbacks do not count toward that limit.
	 */
	final void refreshVisibleThumbnails(boolean all) {
		if (this.issue == null) {
			return;
		}

		this.pendingUpdate = false;

		GridView grid = this.grid;
		View child;
		int count = grid.getChildCount();

		boolean rtl = this.issue.isRightToLeft();
		int pages = getRoundedPageCount();
		int k = 0;

		for (int i = count - 1; i >= 0; --i) {
			child = grid.getChildAt(i);
			TocThumbnailHolder holder = (TocThumbnailHolder) child.getTag();
			if (holder.isCoverLoaded() || all) {
				int position = holder.getPosition();
				boolean left = position % 2 == 0;
				int index = getPageIndex(position);
				// Mirrored positions past the rounded page count are blanked. For example, with
				// last page 7 (rounded to 8) and 4 columns, position 8 maps to 11.
				if (rtl && index >= pages) {
					holder.getCoverView().setImageDrawable(null);
					holder.setCoverLoaded(false);
				} else {
					if (k < 2) {
						Drawable temp = loadThumbnail(holder, index, left);
						holder.getCoverView().setImageDrawable(temp);
						if(temp instanceof CrossFadeDrawable){
							this.pendingDrawables[k++] = temp;
						}
					}
				}
			}
		}

		// Starts a 400 ms cross-fade for each drawable collected in this pass and empties both
		// slots for the next.
		for ( int i = 0; i < 2; i++ ) {
			if (this.pendingDrawables[i] != null && this.pendingDrawables[i] instanceof CrossFadeDrawable) {
				((CrossFadeDrawable)this.pendingDrawables[i]).startTransition(400);
			}
			this.pendingDrawables[i] = null;
		}

		// Two thumbnails applied means more may be waiting, so message 1 is queued again at once.
		if ( k >= 2 ) {
			Message message = this.handler.obtainMessage(1, this);
			this.handler.removeMessages(1);
			this.pendingUpdate = true;
			this.handler.sendMessage(message);
		}

		grid.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && this.toolbar != null && keyCode == KeyEvent.KEYCODE_MENU) {
			this.toolbar.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onComplete() {
		// Library-manager completion queues message 1 on the UI-thread handler.
		this.handler.sendMessage(this.handler.obtainMessage(1, this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
