/*
 * Builds the Explore screen: a strip of category thumbnails plus a horizontal scroller of the
 * current section's featured excerpts. onResume registers with the DownloadManager, shows a
 * progress dialog and loads issues. onIssuesLoaded clears and rebuilds both views, dismisses the
 * dialog and starts auto refresh, and onProgressChanged keeps the scroller on the manager's page
 * index. onPause unregisters and stops refresh, while onStop and onDestroy recycle bitmaps. A
 * category tap reaches startCategoryTransition, where the static isNavigating flag lets only one
 * transition run until the next onCreate or onResume.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ignition.support.b.a.a;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.ManagerListener;
import com.calnovo.samsung.android.download.Section;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.explore.ExploreFeatureScrollView;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Activity loads the contents for th Explore section.
 * Explore == Free.
 * This displays the list of categories, click on an category, see the free issues
 * under that category.
 *
 */
public class ExploreActivity extends BaseActivity implements ManagerListener, Marker {

	private LayoutInflater inflater;
	private DownloadManager contentManager;
	private Context context;
	private a imageLoader;
	private BottomToolbarLayout bottomToolbar;

	/**
	 * Static and cleared after the first offline dialog or a network error, so later instances in
	 * the process skip the offline dialog.
	 */
	private static boolean showNoConnectionDialog = true;

	protected Boolean pausedFlag = false;

	@SuppressWarnings("unused")
	private static String TAG = ExploreActivity.class.getSimpleName();

	private final View.OnClickListener mClickListener = new ExploreNavClickListener(this);
	/**
	 * Static guard against starting a second category transition; it is reset in onCreate and
	 * onResume.
	 */
	private static boolean isNavigating = false;

	/**
	 * Overrides Activity#onCreate(Bundle).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Also called again in onResume, before super.onResume.
		setInExploreSection();

		super.onCreate(savedInstanceState);

		imageLoader = new a(this);

		context = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setTitle(getString(R.string.explore));

		setContentView(R.layout.explore);
		isNavigating = false;
		contentManager = DownloadManager.getInstance();
		contentManager.register(this);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later the home-as-up arrow is turned off, except on devices below
			// the minimum spec.
			if (!DeviceInfo.isBelowMinimumSpec()) {
				this.getActionBar().setDisplayHomeAsUpEnabled(false);
			}
		}

		// Show No Connection Dialog
		final NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		// There is no connection when no network is active or the active one is not connected.
		if (showNoConnectionDialog && ((networkInfo == null) || !networkInfo.isConnected())) {
			final DialogFactory dfactory = new DialogFactory(this);
			dfactory.buildNoConnectivityDialog().showIn(this);
			showNoConnectionDialog = false;
		}

		// Below-spec devices in portrait on Honeycomb or later get an empty title.
		if (DeviceInfo.isBelowMinimumSpec() && !Navigator.isLandscape(this)
				&& android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setTitle("");			
		} else {
			final String title = getString(R.string.explore_free_articles);
			setTitle(title);
		}

		final ViewStub stub2 = (ViewStub) findViewById(R.id.stub_explore_bottom_toolbar);

		if (stub2 != null) {
			// Only below Honeycomb is the bottom toolbar inflated; it starts hidden, and the menu
			// key toggles it in onKeyDown.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				bottomToolbar  = (BottomToolbarLayout) stub2.inflate();
				bottomToolbar.setVisibility(View.GONE);
				bottomToolbar.setOnClickListener(mClickListener);
				bottomToolbar.findViewById(R.id.library_button).setOnClickListener(mClickListener);
				bottomToolbar.findViewById(R.id.shop_button).setOnClickListener(mClickListener);
				bottomToolbar.findViewById(R.id.more_button).setOnClickListener(mClickListener);
			}
		}

		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stops the auto refresh, removes the listener and releases the views,
	 * whose images otherwise hold memory until they are recycled.
	 */
	@Override
	protected void onDestroy() {
		// Refresh stops before teardown, so no progress callback arrives while the views are being
		// cleared.
		contentManager.stopAutoRefresh();
		super.onDestroy();
		contentManager.unregister(this);

		clearExploreContent();

		// release the featured excerpts ScrollView
		final ExploreFeatureScrollView scrollView = (ExploreFeatureScrollView) findViewById(R.id.featured_excerpts);
		if (scrollView != null) {
			scrollView.reset();
		}
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (ActionBarCompat.isActionBarAvailable()) {
			loadStandardMenu(menu);

			// Change UI of exploreMenu since we're currently on that screen.
			menu.findItem(R.id.explore).setIcon(R.drawable.btn_explore_active);
			menu.findItem(R.id.explore).setEnabled(false);

			final ActionBarWrapper actionBar = ActionBarCompat.wrapActionBar(this);
			if (actionBar != null) {

				actionBar.setDisplayHomeAsUp(false);
			}

			return super.onCreateOptionsMenu(menu);
		}
		return false;
	}

