/*
 * Static helpers that move a DocumentPage between pages, start app screens through intents from
 * Intents, and act on page actions, shop links and the sign-out dialog. Every page move goes
 * through goToPage, which maps an index onto the page layout before calling setCurrentPage.
 * Several screen starters return early for a null context or a paused BaseActivity. Some methods
 * put extras on shared static intents, and those extras stay on the intent for later starts until
 * overwritten or cleared by reset.
 */
package com.calnovo.samsung.android.navigation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.model.ArticleEntry;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.PageAction;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.LoginActivity;
import com.calnovo.samsung.android.view.RegisterActivity;
import com.calnovo.samsung.android.view.ViewModeState;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

import java.util.HashMap;
import java.util.List;

public class Navigator {

	private static String TAG = Navigator.class.getSimpleName();
	
	/**
	 * Any index outside 0..lastPageIndex+1 is ignored. In double-page mode the index snaps to its
	 * spread: left-to-right 5 becomes 4, and right-to-left 4 and 5 both become 5 unless
	 * isFirstIndex matches, which jumps to lastPageIndex+1. In single-page mode 0 becomes 1 and
	 * lastPageIndex+1 becomes lastPageIndex.
	 */
	public static void goToPage(DocumentPage dp, int aIndex, boolean aEveryPage) {
		if (aIndex >= 0 && aIndex <= dp.getLastPageIndex() + 1) {
			int index = 0;
			if (dp.isDoublePage()) {
				if (dp.isRightToLeft() && DocumentPage.isFirstIndex(aIndex)) {
					index = dp.getLastPageIndex() + 1;
				} else if (!dp.isRightToLeft() && aIndex == 0) {
					index = 0;
				} else {
					index = (aIndex / 2) * 2 + (dp.isRightToLeft() ? 1 : 0);
				}
			} else {
				index = aIndex;
				if (index == 0) {
					index = 1;
				} else if (index == dp.getLastPageIndex() + 1) {
					index = dp.getLastPageIndex();
				}
			}
			dp.setCurrentPage(index, aEveryPage);
		}
	}
	
	/**
	 * Steps one spread or one page forward after resetting zoom. Any index beyond lastPageIndex+1
	 * is dropped by goToPage, so the page stays put.
	 */
	public static void goToNextPage(DocumentPage dp) {
		dp.resetZoom();
		int pageNum = dp.getCurrentIndex();
		if (dp.isDoublePage())
			pageNum += 2;
		else
			pageNum += 1;
		goToPage(dp, pageNum, false);
	}
	
	/**
	 * A negative result, as from index 0 or 1 in double-page mode, is ignored by goToPage, so the
	 * first page is a stop.
	 */
	public static void goToPreviousPage(DocumentPage dp) {
		dp.resetZoom();
		int pageNum = dp.getCurrentIndex();
		if (dp.isDoublePage())
			pageNum -= 2;
		else
			pageNum -= 1;
		goToPage(dp, pageNum, false);
	}
	
	public static void setScrollEnabled(DocumentPage dp, boolean enabled) {
		dp.setSpreadMode(enabled);
	}
	
	public static void resetView(DocumentPage dp) {
		dp.resetZoom();
	}
	
	public static void applyTransform(DocumentPage dp, float scale, float x, float y) {
		dp.setZoomState(scale, x, y);
	}
	
