/*
 * Builds the dashboard from three asynchronous sources: the shop singleton (eventBus), the content
 * DownloadManager, and, for a logged-in user, the LibraryManager. Each source reports back through
 * the listener methods this activity implements, and each of those methods fills its own views.
 * onIssuesLoaded binds the issue strip, onProgressChanged animates it, onAttach picks the
 * entitlements content, and the publication and category callbacks fill the shop panels. The
 * content manager is registered in onCreate and unregistered in onDestroy. The shop bus is
 * registered in onResume and unregistered in onPause, and auto refresh follows the same resume and
 * pause pair.
 */
package com.calnovo.samsung.android.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.ManagerListener;
import com.calnovo.samsung.android.download.Section;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.IssueSortOrder;
import com.calnovo.samsung.android.library.IssueStateListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.shop.CategoryDetailListener;
import com.calnovo.samsung.android.shop.IssueListener;
import com.calnovo.samsung.android.shop.ShopInfo;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.util.ActivityNetworkUtil;
import com.calnovo.samsung.android.view.dashboard.AlertView;
import com.calnovo.samsung.android.view.dashboard.EntitlementsView;
import com.calnovo.samsung.android.view.dashboard.FeaturedMagazineView;
import com.calnovo.samsung.android.view.dashboard.InHouseOffersView;
import com.calnovo.samsung.android.view.dashboard.NewInExploreView;
import com.calnovo.samsung.android.view.dashboard.StaffPicksView;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Locale;

