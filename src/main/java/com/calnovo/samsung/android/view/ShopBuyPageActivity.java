/*
 * Shows the shop page for one magazine issue and drives its purchase. A background load binds an
 * IssueResponse into fields, and populateViews then fills either a mosaic of issues on full-spec
 * devices or a list on below-minimum-spec ones, but only once the root view has been measured at
 * the current screen width. Buy and subscribe taps reach startPayment, which loads a
 * session-parameterised URL into an embedded payment WebView, or first opens sign-in and waits for
 * a login broadcast or the next onResume. loadIssueFromUrl finds the bought issue in the library,
 * loading the library when needed, records purchase parameters and opens the issue once it is
 * ready. Rotations rebuild the layout, show the bound data again and carry an open payment WebView
 * over into the new layout.
 */
package com.calnovo.samsung.android.view;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.b.b;
import com.github.ignition.support.b.a.a;
import com.webtrends.mobile.analytics.f;
import com.webtrends.mobile.analytics.w;
import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.IssueResponse;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.ResultListener;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.IssueStateListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.shop.Issue;
import com.calnovo.samsung.android.util.BackgroundTasks;
import com.calnovo.samsung.android.view.shop.IssueAdapter;
import com.calnovo.samsung.android.view.shop.ShopSearchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopBuyPageActivity extends ShopSearchableActivity implements
		ResultListener, IssueStateListener, Callback, ViewCallbacks {

	final String logTag = ShopBuyPageActivity.class.getSimpleName();
	/**
	 * 170 dp converted to pixels with the device's display metrics and rounded, so a density of
	 * 2.0 gives 340 px; populateMosaic treats it as the width of one mosaic cell when it splits
	 * the leftover width into column gaps.
	 */
	private static final int MOSAIC_ITEM_WIDTH = Math.round(TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170.0F, App
					.getAppContext().getResources().getDisplayMetrics()));
	private ShopSearchView searchView;
	private View.OnClickListener mosaicItemClickListener;
	private String thumbnailUrl;
	private String countryIsoCode;
	private String singleIssuePrice;
	private String subscriptionPrice;
	private String subscriptionIssueCount;
	private String valueProposition;
	private String magazineDescription;
	private String flagUrl;
	private String coverImageUrl;
	private String subscriptionSku;
	private String language;
	private String singleIssuePriceValue;
	private String subscriptionPriceValue;
	/** Callback method for the List containing issues for sale */
	private AdapterView.OnItemClickListener singleIssueItemClickListener;
	private boolean actionHandled = false;
	/**
	 * Issues taken from IssueResponse.getIssues; full-spec devices show them as a mosaic and
	 * below-minimum-spec devices as a list, and a null value fills neither.
	 */
	private ArrayList shopBuyAssetItems;
	/**
	 * Registered only while a payment waits for sign-in; receiverRegistered records whether it is
	 * currently registered so it is never unregistered twice.
	 */
	private final ShopBuyPageActivity$PaymentLoginReceiver paymentLoginReceiver = new ShopBuyPageActivity$PaymentLoginReceiver(this);
	/**
	 * The issue being opened after a purchase; loadIssueFromUrl and onDocumentReady remove this
	 * activity as its listener.
	 */
	DocumentPage purchasedIssue;
	/**
	 * URL from the last startPayment call, still holding the placeholders that loadPaymentUrl
	 * fills from the session; it is not cleared after loading.
	 */
	private String pendingPaymentUrl = null;
	/**
	 * True from startPayment's registration of paymentLoginReceiver until onLoginSuccessful,
	 * onResume or onDestroy unregisters it.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Whether the issue data has been bound once; used to avoid loading the
	 * data again
	 * */
	private boolean issueDataBound = false;
	/** Whether a view update was dropped while paused and must be posted on resume */
	private boolean viewUpdatePending = false;
	/**
	 * Root of the current layout, looked up again by each setupLayout call; populateViews waits
	 * until its measured width equals viewWidth.
	 */
	private View rootView = null;
	/**
	 * Calculated width of the available screen used for positioning mosaic
	 * items
	 * */
	private int viewWidth = 0;
	private a imageLoader;
	/**
	 * Publication and issue ids parsed by loadIssueFromUrl; onAttach looks the issue up with them,
	 * and trackPurchase reports their name and folder.
	 */
	private ResourceId issueResourceId;
	/**
	 * Holds paymentWebView; it stays null on below-minimum-spec devices because setupWebView skips
	 * them, so startPayment calls goBuyIssue there instead.
	 */
	ViewGroup webViewPanel;
	private View downloadSpinner = null;
	WebView paymentWebView = null;
	/** Maps newsstand ids to the url prefix of their shop */
	private HashMap newsstandUrlPrefixes;
	ArrayList singleIssues;
	/**
	 * The URL last loaded into paymentWebView, after session parameters have been substituted.
	 */
	String loadedPaymentUrl = null;
	/**
	 * Posted to handler to rebuild the views from the bound fields; populateViews removes any
	 * queued copy before it reposts.
	 */
	private Runnable updateRunnable = new ShopBuyPageUpdateTask(this);
	Handler handler = new ShopBuyPageHandler(this);
	private final View.OnClickListener singleIssueClickListener = new ShopSingleIssuesClickListener(this);
	private boolean webViewWentBack = false;
	private boolean isLandscape = false;
	private final View.OnClickListener bottomToolbarClickListener = new ShopBuyNavListener(this);
	/**
	 * Click listener of the Buy button.
	 */
	private View.OnClickListener buyButtonClickListener = new ShopBuyPageAltClickListener(this);
	/**
	 * Click listener of the Offer button.
	 */
	private View.OnClickListener offerButtonClickListener = new ShopBuyPageClickListener(this);

	// Shop Attr
	String publicationId;
	String issueTitle;
	String issueSku;
	String issueDate;
	String excerptId;
	/**
	 * Lets trackPurchase choose between single-issue and subscription values for units, price and
	 * purchase type.
	 */
	Boolean singleIssuePurchase;
	Article excerptArticle;
	BottomToolbarLayout bottomToolbar;
	String magazineTitle;

	/**
	 * Order matters: viewWidth is captured before any update can check it, and setupLayout must
	 * set the content view before setupWebView looks up the payment panel in it.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		isLandscape = Navigator.isLandscape(this);
		viewWidth = getResources().getDisplayMetrics().widthPixels;
		String widthLog = "mViewWidth = " + viewWidth;
		mosaicItemClickListener = new ShopBuyTagClickListener(this);
		setupLayout();
		setupWebView();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("244722203", "ar");
		map.put("244722205", "au");
		map.put("ns180171", "be-nl");
		map.put("ns71003", "be");
		map.put("244722206", "br");
		map.put("244722207", "ca");
		map.put("283402695", "ca-fr");
		map.put("326501446", "ch-de");
		map.put("329891086", "ch-fr");
		map.put("244722208", "cn");
		map.put("244722213", "de");
		map.put("94070111", "dk");
		map.put("244722225", "es");
		map.put("244722226", "es-cat");
		map.put("112493581", "fi");
		map.put("244722212", "fr");
		map.put("244722230", "gb");
		map.put("244722214", "hk");
		map.put("ns71001", "in");
		map.put("244722215", "ita");
		map.put("244722216", "jp");
		map.put("ns180131", "kr");
		map.put("244722218", "mx");
		map.put("ns180101", "nl");
		map.put("94069705", "no");
		map.put("244722220", "nz");
		map.put("ns180123", "pt");
		map.put("244722224", "ru");
		map.put("94070104", "se");
		map.put("ns180133", "sg");
		map.put("96033131", "tw");
		map.put("244722231", "us");
		map.put("ns180071", "za");
		newsstandUrlPrefixes = map;
		// Runs ShopBuyUrlLoadTask on a new thread, so onCreate returns before any issue data
		// exists.
		loadIssueData();
		imageLoader = new a(this);
	}

	@Override
	public void onConnectionReestablished() {
		super.onConnectionReestablished();
		BackgroundTasks.runInBackground(new ShopBuyPageRefreshTask(this));
	}

	/**
	 * Shows the Preview button and wires it to ShopBuyExcerptClickListener; bindIssue and
	 * populateViews call it only when excerptId is non-null.
	 */
	private void showPreviewButton() {
		Button previewButton = (Button) findViewById(R.id.shop_buy_page_button_Preview);
		previewButton.setVisibility(View.VISIBLE);
		previewButton.setOnClickListener(new ShopBuyExcerptClickListener(this));
	}

	/**
	 * Extracts given Object<IssueResponse>, and stores its values.
	 * 
	 * @param param
	 *            Objects of type IssueResponse
	 */
	final void bindIssue(IssueResponse param) {
		// The issue title fills issueTitle, magazineDescription and magazineTitle alike, and the
		// cover URL fills both thumbnailUrl and coverImageUrl.
		excerptId = param.getEntitlementId();
		publicationId = param.getPublicationId();
		issueTitle = param.getIssueTitle();
		issueSku = param.getIssueId();
		thumbnailUrl = param.getCoverImageUrl();
		countryIsoCode = param.getCountryCode();
		subscriptionPrice = param.getOfferPrice();
		singleIssuePrice = param.getIssuePrice();
		subscriptionIssueCount = param.getOfferIssueCount();
		// Numeric forms of the display prices, kept for purchase tracking; "$3.99" becomes "3.99"
		// and a null price becomes an empty string.
		singleIssuePriceValue = stripNonNumeric(singleIssuePrice);
		subscriptionPriceValue = stripNonNumeric(subscriptionPrice);
		valueProposition = param.getOfferValueProposition();
		magazineDescription = param.getIssueTitle();
		flagUrl = param.getShopUrl();
		coverImageUrl = param.getCoverImageUrl();
		issueDate = param.getPublicationName();
		subscriptionSku = param.getOfferId();
		language = param.getLanguageName();
		magazineTitle = param.getIssueTitle();
		shopBuyAssetItems = param.getIssues();
		// Marks the data as bound, so refreshLayout posts the update again instead of starting a
		// new load.
		issueDataBound = true;
		if (this.excerptId != null) {
			showPreviewButton();
		}
		// A paused or finishing activity drops any pending view update and defers it to onResume
		// instead of queuing a new one.
		if ((isPaused()) || isFinishing()) {
			handler.removeCallbacks(updateRunnable);
			viewUpdatePending = true;
		} else {
			handler.post(updateRunnable);
		}

	}

	/**
	 * Populates view or delayed update of the View
	 */
	final void populateViews() {
		// Drops any queued update first; while the layout is not yet measured at the current
		// screen width, as right after setContentView, it retries after 100 ms and returns without
		// touching the views.
		handler.removeCallbacks(updateRunnable);
		boolean viewReady = rootView != null
				&& rootView.getMeasuredWidth() == viewWidth;
		if (!viewReady) {
			handler.postDelayed(updateRunnable, 100L);
			return;
		}
		// Preview button.
		if (excerptId != null) {
			showPreviewButton();
		}
		// Wait spinner.
		View waitSpinner = findViewById(R.id.wait_spinner);
		if (waitSpinner != null) {
			waitSpinner.setVisibility(View.INVISIBLE);
		}
		// Root layout.
		View rootLayout = findViewById(R.id.shop_buy_page_root_layout);
		if (rootLayout != null) {
			rootLayout.setVisibility(View.VISIBLE);
		}
		// Magazine cover.
		ImageView coverView = ((ImageView) findViewById(R.id.shop_buy_page_magazine_cover));
		imageLoader.a(coverImageUrl, coverView);
		// Country flag.
		ImageView flagView = (ImageView) findViewById(R.id.shop_buy_page_country_flag);
		// Below-minimum-spec devices take the flag from the bundled map keyed by ISO code and
		// leave the image unchanged when the code has no entry; other devices post an
		// ImageLoadRunnable for flagUrl, passing it downloadSpinner.
		if (DeviceInfo.isBelowMinimumSpec()) {
			populateDetailsFlagMap();
			String isoCode = "iso code: " + countryIsoCode;
			Integer flagId = (Integer) sDetailsIsoToFlagMap.get(countryIsoCode);
			if (flagId != null) {
				flagView.setImageResource(flagId.intValue());
			}
		} else {
			flagView.post(new ImageLoadRunnable(flagUrl, flagView,
					downloadSpinner));
		}
		// The action bar exists from API level 11, so older versions skip the title.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			getActionBar().setTitle(magazineTitle);
		}
		// Issue ABOUT/Description.
		((TextView) findViewById(R.id.shop_buy_page_magazine_description))
				.setText(magazineDescription);
		// Issue Title.
		((TextView) findViewById(R.id.shop_buy_page_issue_title)).setText(issueTitle);
		// Issue Date.
		((TextView) findViewById(R.id.shop_buy_page_issue_date))
				.setText(issueDate);
		// Buy this issue.
		Button buyButton = (Button) findViewById(R.id.shop_buy_page_buy_button);
		buyButton.setText(singleIssuePrice);
		buyButton.setOnClickListener(buyButtonClickListener);
		// The tag pairs the publication id with the issue sku for the button's click listener; the
		// offer button pairs it with subscriptionSku instead.
		buyButton.setTag(new Pair(publicationId, issueSku));
		// Subscribe buttons.
		Button offerButton = (Button) findViewById(R.id.shop_buy_page_offer_button);
		// Without a subscription price the offer button is removed from the layout.
		if (subscriptionPrice != null) {
			offerButton.setText(subscriptionPrice);
			offerButton.setOnClickListener(offerButtonClickListener);
			offerButton.setTag(new Pair(publicationId, subscriptionSku));
		} else {
			offerButton.setVisibility(View.GONE);
		}
		// Language and offer details.
		if (!DeviceInfo.isBelowMinimumSpec()) {
			((TextView) findViewById(R.id.shop_buy_page_language))
					.setText((new StringBuilder()).append(countryIsoCode)
							.append(" | Language: ").append(language).toString());
			((TextView) findViewById(R.id.shop_buy_page_buy_this_issue_text))
					.setText(getString(R.string.buy_this_issue));
			TextView offerText = (TextView) findViewById(R.id.shop_buy_page_offer_text);
			// With an issue count of 12 the text is subscribe_for, then " 12 ", then
			// issues_lowercase; without a count the text and both divider lines are hidden.
			if (subscriptionIssueCount != null) {
				String subscribeText = getString(R.string.subscribe_for)
						+ (new StringBuilder()).append(" ").append(subscriptionIssueCount)
								.append(" ")
								.append(getString(R.string.issues_lowercase))
								.toString();
				offerText.setText(subscribeText);
			} else {
				findViewById(R.id.shop_buy_page_below_subscribe_line_1).setVisibility(
						View.GONE);
				findViewById(R.id.shop_buy_page_below_subscribe_line_2).setVisibility(
						View.GONE);
				offerText.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.shop_buy_page_value_proposition_text))
					.setText(valueProposition);
			populateMosaic(shopBuyAssetItems);
		} else {
			// Below-minimum-spec devices list the issues instead; in portrait the issues are only
			// stored, and the single-issue layout gets singleIssueClickListener.
			populateSingleIssueList(shopBuyAssetItems);
			findViewById(R.id.issue_details_layout).setVisibility(
					View.VISIBLE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				findViewById(R.id.single_issue_layout).setOnClickListener(singleIssueClickListener);
			}
			TextView issueCountText = (TextView) findViewById(R.id.shop_buy_page_offer_text);
			if (subscriptionIssueCount != null) {
				issueCountText.setText((new StringBuilder())
						.append(subscriptionIssueCount)
						.append(" ")
						.append(getResources().getString(R.string.issues))
						.append(":").toString());
			} else {
				issueCountText.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.shop_buy_page_language)).setText(language);
		}
		// Product view tracking.
		Thread trackingThread = (new Thread(new ShopProductViewTrackingTask(
				this)));
		trackingThread.run();
	}

	/**
	 * Rebuilds the mosaic from scratch as rows of fixed-width cells, five columns in landscape and
	 * three otherwise, with the spare width split evenly into gaps. Each cell shows an issue's
	 * date and thumbnail and carries the Issue as its tag for mosaicItemClickListener. A null or
	 * empty list leaves the mosaic empty.
	 */
	private void populateMosaic(ArrayList shopBuyAssetItems) {
		new StringBuilder()
				.append("populateMosaicMagazinesWithShopBuyAssetItem() mShopBuyAssetItems == null ? ")
				.append(this.shopBuyAssetItems == null).toString();

		int columns;
		LinearLayout mosaicLayout = (LinearLayout) findViewById(R.id.shop_buy_page_item_mosaic);
		if (mosaicLayout != null) {
			mosaicLayout.removeAllViews();
			if (shopBuyAssetItems != null && shopBuyAssetItems.size() != 0) {
				if (getResources().getConfiguration().orientation == 2) {
					columns = 5;
				} else {
					columns = 3;
				}
				// Seven issues in 3 columns give ceil(7 / 3) = 3 rows, and the last row holds one
				// cell.
				int numRows = (int) Math.ceil((double) shopBuyAssetItems
						.size() / columns);
				int mSpacingLine = 60;
				View rootLayout = findViewById(R.id.shop_buy_page_root_layout);
				if (rootLayout != null) {
					rootLayout.getLayoutParams();
				}

				// With a mosaic width of 1200 px, 340 px cells and 3 columns, the leftover 180 px
				// gives 90 px per gap; the width comes from the laid-out view.
				int mosaicWidth = mosaicLayout.getWidth();
				int emptySpace = mosaicWidth - (MOSAIC_ITEM_WIDTH * columns);
				int mSpacingCol = Math.round(emptySpace / (columns - 1));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = mSpacingLine;
				for (int row = 0; row < numRows; row++) {
					int column = 0;
					LinearLayout rowLayout = new LinearLayout(this);
					rowLayout.setOrientation(0);
					while (column < columns) {
						// Indexes past the end of the list are skipped, so the last row may be
						// short.
						if (row * columns + column < shopBuyAssetItems.size()) {
							RelativeLayout itemLayout = new RelativeLayout(this);
							LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							// The last column gets no right margin, so cells plus gaps span the
							// mosaic width.
							itemParams.rightMargin = column >= (columns - 1) ? 0
									: mSpacingCol;
							rowLayout.addView(itemLayout, itemParams);
							RelativeLayout inflateRoot = new RelativeLayout(this);
							RelativeLayout.LayoutParams issueParams = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);

							View issueView = LayoutInflater.from(this).inflate(
									R.layout.shop_single_issue_layout_tablet,
									inflateRoot);
							ImageView coverImage = (ImageView) issueView
									.findViewById(R.id.cover_image);
							TextView dateText = (TextView) issueView
									.findViewById(R.id.date_text);
							dateText.setText(((Issue) shopBuyAssetItems.get(row
									* columns + column)).getTitleDate());

							itemLayout.addView(issueView, issueParams);

							b.a(
									((Issue) shopBuyAssetItems.get(row
											* columns + column)).getThumbnailUrl(),
									coverImage);
							coverImage.setBackgroundDrawable(App.getAppContext()
									.getResources().getDrawable(
											R.drawable.background_folio_icon));
							itemLayout.setTag(shopBuyAssetItems.get(row * columns + column));
							itemLayout.setOnClickListener(mosaicItemClickListener);
						}
						column++;
					}
					mosaicLayout.addView(rowLayout, lp);
				}

			}
		}
	}

	/**
	 * Runs ShopBuyUrlLoadTask on a new thread; onCreate calls it, and so does refreshLayout while
	 * no data has been bound.
	 */
	final void loadIssueData() {
		Thread loadThread = new Thread(new ShopBuyUrlLoadTask(this));
		loadThread.start();
	}

	/**
	 * Stamps magazineTitle on each Issue in place. In landscape it then binds the issues to the
	 * list view through IssueAdapter and singleIssueItemClickListener; in other orientations it
	 * only stores them in singleIssues. A null list changes nothing.
	 */
	private void populateSingleIssueList(ArrayList issues) {
		if (issues != null) {
			ArrayList issueList = new ArrayList();
			for (Issue issue : (ArrayList<Issue>) issues) {
				issue.setDisplayName(magazineTitle);
				issueList.add(issue);
			}

			if (getResources().getConfiguration().orientation == 2) {
				IssueAdapter adapter = new IssueAdapter(this,
						android.R.layout.simple_list_item_1, issueList);
				ListView listView = (ListView) findViewById(R.id.shop_buy_single_issue_list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(singleIssueItemClickListener);
			} else {
				singleIssues = issueList;
			}
		}
	}

	/**
	 * While the payment panel is visible, Back (key code 4) first steps back through the WebView's
	 * history and sets webViewWentBack, and hides the panel only when no history is left. Menu
	 * (key code 82) toggles the bottom toolbar when one exists. Every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean now = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == 4) && (webViewPanel != null)
					&& (webViewPanel.getVisibility() == View.VISIBLE)) {
				if (paymentWebView.canGoBack()) {
					paymentWebView.goBack();
					webViewWentBack = now;
					return now;
				}
				hidePaymentView();
				return now;
			}
			if (keyCode == 82 && bottomToolbar != null) {
				bottomToolbar.toggle();
				return now;
			}
		}
		now = super.onKeyDown(keyCode, event);
		return now;
	}

	/**
	 * The payment view is hidden before teardown, and a receiver still registered by startPayment
	 * is released here.
	 */
	@Override
	protected void onDestroy() {
		hidePaymentView();
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(paymentLoginReceiver);
		}
	}

	@Override
	protected void onResume() {
		// A receiver left over from startPayment is dropped on resume, and the pending payment
		// page is loaded if the user signed in meanwhile; otherwise Buy asks for sign-in again.
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(paymentLoginReceiver);
			loadPaymentUrl();
		}
		super.onResume();
		boolean newLandscape = Navigator.isLandscape(this);
		if (newLandscape != isLandscape) {
			isLandscape = newLandscape;
			refreshLayout();
		}
		// Replays the update that bindIssue held back while the activity was paused or finishing.
		if (viewUpdatePending) {
			viewUpdatePending = false;
			handler.post(updateRunnable);
		}
	}

	/**
	 * The new screen width is stored first so that populateViews waits for a measurement at that
	 * width. The search term is saved before the superclass handles the change; after a rotation
	 * rebuilds the layout, the new search view is looked up and shown with its term restored if
	 * search was visible.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		if (configuration != null) {
			viewWidth = getResources().getDisplayMetrics().widthPixels;
		}
		if (searchView != null) {
			searchView.saveTerm();
		}
		super.onConfigurationChanged(configuration);
		boolean newLandscape = Navigator.isLandscape(this);
		if (isLandscape != newLandscape) {
			isLandscape = newLandscape;
			refreshLayout();
			searchView = (ShopSearchView) findViewById(R.id.shop_search_view);
			if (searchView != null && searchVisible) {
				searchView.setVisibility(View.VISIBLE);
				searchView.restoreTerm();
				return;
			}
		}
	}

	/**
	 * With no payment panel the purchase goes to goBuyIssue. Otherwise the URL becomes pending:
	 * without a session the user goes to the account screen while paymentLoginReceiver waits for
	 * "loginSuccessful", and with a session the URL loads at once. If a sign-in is already
	 * pending, the call only replaces the pending URL, because loadPaymentUrl does nothing without
	 * a session.
	 */
	protected final void startPayment(String paymentUrl) {
		if (webViewPanel != null) {
			pendingPaymentUrl = paymentUrl;
			if (!SessionManager.getInstance().hasSession()
					&& !receiverRegistered) {
				receiverRegistered = true;
				IntentFilter filter = new IntentFilter();
				filter.addAction("loginSuccessful");
				registerReceiver(paymentLoginReceiver, filter);
				Navigator.openAccount(this);
			} else {
				loadPaymentUrl();
			}
		} else {
			goBuyIssue(paymentUrl);
		}
	}

	/**
	 * Opens the pending payment url in the payment WebView.
	 */
	private void loadPaymentUrl() {
		// Nothing happens for a null or blank URL, with no session, or when the current session
		// object is null; otherwise session parameters replace the URL's placeholders, and the
		// result is loaded, stored in loadedPaymentUrl and shown in the panel.
		if (pendingPaymentUrl != null && !pendingPaymentUrl.trim().isEmpty()) {
			if (SessionManager.getInstance().hasSession()) {
				ResolvedLink session = SessionManager.getInstance()
						.getCurrentSession();
				if (session != null) {
					String actualUrl = Navigator.replaceParams(pendingPaymentUrl,
							session.getParams());
					String loadUrl = "open payment view url: " + actualUrl;
					paymentWebView.loadUrl(actualUrl);
					loadedPaymentUrl = actualUrl;
					webViewPanel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Runs ShopBuyPageClearRunnable through runOnUiThread, which runs it at once when already on
	 * the UI thread and posts it otherwise.
	 */
	private void hidePaymentView() {
		runOnUiThread(new ShopBuyPageClearRunnable(this));
	}

	/**
	 * The receiver is released before loading, so the next onResume does not load the payment page
	 * a second time.
	 */
	protected final void onLoginSuccessful() {
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(paymentLoginReceiver);
		}
		loadPaymentUrl();
	}

	/**
	 * 
	 * @param issueUrl
	 */
	final protected void loadIssueFromUrl(String issueUrl) {
		// Expects a URL carrying digits after pubId= and issueId=: "...pubId=123&issueId=456"
		// gives ResourceId("123", "456"), and a URL lacking either key goes to the library. The
		// patterns accept zero digits, so "pubId=&" still matches, with an empty id.
		showActivityProgressDialog();
		Matcher matcher = Pattern.compile("pubId=(\\d*)").matcher(issueUrl);
		if (matcher.find()) {
			String pubId = issueUrl.substring(matcher.start(1), matcher.end(1));
			matcher = Pattern.compile("issueId=(\\d*)").matcher(issueUrl);
			if (matcher.find()) {
				String issueIdValue = issueUrl.substring(matcher.start(1), matcher.end(1));
				// The previous issue stops notifying this activity before purchasedIssue is
				// replaced.
				if (purchasedIssue != null) {
					purchasedIssue.removeListener(this);
				}
				issueResourceId = new ResourceId(pubId, issueIdValue);

				// An issue already in the library is tracked and opened at once; otherwise, when
				// online, the library loads in the background and onAttach takes over.
				purchasedIssue = LibraryManager.getInstance().getOrLoadLibrary().getIssue(issueResourceId);
				if (purchasedIssue != null) {
					trackPurchase();
				} else if (this.checkHasConnectionOrShowOfflineMessage()) {
					showActivityProgressDialog();
					LibraryManager manager = LibraryManager.getInstance();
					// Listeners of this class are replaced, so only the current instance receives
					// onAttach.
					manager.removeListenersOfType(this.getClass());
					manager.addListener(this);
					manager.startBackgroundLoad();
				}
			} else {
				this.goLibrary();
			}
		} else {
			this.goLibrary();
		}
	}

	/**
	 * Reports the purchase under /shop/article/<sku>/buy/thankyou with issue, session,
	 * orientation, price and time parameters. It then opens the issue at once if it is ready to
	 * render and starts ShopBuyThread otherwise. It does nothing while purchasedIssue is null.
	 */
	private void trackPurchase() {
		if (purchasedIssue != null) {
			String name = issueResourceId.getName();
			String folder = issueResourceId.getFolder();
			f tracker = f.b();
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("WT.pn_su", issueTitle);
				params.put("WT.cg_n", "Shop");
				params.put("WT.ev", "click");
				params.put("WT.si_n", "Android Product Purchase");
				params.put("WT.si_x", "2");
				params.put("WT.conv", "Thankyou");
				params.put("WT.si_cs", "1");
				// WT.rv is 1 when there is a current session and 0 when there is none.
				if (SessionManager.getInstance().getCurrentSession() != null) {
					params.put("WT.rv", "1");
				} else {
					params.put("WT.rv", "0");
				}
				if (Navigator.isLandscape(this.getBaseContext())) {
					params.put("WT.mo_or", "Landscape");
				} else {
					if (!Navigator.isLandscape(this.getBaseContext())) {
						params.put("WT.mo_or", "Portrait");
					} else {
						params.put("WT.mo_or", "Invalid Orientation");
					}
				}
				params.put("WT.pn_fa", name);
				params.put("WT.pn_sku", folder);
				params.put("WT.tx_e", "p");
				// singleIssuePurchase picks either one unit and the single-issue price, or the
				// subscription's issue count and price.
				if (singleIssuePurchase) {
					params.put("WT.tx_u", "1");
				} else {
					params.put("WT.tx_u", subscriptionIssueCount);
				}
				if (SessionManager.getInstance().getCurrentSession() != null) {
					params.put(
							"WT.dcsvid",
							SessionManager.getInstance().getCurrentSession()
									.getExtra());
				}
				params.put("WT.z_newss", SessionManager.getNewsstandIdString());
				Calendar calendar = Calendar.getInstance();
				// Calendar months are zero-based
				int month = calendar.get(2) + 1;
				int day = calendar.get(5);
				int year = calendar.get(1);
				int hour = calendar.get(11);
				int minute = calendar.get(12);
				int second = calendar.get(13);
				// Fields are not zero-padded, so minute 7 is written as "7".
				params.put("WT.tx_id", month + "/" + day + "/" + year);
				params.put("WT.tx_it", hour + ":" + minute + ":" + second);
				if (singleIssuePurchase) {
					params.put("WT.tx_s", singleIssuePriceValue);
					params.put("WT.z_purchaseType", "Single Issue");
				} else {
					params.put("WT.tx_s", subscriptionPriceValue);
					params.put("WT.z_purchaseType", "Subscription");
				}
				tracker.b((("/shop/article/" + issueSku + "/buy/thankyou")),
						"Shop Thank You Page", params);
			} catch (w exception) {
				tracker.v();
				exception.getMessage();
				f.b();
			}
			if (purchasedIssue.isReadyToRender()) {
				onDocumentReady(purchasedIssue);
			} else {
				new ShopBuyThread(this).start();
			}
		}
	}

	/**
	 * This is an async call back and issue should have finished downloading
	 */
	@Override
	public final void onDocumentReady(DocumentPage page) {
		// Ignores any document that is not purchasedIssue. For that issue it closes the progress
		// dialog and the payment view, stops listening, flags the issue for download, sets it as
		// the library's downloading issue, and opens it while this activity finishes.
		if (DocumentPage.isSameDocument(page, purchasedIssue)) {
			dismissActivityProgressDialog();
			hidePaymentView();
			page.removeListener(this);
			page.setDownloadRequested(true);
			LibraryManager.getInstance().setDownloadingIssue(purchasedIssue);
			Navigator.openAndFinish(this, purchasedIssue);
		}
	}

	/**
	 * This is an async call back and issue should have manifests ready, if not,
	 * something is wrong
	 * 
	 * @param library
	 */
	@Override
	public final void onAttach(IssueManager library) {
		// The listener is removed first, so later library loads do not call back. When the issue
		// is still missing, the shop section is marked and message 3 is sent to handler.
		LibraryManager.getInstance().removeListener(this);
		purchasedIssue = library.getIssue(issueResourceId);
		if (purchasedIssue != null) {
			trackPurchase();
		} else {
			setInShopSection();
			handler.sendMessage(handler.obtainMessage(3));
		}
	}

	@Override
	public final void onVersionNotSupported() {
	}

	@Override
	public final void onSystemUnavailable() {
	}

	@Override
	public final void onLoadFailed() {
	}

	/**
	 * Rebuilds the screen after an orientation change. The display locale is reapplied if the
	 * configuration's country or language no longer matches it, and the content view and payment
	 * panel are recreated. The data is then loaded for the first time, or shown again from the
	 * bound fields through the update task.
	 */
	private void refreshLayout() {
		Configuration configuration = getResources().getConfiguration();
		if (configuration != null) {
			if (mDisplayLocaleCode != null) {
				Locale appLocale = getLocaleFromCode(mDisplayLocaleCode);
				// The display locale is reapplied when the country or the language differs from
				// the current configuration.
				if (appLocale != null
						&& (!configuration.locale.getCountry()
								.equalsIgnoreCase(appLocale.getCountry())
						|| !configuration.locale.getLanguage()
								.equalsIgnoreCase(appLocale.getLanguage()))) {
					setCurrentLocale(mDisplayLocaleCode);
				}
			}
		}
		setupLayout();
		setupWebView();
		if (!issueDataBound) {
			loadIssueData();
		} else {
			handler.post(updateRunnable);
		}
	}

	/**
	 * Sets up webview, objects needed are: ViewsGroup
	 */
	private void setupWebView() {
		// A visible old panel means a payment is in progress, so the existing paymentWebView moves
		// into the new layout's panel with the layout WebView's parameters and keeps its page and
		// history. Otherwise the layout's WebView becomes paymentWebView, with JavaScript on,
		// password saving off and this activity's long-click and page handlers. The old visibility
		// is restored at the end, and below-minimum-spec devices skip all of this.
		if (!DeviceInfo.isBelowMinimumSpec()) {
			int lastVisibility = View.GONE;
			if (webViewPanel != null) {
				lastVisibility = webViewPanel.getVisibility();
				// Emptying the old panel frees paymentWebView from its parent, so it can be added
				// to the new panel.
				webViewPanel.removeAllViews();
			}
			if (lastVisibility == View.VISIBLE) {
				webViewPanel = (ViewGroup) findViewById(R.id.shop_webview_panel);
				WebView webView = (WebView) webViewPanel.findViewById(R.id.shop_web_view);
				ViewGroup.LayoutParams params = webView.getLayoutParams();
				webViewPanel.removeAllViews();
				adjustWebViewPadding();
				webViewPanel.addView(paymentWebView, params);
			} else {
				webViewPanel = (ViewGroup) findViewById(R.id.shop_webview_panel);
				adjustWebViewPadding();
				paymentWebView = (WebView) findViewById(R.id.shop_web_view);
				if (webViewPanel != null) {
					hidePaymentView();

					WebSettings settings = paymentWebView.getSettings();
					settings.setSavePassword(false);
					settings.setJavaScriptEnabled(true);
					paymentWebView.setOnLongClickListener(new ShopBuyPageLongClickListener(this));
					paymentWebView.setWebViewClient(new ShopBuyPageWebViewClient(this, this));
				}
			}
			if (webViewPanel != null) {
				webViewPanel.setVisibility(lastVisibility);
			}
		}
		downloadSpinner = findViewById(R.id.new_in_explore_download_spinner);
	}

	/**
	 * Pads the payment panel horizontally; the panel's tag holds its width in
	 * percent of the screen.
	 */
	private void adjustWebViewPadding() {
		// The panel's tag gives its width as a percentage of the screen, and each side gets half
		// of the remainder: for a 1000 px screen and tag "80", padding is (20 * 1000) / 200 = 100
		// px per side. A missing or unparsable tag counts as 100, which gives no side padding;
		// vertical padding is always 20 px.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		String paddingInPct = (String) webViewPanel.getTag();
		int padding = 100;
		if (paddingInPct != null) {
			try {
				padding = Integer.parseInt(paddingInPct);
			} catch (Exception exception) {
				padding = 100;
			}
		}
		padding = ((100 - padding) * width) / 200;
		webViewPanel.setPadding(padding, 20, padding, 20);
	}

	/**
	 * Setup layout, this obtain the layout, potential objects that needs this
	 * to be setup first are: bottom toolbar, rootView
	 */
	private void setupLayout() {
		// Below-minimum-spec devices get the compact layout and the list item listener. Below API
		// level 11 they also inflate the bottom toolbar stub, hidden, and put one navigation
		// listener on the toolbar and on its library, explore and more buttons. Each call replaces
		// the content view, so rootView is looked up again.
		if (DeviceInfo.isBelowMinimumSpec()) {
			setContentView(R.layout.shop_buy_page_sp);
			singleIssueItemClickListener = new ShopBuyItemClickListener(
					this);
			if (android.os.Build.VERSION.SDK_INT < 11) {
				ViewStub stub = (ViewStub) findViewById(R.id.stub_shop_bottom_toolbar);
				View inflated = stub.inflate();
				bottomToolbar = (BottomToolbarLayout) inflated
						.findViewById(R.id.shop_bottom_toolbar);
				bottomToolbar.setVisibility(View.GONE);

				View.OnClickListener listener = bottomToolbarClickListener;
				bottomToolbar.setOnClickListener(listener);
				View view = inflated.findViewById(R.id.shop_library);
				view.setOnClickListener(listener);
				view = inflated.findViewById(R.id.shop_explore);
				view.setOnClickListener(listener);
				view = inflated.findViewById(R.id.shop_more);
				view.setOnClickListener(listener);
			}
		} else {
			setContentView(R.layout.shop_buy_page);
		}
		rootView = findViewById(R.id.shop_buy_page_root);
	}

	/**
	 * Looks up the search view in the current layout and hands it to attachSearchView.
	 */
	@Override
	protected final void initSearchView() {
		searchView = (ShopSearchView) findViewById(R.id.shop_search_view);
		attachSearchView(searchView);
	}

	/**
	 * Keeps only digits and dots: "$3.99" gives "3.99", and null gives an empty string.
	 */
	private static String stripNonNumeric(String temp) {
		if (temp == null) {
			return "";
		} else {
			return temp.replaceAll("[^0-9.]", "");
		}
	}

	/**
	 * Reports a single-issue purchase under /shop/article/<sku>/buy/singleissues, with one unit
	 * and the numeric single-issue price.
	 */
	protected final void trackSingleIssuePurchase() {
		f tracker = f.b();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("WT.pn_su", issueTitle);
			params.put("WT.pn_fa", this.publicationId);
			params.put("WT.pn_sku", this.issueSku);
			params.put("WT.cg_n", "Shop");
			params.put("WT.ev", "click");

			if (SessionManager.getInstance().getCurrentSession() != null) {
				params.put("WT.rv", "1");
			} else {
				params.put("WT.rv", "0");
			}

			if (Navigator.isLandscape(getBaseContext())) {
				params.put("WT.mo_or", "Landscape");
			} else {
				if (!Navigator.isLandscape(getBaseContext())) {
					params.put("WT.mo_or", "Portrait");
				} else {
					params.put("WT.mo_or", "Invalid Orientation");
				}
			}

			params.put("WT.pn_fa", publicationId);
			params.put("WT.pn_sku", issueSku);
			params.put("WT.tx_e", "p");
			params.put("WT.tx_u", "1");
			if (SessionManager.getInstance().getCurrentSession() != null) {
				params.put("WT.dcsvid", SessionManager.getInstance()
						.getCurrentSession().getExtra());
			}
			params.put("WT.z_newss", SessionManager.getNewsstandIdString());
			params.put("WT.tx_s", singleIssuePriceValue);
			params.put("WT.z_purchaseType", "Single Issue");
			tracker.b((("/shop/article/" + issueSku + "/buy/singleissues")),
					"Shop Purchase Single Issue", params);
		} catch (w exception) {
			tracker.v();
			exception.getMessage();
			f.b();
		}
	}

	/**
	 * Reports like trackSingleIssuePurchase, but under /buy/subscription and with the
	 * subscription's issue count and numeric price.
	 */
	protected final void trackSubscriptionPurchase() {
		f tracker = f.b();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("WT.pn_su", issueTitle);
			params.put("WT.pn_fa", publicationId);
			params.put("WT.pn_sku", issueSku);
			params.put("WT.cg_n", "Shop");
			params.put("WT.ev", "click");

			if (SessionManager.getInstance().getCurrentSession() != null) {
				params.put("WT.rv", "1");
			} else {
				params.put("WT.rv", "0");
			}

			if (Navigator.isLandscape(getBaseContext())) {
				params.put("WT.mo_or", "Landscape");
			} else {
				if (!Navigator.isLandscape(getBaseContext())) {
					params.put("WT.mo_or", "Portrait");
				} else {
					params.put("WT.mo_or", "Invalid Orientation");
				}
			}

			params.put("WT.pn_fa", publicationId);
			params.put("WT.pn_sku", issueSku);
			params.put("WT.tx_e", "p");
			params.put("WT.tx_u", subscriptionIssueCount);
			if (SessionManager.getInstance().getCurrentSession() != null) {
				params.put("WT.dcsvid", SessionManager.getInstance()
						.getCurrentSession().getExtra());
			}
			
			params.put("WT.z_newss", SessionManager.getNewsstandIdString());
			params.put("WT.tx_s", subscriptionPriceValue);
			params.put("WT.z_purchaseType", "Subscription");
			tracker.b((("/shop/article/" + issueSku + "/buy/subscription")),
					"Shop Purchase Subscription", params);
		} catch (w exception) {
			tracker.v();
			exception.getMessage();
			f.b();
		}
	}

	/**
	 * 
	 * @param url
	 * @param title
	 * @param params
	 */
	static void trackEvent(String url, String title, HashMap params) {
		// Sends one event with the given path, title and parameters through f.b(), as the purchase
		// methods do.
		f wt = f.b();
		try {
			wt.b(url, title, params);
		} catch (w exception) {
			wt.v();
			exception.getMessage();
			f.b();
		}
	}

	/**
	 * Excerpt download callback. Every result detaches the listener and dismisses the progress
	 * dialog, and the excerpt opens only on success when the local path matches excerptArticle's
	 * full path, ignoring case.
	 */
	@Override
	public final void onResult(boolean isSuccess, String localParth) {
		String logExcerpt = "onExcerptDataReaday(isSuccess = " + isSuccess
				+ ", localPath=" + localParth + ")";

		// Lets detach the listener.
		DownloadManager.getInstance().unregister(this);
		this.dismissActivityProgressDialog();
		if (isSuccess) {
			if (localParth.equalsIgnoreCase(this.excerptArticle.getFullPath())) {
				/**
				 * Same request for same path, this the same article we are
				 * waiting for
				 */
				this.openExcerpt(this.excerptArticle);
			}
		}

	}

	/**
	 * 
	 * @param article
	 */
	final void openExcerpt(Article article) {
		// Makes the article DownloadManager's current article before opening its info screen.
		DownloadManager.getInstance().setCurrentArticle(article);
		Navigator.openItemInfo(this, article);
	}

	/**
	 * Below-minimum-spec devices cancel pending shop downloads when the page is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (DeviceInfo.isBelowMinimumSpec()) {
			com.calnovo.samsung.android.shop.DownloadManager.getInstance();
			com.calnovo.samsung.android.shop.DownloadManager.cancelPending();
		}
	}

	/**
	 * Looks up the current newsstand id in newsstandUrlPrefixes; an id missing from the map, or
	 * mapped to a blank prefix, yields "www".
	 */
	protected final String getUrlPrefix() {
		String id = SessionManager.getNewsstandIdOrEmpty();
		String prefix = (String) newsstandUrlPrefixes.get(id);
		if (prefix == null || prefix.trim().length() <= 0) {
			prefix = "www";
			String fallbackMessage = ("Could not find url prefix for news stand id = " + id)
					+ ", using www instead.";
		}
		String prefixMessage = ("news stand id = " + id) + ", url prefix = " + prefix;
		return prefix;
	}
}