	/**
	 * Shows nothing unless SessionManager has a current session. The activity must implement
	 * DialogHost for the final cast.
	 */
	public static void showSignOutDialog(Activity activity) {
		DialogFactory df = new DialogFactory(activity);
		if (SessionManager.getInstance().getCurrentSession() != null) {
			CalnovoDialog newDialog = df.buildSignOutDialog();
			// The listeners clear the displayed flag again and cast back to BaseActivity, so they
			// are attached only inside this check.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).setIsSignOutDisplayed(true);
				newDialog.setOnDismissListener(new SignOutDismissListener(activity));
				newDialog.setOnCancelListener(new SignOutCancelListener(activity));
			}
			newDialog.showIn((DialogHost)activity);
		}
	}
	
	/**
	 * Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations give false.
	 */
	public static boolean isLandscape(Context ctx) {
		Configuration config = ctx.getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Several current sections open browse mode, and exactly one opens that article directly. A
	 * null or empty section list only shows a toast.
	 */
	public static final void openIssue(DocumentPage issue, Context context) {
		if (context == null) {
			return;
		}

		if (issue == null || ((context instanceof BaseActivity) && ((BaseActivity) context).isPaused())) {
			return;
		}

		List<ArticleEntry> sections = issue.getCurrentSections();
		if (sections != null && sections.size() > 0) {
			if (sections.size() > 1) {
				context.startActivity(Intents.browseModeIntent(issue
						.getDocumentId(), issue.getFilePath(), true));
			} else {
				// just one.
				openArticleEntry(issue, sections.get(0), context);
			}
		} else {
			Toast.makeText(context, R.string.toast_no_articles, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * issue must be non-null here, since its methods are called without a check.
	 */
	public static void openCover(DocumentPage issue, Context context) {
		if (context == null) {
			return;
		}

		if ((context instanceof BaseActivity) && ((BaseActivity) context).isPaused()) {
			return;
		}

		// An issue still awaiting pages and not finalized opens browse mode once its content is
		// loaded; otherwise a not-downloaded toast is shown.
		if (issue.isAwaitingPages() && !issue.isFinalized()) {
			if (issue.isContentLoaded()) {
				context.startActivity(Intents.browseModeIntent(issue.getDocumentId(), issue.getFilePath(), false));
			} else {
				Toast.makeText(context, context.getString(R.string.label_status_not_downloaded), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Otherwise the view moves within the issue: saved page info keeps the current index,
			// then a page named cover, and page 1 last; -1 from indexOfPage means no cover page.
			if (issue.getPageInfo() != null) {
				goToPage(issue, issue.getCurrentIndex(), false);
			} else if (-1 != issue
					.indexOfPage("cover")) {
				goToPage(issue, issue.indexOfPage("cover"), false);
			} else {
				goToPage(issue, 1, false);
			}
		}
	}
	
	public static void openPage(DocumentPage d, Context context) {
		if (context == null) {
			return;
		}

		if ((context instanceof BaseActivity) && ((BaseActivity) context).isPaused()) {
			return;
		}
		context.startActivity(Intents.tocThumbnailsIntent(d.getDocumentId(), d.getFilePath(), d.getCurrentIndex()));
	}

	
	public static void openHome(Context context) {
		context.startActivity(Intents.libraryIntent);
	}
	
	/**
	 * The ids go onto the shared libraryIntent, so openHome, which starts the same object, carries
	 * them too until reset removes them.
	 */
	public static void openIssueById(Context context, String pubId, String publicationId) {
		Intent intent = Intents.libraryIntent;
		intent.putExtra("pub_id", pubId);
		intent.putExtra("issue_id", publicationId);
		context.startActivity(intent);
	}
	
	/**
	 * Fills [key] placeholders from map, then encodes every @ as %40. It does nothing when the map
	 * is null or empty, url is null, or the first [ is absent or at position 0. Each key replaces
	 * only its first occurrence and is read as part of a regular expression. Example: p?q=[q] with
	 * {q=x@y} gives p?q=x%40y.
	 */
	public static String replaceParams(String url, HashMap map) {
		if(map != null && map.size() > 0 && url != null && url.indexOf('[') > 0) {
			for(Object o : map.keySet()) {
				String key = (String)o;
				String value = (String) map.get(key);
				url = url.replaceFirst("\\["+key+"\\]", value);
			}
			url = url.replace("@", "%40");
		}		
		return url;
	}
		
	public static void openLibraryWithReturn(Context context, boolean returnToPrev) {
		Intent introIntent = Intents.introductionIntent;
		introIntent.putExtra("return_to_prev", returnToPrev);
		context.startActivity(introIntent);
	}
	
	public static void openShelf(Context context) {
		context.startActivity(Intents.introductionOverlayIntent);
	}
	
	public static void openDownloads(Context context) {
		context.startActivity(Intents.exploreIntent);
	}

	public static void openExplore(Context context) {
		Intent intent = Intents.exploreCategoryIntent;
		intent.putExtra("exploreFromApplication", true);
		context.startActivity(intent);
	}

	public static void openSearch(Context context) {
        context.startActivity(Intents.exploreMosaicIntent);
    }
	
	public static void openDefault(DialogHost dialogHost) {
		Activity activity = (Activity) dialogHost;
		activity.startActivity(Intents.shopMainActivityIntent());
	}
	
	/**
	 * Cancels, through the application context, the notification posted under this fixed id; the
	 * id must match the one used when posting.
	 */
	public static void cancelNotification() {
		
		NotificationManager mNotificationManager = (NotificationManager)App.getAppContext().getSystemService( Context.NOTIFICATION_SERVICE );
	    mNotificationManager.cancel( 5840958 );
	}

	/**
	 * Does nothing while the page reports isSelected. A text/html kind opens a mail chooser for
	 * mailto values or the web browser otherwise. A folio kind jumps to the named page, and any
	 * kind starting with video plays a local file.
	 */
	public static void performPageAction(DocumentPage dp, PageAction action, Context context) {
		String msg = "performPageAction() -- action.getType():" + action.getKind();
		if (dp.isSelected())
			return;

		if (action.getKind().equals("text/html")) {
			Intent intent = new Intent(Intents.webBrowseIntent);
			String actionVal = action.getValue();
			if (actionVal == null || "".equals(actionVal)) {
				actionVal = "";
			} else {
				if (actionVal.startsWith("mailto")) {
					String address = actionVal.replace("mailto:", "");
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
					context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					return;
				} else if (!actionVal.startsWith("http")) {
					actionVal = "file://" + ResourcePaths.resolveLocalPath(dp, ExternalRef.of(actionVal));
				}
			}

			intent.putExtra("uri", actionVal);
			context.startActivity(intent);
		}
		if (action.getKind().equals("folio")) {
			dp.resetZoom();
			// A -1 index, as for a missing folio, is ignored by goToPage.
			goToPage(dp, dp.indexOfPage(action.getValue()), false);
		}
		
		if (action.getKind().startsWith("video")){
			 // Handle click for Video
			String videoFile = ResourcePaths.resolveLocalPath(dp, ExternalRef.of(action.getValue()));
			
			Intent intent = new Intent(Intents.videoPlayerIntent);
			intent.putExtra("file", videoFile);
			context.startActivity(intent);
		}
	}
	
	/**
	 * name is the URL template whose placeholders are filled from the link's params; a null link
	 * opens nothing.
	 */
	public static void openLinkTarget( Context context, String name, ResolvedLink rlink) {

		if (rlink != null) {
			String readyUrl = replaceParams(name, rlink.getParams());
			context.startActivity(Intents.shopActivityIntent(readyUrl, true));
		}

	}
	
	public static void openItem(Context context, Article article) {
         Intent intent = Intents.excerptBrowseIntent(article);
         ((Activity)context).startActivity(intent);
         
	}
	
	public static void openItemInfo(Context context, Article article) {
        Intent intent = Intents.previewBrowseIntent(article);
        ((Activity)context).startActivity(intent);
        
   }

	/**
	 * A pending shopUrl in preferences is removed with a synchronous commit before it is opened,
	 * so it is used once.
	 */
	public static void handleShopUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.calnovo.prefs", 0);
		String url = sp.getString("shopUrl", "");
		String msg = "SHOP URL="+url;
		if (url.length() > 0) {
	        SharedPreferences.Editor editor = sp.edit();
	        editor.remove("shopUrl");
	        editor.commit();
	        openLinkTarget(context, url, SessionManager.getInstance().getCurrentSession());
        } else {
	        // Exact class comparison, so subclasses of LoginActivity or RegisterActivity fall
	        // through to the shop main screen. In view mode two the library opens; otherwise the
	        // login or register screen just closes.
	        if (context.getClass() == LoginActivity.class) {
		        if (ViewModeState.isModeTwo()) {
	                context.startActivity(Intents.libraryIntent);
	            } else {
	                // Kill the Login Activity
	           	((LoginActivity) context).finish();
	            }
	        } else if (context.getClass() == RegisterActivity.class ) {
	            if (ViewModeState.isModeTwo()) {
	                context.startActivity(Intents.libraryIntent);
	            } else {
	
	                // Kill the Register Activity
	                ((RegisterActivity) context).finish();
	            }
	        } else {
	        	context.startActivity(Intents.shopMainIntent);
	        }
        }
	}
	
	/**
	 * The start runs from the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
	 * required.
	 */
	public static void openMarketPage() {
		Uri uri = Uri.parse(SessionManager.getInstance().getConfig().marketDeepLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(goToMarket);
        
	}
	
	/**
	 * context must be an Activity; it finishes right after starting browse mode, so back does not
	 * return to it.
	 */
	public static void openAndFinish(Context context, DocumentPage d) {
	    context.startActivity(Intents.browseModeNotFromDashboard(d.getDocumentId(), d.getFilePath()));
        ((Activity) context).finish();
    }
	
	/**
	 * Null arguments are ignored silently. The article opens in text mode at the page index of its
	 * folio.
	 */
	public static void openArticleEntry(DocumentPage issue, ArticleEntry ae, Context context) {
        if (issue == null || ae == null || context == null) {
            return;
        }
        
	        context.startActivity(Intents.textModeWithExcerpt(issue.getDocumentId(), issue.getFilePath(),
	                ae.getId(), issue.indexOfPage(ae.getFolio()), issue.getSourceUrl()));
    }

	/**
	 * Called by SessionManager.logout. openIssueById leaves the signed-out user's issue on the
	 * shared library intent; it is removed so the next library start does not open it.
	 */
	public static void reset() {
		Intents.libraryIntent.removeExtra("pub_id");
		Intents.libraryIntent.removeExtra("issue_id");
	}

	public static void openAccount(Context mContext) {
		mContext.startActivity(Intents.welcomeIntent);
	}

	public static void openHelp(Context mContext) {
		mContext.startActivity(Intents.loginIntent);
	}

	public static void openFaq(Context mContext) {
		mContext.startActivity(Intents.registerIntent);
	}

	public static void openUrl(Context context, String url){
		context.startActivity(Intents.shopBuyPageIntent(url));
	}

}