public class DashboardActivity extends BaseActivity implements ManagerListener, IssueStateListener, IssueListener,
		CategoryDetailListener {

	private static String TAG = DashboardActivity.class.getSimpleName();
	private DownloadManager contentManager;
	private com.calnovo.samsung.android.shop.DownloadManager eventBus;
	/**
	 * Static, so it survives recreation of the activity within the process; only the first
	 * onIssuesLoaded in the process forces the strip to page 0.
	 */
	private static boolean firstLoad = true;
	/**
	 * Static value returned by the last bindAnimated; onProgressChanged compares it with the page
	 * index and skips the animation when they match. The initial -1 never matches, because the
	 * index must be non-negative.
	 */
	private static int scrollAnimationId = -1;

	private IntroductionOverlay loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar exists only from Honeycomb on, so the version check must hold before the
		// bar is hidden in full-screen mode.
		if (ActivityNetworkUtil.isFullScreen(this) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().hide();
		}
		
		setContentView(R.layout.dashboard);

		AlertView alertView = (AlertView) findViewById(R.id.alertView);
		if (alertView != null) {
			// Without a session the welcome alert is shown. onAttach may later replace it with the
			// library-empty alert.
			if (SessionManager.getInstance().getCurrentSession() == null) {
				alertView.inflateLayout(R.layout.dashboard_alert_welcome);
			} else {
				alertView.inflateLayout(0);
			}
		}

		loader = new IntroductionOverlay(this);
		loader.show(false);

		// loadShop starts here, but its callbacks are only received after onResume registers this
		// activity on the bus.
		eventBus = com.calnovo.samsung.android.shop.DownloadManager.getInstance();
		eventBus.loadShop();
		contentManager = DownloadManager.getInstance();
		// Registration comes before loadIssues so the onIssuesLoaded callback reaches this
		// activity.
		contentManager.register(this);
		contentManager.loadIssues();

		// if we are logged in, show the latest and updated Issues (will be hidden if there are
		// none)
		boolean loggedIn = SessionManager.getInstance().getCurrentSession() != null;

		EntitlementsView view = (EntitlementsView) findViewById(R.id.entitlements);
		if (view != null) {
			// The entitlements strip starts transparent. onAttach sets alpha 1 only when new and
			// unread or latest issues exist. The delayed load is posted only for a logged-in user.
			view.setAlpha(0f);
			if (loggedIn) {
				LibraryManager.getInstance().register(this);
				// The load runs 500 ms later on the entitlements view's message queue.
				view.postDelayed(new DashboardLoadRunnable(this), 500);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false without an action bar means no options menu is shown.
		if (ActionBarCompat.isActionBarAvailable()) {
			loadStandardMenu(menu);
			return super.onCreateOptionsMenu(menu);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item is consumed and does nothing.
		case android.R.id.home:
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Pairs with the register and startAutoRefresh in onResume, so no shop callbacks or
		// refreshes arrive while the activity is in the background.
		eventBus.unregister(this);
		contentManager.stopAutoRefresh();

		System.gc();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		eventBus.register(this);
		contentManager.startAutoRefresh();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		InHouseOffersView view = (InHouseOffersView) findViewById(R.id.inHouseOffers);
		if (view != null) {
			// Called after super.onDestroy; the offers view still exists, because findViewById
			// reads the content view already set.
			view.release();
		}
		contentManager.unregister(this);
		// The library listener is removed whatever the session state at destroy time.
		LibraryManager.getInstance().unregister(this);
		System.gc();
	}

	@Override
	public final void onIssuesLoaded(ArrayList issues) {
		// A new Section copied from the first issue becomes current. A null or empty list leaves
		// the previous current section in place.
		if ((issues != null) && (issues.size() != 0)) {
			contentManager.setCurrentSection(new Section((Section) issues.get(0)));
		}
		contentManager.setIssues(issues);

		contentManager.setCurrentSection(contentManager.getCurrentSection());
		// The current section is selected at index 0 before the strip is bound.
		contentManager.selectSection(contentManager.getCurrentSection(), 0);

		final NewInExploreView scrollView = (NewInExploreView) findViewById(R.id.newInExplore);

		if (scrollView != null) {

			final int currentExcerptIndex = contentManager.getPageIndex();
			// On the first load in the process, or when no page index is set (-1), the strip binds
			// at 0 and the selected index is reset. Otherwise it resumes at the stored index; for
			// example, a page index of 3 rebinds the strip at page 3.
			if (firstLoad || currentExcerptIndex == -1) {
				scrollView.bindIssue(contentManager.getCurrentSection(), 0);
				contentManager.setSelectedIndex(0);
				firstLoad = false;
			} else {
				scrollView.bindIssue(contentManager.getCurrentSection(), contentManager.getPageIndex());
			}

		}
	}

	@Override
	public final void onSectionLoaded(Section section) {
	}

	/**
	 * Fetches the index of the article from the download manager, gets the article view for that
	 * index from the scroll view, then scrolls horizontally until that view is in focus.
	 *
	 * @param animate
	 *            whether or not to animate the scroll
	 */
	@Override
	public final void onProgressChanged(boolean animate) {
		// get the location we want to scroll to
		final int currentExcerptIndex = contentManager.getPageIndex();

		final NewInExploreView scrollView = (NewInExploreView) findViewById(R.id.newInExplore);

		// Animate only a visible, populated strip with a current section. The index must also be
		// non-negative and below the page count, which keeps get() in range.
		if ((scrollView != null) && (scrollView.getChildCount() != 0) && scrollView.isShown()
				&& (currentExcerptIndex >= 0)
				&& (currentExcerptIndex != scrollAnimationId) && contentManager.getCurrentSection() != null
				&& (currentExcerptIndex < contentManager.getCurrentSection().getPages().size())) {

			final int scrollViewWidth = scrollView.getWidth();
			String s = "onScrollToFeaturedExcerpt(), currentExcerptIndex = " + currentExcerptIndex + ", scrollViewWidth = "
					+ scrollViewWidth;
			// The 6000 argument is passed to bindAnimated unchanged.
			scrollAnimationId = scrollView.bindAnimated(
					(Article) (contentManager.getCurrentSection().getPages().get(currentExcerptIndex)), currentExcerptIndex, 6000);
		}
	}

	@Override
	public final void onAttach(IssueManager issueManager) {
		final InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
		final EntitlementsView view = (EntitlementsView) findViewById(R.id.entitlements);
		if (view != null) {
			// shown again if an earlier, empty library hid it
			view.setVisibility(View.VISIBLE);
			// do we have new and unread magazines ?
			ArrayList freeNew = new ArrayList();
			// The list comes from IssueSortOrder.NEW and is copied so its size can be checked. The
			// choice order is: new and unread, then the latest NOT_HIDDEN issues, then nothing.
			for (final Object i : issueManager.getIssuesSortedByDate(IssueSortOrder.NEW)) {
				freeNew.add(i);
			}
			if (freeNew.size() > 0) {
				// Alpha 1 undoes the transparency set in onCreate; the offers view is hidden to
				// make room.
				view.setAlpha(1);
				view.showEntitlements(R.string.new_and_unread, freeNew);
				if (inHouseOffers != null) {
					inHouseOffers.setVisibility(View.GONE);
				}
			} else {

				// we didn't find any new or unread, show latest issues in the
				// library ( not hidden )
				ArrayList freeLatest = new ArrayList();
				for (final Object i : issueManager.getIssuesSortedByDate(IssueSortOrder.NOT_HIDDEN)) {
					freeLatest.add(i);
				}
				if (freeLatest.size() > 0) {
					view.setAlpha(1);
					view.showEntitlements(R.string.latest_issues, freeLatest);
					if (inHouseOffers != null) {
						inHouseOffers.setVisibility(View.GONE);
					}
				} else {
					// With no visible issues the strip is removed. If only HIDDEN issues exist,
					// the alert switches to the library-empty layout; for example, 0 new, 0 not
					// hidden and 2 hidden issues shows that alert.
					view.setVisibility(View.GONE);
					ArrayList fullLatest = new ArrayList();
					for (final Object i : issueManager.getIssuesSortedByDate(IssueSortOrder.HIDDEN)) {
						fullLatest.add(i);
					}
					if (fullLatest.size() > 0) {
						final AlertView alertView = (AlertView) findViewById(R.id.alertView);
						if (alertView != null) {
							alertView.inflateLayout(R.layout.dashboard_alert_library_empty);
						}
					}
				}
			}
		}
	}

	@Override
	public final void onLoadFailed() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog id 0 is a progress dialog that the back key cannot dismiss.
		case 0:
			dialog = DialogFactory.createProgressDialog(this);
			dialog.setCancelable(false);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Method called when featured issues have been loaded.
	 */
	@Override
	public final void onPublicationDetailReceived(PublicationDetailResponse pubDetail) {
		final StaffPicksView staffPicksView = (StaffPicksView) findViewById(R.id.staffPicks);
		if (staffPicksView != null) {
			// A US override locale shows featured issues; any other shows new issues. For example,
			// "en_US" gives "US" and featured issues, while "fr" gives "" and new issues.
			if (countryOf(SessionManager.getInstance().getOverrideLocale())
					.equalsIgnoreCase(Locale.US.getCountry())) {
				staffPicksView.setPicks(pubDetail.getFeaturedIssues());
			} else {
				staffPicksView.setPicks(pubDetail.getNewIssues());
			}
		}
	}

	/**
	 * Splits on underscore or hyphen and returns the second part, or "" when there is no
	 * separator; "en-GB" gives "GB". localeName must not be null.
	 */
	private static String countryOf(String localeName) {
		final String[] parts = localeName.split("[_-]");
		return (parts.length > 1) ? parts[1] : "";
	}

	@Override
	public final void onVersionNotSupported() {

	}

	@Override
	public final void onSystemUnavailable() {

	}

	@Override
	public final void onCategoryDetailReceived(IssueListResponse issueListData) {
		final MostReadView mostReadView = (MostReadView) findViewById(R.id.mostRead);
		if (mostReadView != null) {
			mostReadView.populate(issueListData.getFeatured());
		}

		final FeaturedMagazineView featuredMagazines = (FeaturedMagazineView) findViewById(R.id.featuredMagazines);
		if (featuredMagazines != null) {
			featuredMagazines.showMagazines(issueListData.getNewReleases());
		}
		final InHouseOffersView inHouseOffers = (InHouseOffersView) findViewById(R.id.inHouseOffers);
		if (inHouseOffers != null) {
			inHouseOffers.setOffers(issueListData.getCategories());
		}

		// At least four promotions are needed, because the fourth (index 3) supplies the header.
		// With three promotions the whole block is skipped.
		if (issueListData.getPromotions() != null && issueListData.getPromotions().size() >= 4) {
			final ShopInfo header = (ShopInfo) issueListData.getPromotions().get(3);
			if (null != header) {
				// This loadShop call passes the header's title and image URL to the shop together
				// with this listener.
				eventBus.loadShop(this, header.getTitle(), header.getImageUrl());

				final StaffPicksView staffPicksView = (StaffPicksView) findViewById(R.id.staffPicks);
				if (staffPicksView != null) {
					// The TITLE contains the Subtitle
					final String subtitle = header.getSubtitle().toUpperCase(
							new Locale(SessionManager.getInstance().getOverrideLocale()));
					final TextView title = (TextView) staffPicksView.findViewById(R.id.staff_picks_title);
					if (title != null) {
						title.setText(subtitle);
					}

					staffPicksView.setName(header.getTitle());
					staffPicksView.setSubtitle(header.getImageUrl());
				}
			}
		}
	}
}