	/**
	 * Starts loading issues, showing the progress indicator, etc.
	 */
	@Override
	protected void onResume() {
		setInExploreSection();
		contentManager.register(this);
		// The progress dialog opened here is dismissed at the end of onIssuesLoaded or in onLoadFailed.
		showActivityProgressDialog();
		System.gc();

		super.onResume();

		contentManager.loadIssues();
		isNavigating = false;
	}

	/**
	 * Cancels the download manager's requests for this activity and stops the
	 * auto refresh.
	 */
	@Override
	protected void onPause() {
		contentManager.unregisterAll(getClass());
		contentManager.stopAutoRefresh();

		super.onPause();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Bitmaps are freed whenever the screen is hidden; onResume reloads and rebuilds the
		// content.
		clearExploreContent();
	}

	@Override
	public final void onIssuesLoaded(ArrayList issues) {

		// Clearing first means a repeated load replaces the thumbnails instead of adding
		// duplicates.
		clearExploreContent();

		if ((issues != null) && (issues.size() != 0)) {
			contentManager.setCurrentSection(new Section((Section) issues.get(0)));
		}
		contentManager.setIssues(issues);

		final LinearLayout categoryContainer = (LinearLayout) findViewById(R.id.explore_categories_content);

		int cnt = 0;
		final ArrayList<Section> issueList = contentManager.getIssues();
		if (issueList != null) {
			boolean isLandscape = Navigator.isLandscape(this);
			for (final Section section : issueList) {

				View separator = null;
				// Separators appear only below Honeycomb and before every thumbnail except the
				// first; 3 sections give 2 separators. Landscape uses a 2 px horizontal rule
				// across the width, portrait a 3 px vertical rule.
				if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
						&& (cnt > 0)) {
					separator = new View(this);
					ViewGroup.LayoutParams params;
					if (isLandscape) {
						separator.setBackgroundResource(R.drawable.pop_up_hr);
						params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
					} else {
						separator.setBackgroundResource(R.drawable.bottom_bar_vertical_rule);
						params = new ViewGroup.LayoutParams(3, ViewGroup.LayoutParams.MATCH_PARENT);
					}
					separator.setLayoutParams(params);
					categoryContainer.addView(separator);
				}

				++cnt;

				// With a null parent the inflated root's layout attributes are not applied.
				final View categoryThumb = inflater.inflate(R.layout.explore_category_thumbnail, null);

				// tag the views
				categoryThumb.setTag(section);

				// add the category-views to the main content frame
				categoryContainer.addView(categoryThumb);

				// set the thumbnail
				final ImageView coverView = (ImageView) categoryThumb.findViewById(R.id.explore_thumbnail_issue_cover);
				// A section whose layout has no cover gets no image request.
				if (section.getLayout().getCover() != null) {
					imageLoader.a(section.getLayout().getCover().getPath(), coverView);
				}

				final Animation fadeSet = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				// The drawing cache is enabled so recycleViewBitmaps can later fetch and recycle a
				// bitmap from it.
				coverView.setDrawingCacheEnabled(true);
				if (section.getLayout().getCover() != null) {
					final String tiimpValue = section.getLayout().getCover().getPath();
					try {
						final String s = "ExploreActivityThumb: " + tiimpValue;

						final ImageLoadRunnable imageloadRun = new ImageLoadRunnable(tiimpValue, coverView, fadeSet);
						// The load runs on the content manager's executor. A rejected task is
						// ignored, so that thumbnail simply has no load.
						contentManager.getExecutor().execute(imageloadRun);
					} catch (final RejectedExecutionException ex) {
					}
				}

				final TextView categoryName = (TextView) categoryThumb.findViewById(R.id.explore_category_title);
				categoryName.setText(section.getDescription());

				// Each thumbnail gets its own listener; the section is reachable through the
				// view's tag.
				categoryThumb.setOnClickListener(new CategoryClickListener(this));
			}
		}

		final ExploreFeatureScrollView scrollView = (ExploreFeatureScrollView) findViewById(R.id.featured_excerpts);
		final int scrollViewWidth = scrollView.getWidth();
		final int scrollViewHeight = scrollView.getHeight();

		final String message = "populateLandingView() scrollViewWidth = " + scrollViewWidth + ", scrollViewHeight = "
				+ scrollViewHeight;
		final Section currentSection = contentManager.getCurrentSection();
		if (currentSection != null) {
			// The current section is reselected at the stored index, and the scroller then scrolls
			// there without animation.
			contentManager.selectSection(currentSection, contentManager.getSelectedIndex());
			final ArrayList articles = currentSection.getPages();
			if (articles != null) {
				int articleCount = 0;
				for (final Article article : (ArrayList<Article>) articles) {
					// Excerpts are added with consecutive indices from 0, which scrollToExcerpt
					// uses.
					scrollView.addExcerpt(article, articleCount);
					++articleCount;
				}

			}
		}
		scrollView.scrollToExcerpt(contentManager.getSelectedIndex(), false);

		dismissActivityProgressDialog();
		findViewById(R.id.featured_excerpts).setVisibility(View.VISIBLE);
		// Auto refresh starts only after a successful load; onLoadFailed never starts it.
		contentManager.startAutoRefresh();
	}

	/**
	 * Walks the view tree depth first. Each image view's drawable is cleared before its
	 * drawing-cache bitmap is recycled, so the view never draws a recycled bitmap.
	 */
	private void recycleViewBitmaps(View view) {
		if (view instanceof ImageView) {
			final ImageView imageView = (ImageView) view;

			final Bitmap bmap = imageView.getDrawingCache();
			imageView.setImageBitmap(null);

			if (bmap != null) {
				bmap.recycle();
			}
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleViewBitmaps(group.getChildAt(i));
			}
		}
	}

	/**
	 * Remove all the views and call the GC, to clear the view bitmaps, which
	 * otherwise cause a memory leak
	 */
	private void clearExploreContent() {
		final ViewGroup categoriesLayout = (ViewGroup) findViewById(R.id.explore_categories_content);
		recycleViewBitmaps(categoriesLayout);
		// The views are removed only after their bitmaps are recycled, while the walk can still
		// reach them.
		categoriesLayout.removeAllViews();

		final ExploreFeatureScrollView scrollView = (ExploreFeatureScrollView) findViewById(R.id.featured_excerpts);
		recycleViewBitmaps(scrollView);
		scrollView.clear();

		System.gc();
	}

	/**
	 * Animates the slider and scrollView horizontally and vertically to
	 * display the category-content.
	 */
	protected final void startCategoryTransition(Section section) {

		// Refresh stops even when a transition is already running and this call returns early.
		contentManager.stopAutoRefresh();
		if (!isNavigating) {
			isNavigating = true;
		} else {
			return;
		}

		// set the section in the DownloadManager so we'll have it
		// on entering the ExploreCategory Activity:

		synchronized (contentManager) {
			// The section is selected at index 0 while holding the manager's lock.
			contentManager.selectSection(section, 0);
		}

		// if device is lower than Honeycomb, transition to Explore category
		// otherwise, animate the horizontal scrollview
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Below Honeycomb the activity navigates directly, with no animation.
			goExploreCategory();
			return;
		}
		// load an animator
		final Animation fadeOutTop = AnimationUtils.loadAnimation(this, R.anim.fade_out_500ms);
		Animation fadeOutSlider;

		boolean isLandscape = Navigator.isLandscape(this);

		// In landscape the slider slides out to the left; in portrait it slides out to the bottom.
		if (isLandscape) {
			fadeOutSlider = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_600ms);
		} else {
			fadeOutSlider = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_600ms);

		}

		final View scroller = findViewById(R.id.featured_excerpts);

		final ViewGroup slider = (ViewGroup) findViewById(R.id.thumb_slider);

		// The listeners receive the scroller and slider views, and the landscape flag goes to the
		// slider's listener.
		fadeOutSlider.setAnimationListener(new ExploreAnimationListener(this, scroller, isLandscape, slider));

		fadeOutTop.setAnimationListener(new ExploreFadeOutListener(this, scroller));

		// set the slider view animated
		scroller.startAnimation(fadeOutTop);
		// Both animations start together: 500 ms for the scroller fade, 600 ms for the slider.
		slider.startAnimation(fadeOutSlider);

	}

	@Override
	public final void onLoadFailed() {
		final DialogFactory dfactory = new DialogFactory(this);
		// After a failed load the offline dialog is suppressed for the rest of the process, and
		// auto refresh stays off.
		dismissActivityProgressDialog();
		dfactory.buildNetworkErrorDialog().showIn(this);
		showNoConnectionDialog = false;

	}

	@Override
	public final void onVersionNotSupported() {

	}

	@Override
	public final void onSystemUnavailable() {

	}

	@Override
	public final void onSectionLoaded(Section section) {

	}

	/**
	 * Fetches the index of the article from the download manager, gets the
	 * article view for that index from the scrollView, then scrolls
	 * horizontally until that view is in focus.
	 *
	 * @param animate
	 *            whether or not to animate the scroll
	 */
	@Override
	public final void onProgressChanged(boolean animate) {
		final ExploreFeatureScrollView scrollView = (ExploreFeatureScrollView) findViewById(R.id.featured_excerpts);
		// Scroll requests are ignored while the activity is paused or finishing and while the
		// scroller is missing or hidden.
		if (isPaused() || isFinishing() || (scrollView == null) || !scrollView.isShown()) {
			return;
		}
		// get the location we want to scroll to
		final int currentExcerptIndex = contentManager.getPageIndex();

		// get the width of the scrollView
		final int scrollViewWidth = scrollView.getWidth();
		final String message = "onScrollToFeaturedExcerpt(), currentExcerptIndex = " + currentExcerptIndex
				+ ", scrollViewWidth = " + scrollViewWidth;
		scrollView.scrollToExcerpt(currentExcerptIndex, animate);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent restarts the activity with that intent instead of updating the running one.
		finish();
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU)) {
			// The menu key toggles the bottom toolbar only where it was inflated; otherwise the
			// default handling runs.
			if (bottomToolbar != null) {
				bottomToolbar.toggle();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
