/*
 * Builds the Intents the app uses to open its screens, bind its download service and show dialogs,
 * each addressed by an action string rather than a class. Shared templates sit in static fields,
 * and every method that returns an Intent creates a new one, either from scratch or by copying a
 * private template, before adding per-call extras. Screens about one issue receive the same pub_id
 * and issue_id keys, and the shop builders reuse the shop_category_* and shop_subcategory_* keys,
 * so senders and receivers must agree on these strings. Two builders pick their target screen from
 * App.getViewMode at call time.
 */
package com.calnovo.samsung.android;

import android.content.Intent;

import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.Content;
import com.calnovo.samsung.android.download.Issue;
import com.calnovo.samsung.android.shop.ShopItem;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

/**
 * A set of pre-configured {@link Intent}s.
 */
public final class Intents {
    /**
     * Private constructor on a final class: the class only holds static fields and factory methods
     * and cannot be instantiated from outside.
     */
    private Intents() {
    }

    //
    //  Generic Intents
    //

    public static final Intent downloadServiceIntent = new Intent("com.calnovo.samsung.android.service.DOWNLOAD_SERVICE").setPackage("com.calnovo.samsung.android");
    /**
     * Each public static final Intent here is one shared, mutable object; addFlags, setFlags or
     * putExtra called on it by any caller changes it for every later user, which is why the
     * builders below copy templates with new Intent(template) before adding extras.
     */
    public static final Intent splashScreenIntent = new Intent("com.calnovo.samsung.android.view.SPLASH_SCREEN_ACTIVITY");
    /**
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already on top of the task and
     * deliver the Intent to its onNewIntent, instead of stacking a second copy.
     */
    public static final Intent welcomeIntent = new Intent("com.calnovo.samsung.android.view.WELCOME_ACTIVITY").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    public static final Intent dashboardIntent = new Intent("com.calnovo.samsung.android.view.DASHBOARD_ACTIVITY");
    /**
     * CLEAR_TOP with SINGLE_TOP returns to a shop main screen already in the task and finishes the
     * screens above it; shopMainActivityIntent builds a fresh Intent with the same action and
     * flags.
     */
    public static final Intent shopMainIntent = new Intent("com.calnovo.samsung.android.view.SHOP_MAIN_ACTIVITY").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    /**
     * shopBuyPageIntent and shopGenericIssueListIntent are read only by the methods of the same
     * names below, which copy them before adding extras; Java lets a field and a method share a
     * name.
     */
    private static Intent shopBuyPageIntent = new Intent("com.calnovo.samsung.android.view.SHOPBUYPAGE_ACTIVITY");
    private static Intent shopGenericIssueListIntent = new Intent("com.calnovo.samsung.android.view.SHOP_GENERIC_ISSUE_LIST_ACTIVITY");
    private static Intent faqIntent = new Intent("com.calnovo.samsung.android.view.FAQ_ACTIVITY");
    public static final Intent registerIntent = new Intent("com.calnovo.samsung.android.view.REGISTER_ACTIVITY");
    public static final Intent loginIntent = new Intent("com.calnovo.samsung.android.view.LOGIN_ACTIVITY");
    public static final Intent changePasswordIntent = new Intent("com.calnovo.samsung.android.view.CHANGE_PASSWORD_ACTIVITY");
    /** Where a successful password change leads: back to the More screen it was started from. */
    public static final Intent passwordChangedIntent = new Intent("com.calnovo.samsung.android.view.MORE_ACTIVITY").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    public static final Intent widgetCategoriesIntent = new Intent("com.calnovo.samsung.android.view.WIDGET_CATEGORIES_ACTIVITY");
    public static final Intent webBrowseIntent = new Intent("com.calnovo.samsung.android.view.WEB_BROWSE_ACTIVITY");
    public static final Intent videoPlayerIntent = new Intent("com.calnovo.samsung.android.view.VIDEO_PLAYER_ACTIVITY");

    //
    // Shop Mosaic Screen
    //

    /**
     * Shows a Mosaic of issues for the given category.
     */
    public static Intent shopItemMosaicByCategory(String category, String path) {
        // All four mosaic builders target the same activity and tell it which list to show through
        // shop_mosaic_mode: 1 here, 2 for all issues, 3 for featured, 4 for a passed-in
        // publication list. setFlags replaces any existing flags instead of adding to them.
        return new Intent("com.calnovo.samsung.android.view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("shop_mosaic_mode", 1).putExtra("shop_category_id", category).putExtra("shop_category_url", path);
    }

    /**
     * Shows a Mosaic of all applicable issues.
     */
    public static Intent shopItemMosaicAll() {
        // Mode 2 carries no category id or URL, only the mode.
        return new Intent("com.calnovo.samsung.android.view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("shop_mosaic_mode", 2);
    }

    public static Intent shopItemMosaicFeatured(String category, String path) {
        // Same extras as shopItemMosaicByCategory; only the mode value, 3, differs.
        return new Intent("com.calnovo.samsung.android.view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("shop_mosaic_mode", 3).putExtra("shop_category_id", category).putExtra("shop_category_url", path);
    }

    public static Intent shopItemMosaicPublications(String category, ArrayList<ShopItemInfo> pubs) {
        // Every element must really be a ShopItem, because the cast throws ClassCastException
        // otherwise; an empty pubs gives an empty list extra, and a null pubs throws
        // NullPointerException in the loop.
        ArrayList<ShopItem> pup = new ArrayList<ShopItem>();
        for (ShopItemInfo p : pubs) {
            pup.add((ShopItem) p);
        }
        // Mode 4 carries the category's display name under shop_category_displayname, plus the
        // items themselves under shop_category_pubs, instead of an id and URL.
        Intent intent = new Intent("com.calnovo.samsung.android.view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("shop_mosaic_mode", 4).putExtra("shop_category_displayname", category).putParcelableArrayListExtra("shop_category_pubs", pup);
        return intent;
    }

    //
    // Library and Explore Screens
    //

    public static final Intent libraryIntent = new Intent("com.calnovo.samsung.android.view.LIBRARY_ACTIVITY")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("show_tips", false).putExtra("sort_by_parameter", "title");
    /**
     * Top-level screens (libraryIntent above, explore here, explore category next) clear the task
     * down to themselves and start with show_tips false; libraryIntent also defaults
     * sort_by_parameter to title.
     */
    public static final Intent exploreIntent = new Intent("com.calnovo.samsung.android.view.EXPLORE_ACTIVITY")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("show_tips", false);
    public static final Intent exploreCategoryIntent = new Intent("com.calnovo.samsung.android.view.EXPLORE_CATEGORY_ACTIVITY")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("show_tips", false);
    /**
     * Only SINGLE_TOP here, so the mosaic opens on top of the current screens without clearing
     * them.
     */
    public static final Intent exploreMosaicIntent = new Intent("com.calnovo.samsung.android.view.EXPLORE_MOSAIC_ACTIVITY")
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("show_tips", false);

    //
    // Library screen
    //

    public static final Intent libraryDeleteIntent = new Intent("com.calnovo.samsung.android.view.LIBRARY_DELETE_ACTIVITY");
    /**
     * List-layout counterpart of libraryDeleteIntent; libraryDeleteSorted chooses between the two
     * by view mode.
     */
    private static Intent libraryDeleteListIntent = new Intent("com.calnovo.samsung.android.view.LIBRARY_DELETE_LIST_ACTIVITY");

    //
    // Other Screens
    //

    public static final Intent moreIntent = new Intent("com.calnovo.samsung.android.view.MORE_ACTIVITY");
    public static final Intent settingsMenuIntent = new Intent("com.calnovo.samsung.android.view.SETTINGS_MENU_ACTIVITY");
    private static Intent manageTipsIntent = new Intent("com.calnovo.samsung.android.view.MANAGE_TIPS_ACTIVITY");

    /**
     * Unlike the others, its action is a bare word without the package prefix, so any matching
     * filter must use exactly loginSuccessful.
     */
    public static final Intent loginSuccessfulIntent = new Intent("loginSuccessful");
    public static final Intent logOutIntent = new Intent("com.calnovo.samsung.android.user.LOG_OUT");
    /**
     * Same action as splashScreenIntent, but it clears the task back to the splash screen and adds
     * kill=true, the extra that sets it apart from a normal splash launch.
     */
    public static final Intent splashKillIntent = new Intent("com.calnovo.samsung.android.view.SPLASH_SCREEN_ACTIVITY")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("kill", true);
    private static Intent aboutUsIntent = new Intent("com.calnovo.samsung.android.view.ABOUT_US_ACTIVITY");
    public static final Intent introductionIntent = new Intent("com.calnovo.samsung.android.view.INTRODUCTION_ACTIVITY");
    public static final Intent introductionOverlayIntent = new Intent("com.calnovo.samsung.android.view.INTRODUCTION_OVERLAY_ACTIVITY");
    public static final Intent offerIntent = new Intent("com.calnovo.samsung.android.view.OFFER_ACTIVITY");

    /**
     * Shows the issue in EXCERPT mode.
     */
    public static Intent excerptBrowseIntent(Article article) {
        // Extras come from the article's Issue and Content: pub_id from getName, pub_title from
        // getCode, issue_id from getIssueId, issue_title from getSummary, excerpt_id from
        // getFileName. StoragePaths.excerptPackingPath builds its folder from the same getName,
        // getIssueId and getFileName values, so keep the two mappings in step. A null getMeta or
        // getInfo result throws NullPointerException.
        Issue issue = article.getMeta();
        Content content = issue.getInfo();
        return new Intent("com.calnovo.samsung.android.view.EXCERPT_BROWSE_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("pub_id", issue.getName()).putExtra("pub_title", issue.getCode())
                .putExtra("issue_id", content.getIssueId()).putExtra("issue_title", content.getSummary())
                .putExtra("excerpt_id", article.getFileName());
    }

    /**
     * Shows the issue in PREVIEW mode.
     */
    public static Intent previewBrowseIntent(Article article) {
        // Same extras, and the same null rules, as excerptBrowseIntent; only the action differs.
        Issue issue = article.getMeta();
        Content content = issue.getInfo();
        return new Intent("com.calnovo.samsung.android.view.PREVIEW_BROWSE_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("pub_id", issue.getName()).putExtra("pub_title", issue.getCode())
                .putExtra("issue_id", content.getIssueId()).putExtra("issue_title", content.getSummary())
                .putExtra("excerpt_id", article.getFileName());
    }

    /**
     * pub_id and issue_id go in through putPubAndIssue, and comes_from_dashboard records the
     * caller's flag as given.
     */
    public static Intent browseModeIntent(String pubId, String issueId, boolean fromDashboard) {
        final Intent intent = new Intent("com.calnovo.samsung.android.view.BROWSE_MODE_ACTIVITY");

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("comes_from_dashboard", fromDashboard);
        putPubAndIssue(intent, pubId, issueId);

        return intent;
    }

    public static Intent browseModeNotFromDashboard(String pubId, String issueId) {
        // Delegates with fromDashboard false, so comes_from_dashboard is always false on this
        // Intent.
        final Intent intent = Intents.browseModeIntent(pubId, issueId, false);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent tocThumbnailsIntent(String pubId, String issueId, int startPage) {
        // current_page holds the page to open first; textModeIntent writes its page under the same
        // key.
        Intent intent = new Intent("com.calnovo.samsung.android.view.TOC_THUMBNAILS_ACTIVITY");
        putPubAndIssue(intent, pubId, issueId);
        intent.putExtra("current_page", startPage);
        return intent;
    }

    public static Intent tocArticlesIntent(String pubId, String issueId, boolean limitToPage) {
        Intent intent;
        // equalsIgnoreCase matches Grid, grid or GRID; any other mode selects the compact articles
        // screen, and a null view mode throws NullPointerException. libraryDeleteSorted makes the
        // same test.
        if (App.getViewMode().equalsIgnoreCase("Grid"))
            intent = new Intent("com.calnovo.samsung.android.view.TOC_ARTICLES_ACTIVITY");
        else
            intent = new Intent("com.calnovo.samsung.android.view.TOC_ARTICLES_SMALL_ACTIVITY");
        putPubAndIssue(intent, pubId, issueId);
        // only_current_page_articles passes limitToPage through unchanged.
        intent.putExtra("only_current_page_articles", limitToPage);
        return intent;
    }

    /**
     * Shows an article in text mode.
     */
    public static Intent textModeIntent(String pubId, String issueId, long articleId, int pageId) {
        Intent intent = new Intent("com.calnovo.samsung.android.view.TEXT_MODE_ACTIVITY");
        putPubAndIssue(intent, pubId, issueId);
        // article_id is stored as a long, so the receiver must read it with getLongExtra;
        // current_page is stored as an int.
        intent.putExtra("article_id", articleId);
        intent.putExtra("current_page", pageId);
        return intent;
    }

    public static Intent textModeWithExcerpt(String pubId, String issueId, long articleId, int pageId, String excerpt) {
        Intent intent = textModeIntent(pubId, issueId, articleId, pageId);
        // A null or empty excerpt leaves excerpt_id unset, so the result equals textModeIntent; an
        // excerpt of "a1" adds excerpt_id=a1.
        if (excerpt != null && excerpt.length() != 0) {
            intent.putExtra("excerpt_id", excerpt);
        }
        return intent;
    }

    public static Intent libraryDeleteSorted(String sortBy) {
        Intent intent;
        if (App.getViewMode().equalsIgnoreCase("Grid"))
            intent = new Intent(libraryDeleteIntent);
        else
            intent = new Intent(libraryDeleteListIntent);
        // The extra lands on the copy made above, so sortBy never sticks to the shared
        // libraryDeleteIntent field; without the copy every later user of that public field would
        // inherit the last sort order.
        intent.putExtra("sort_by_parameter", sortBy);
        return intent;
    }

    //
    // Utility methods
    //

    private static void putPubAndIssue(Intent intent, String pubId, String issueId) {
        // These are the shared issue keys; excerptBrowseIntent and previewBrowseIntent write the
        // same pub_id and issue_id keys directly.
        intent.putExtra("pub_id", pubId);
        intent.putExtra("issue_id", issueId);
    }

    public static Intent dialogIntent(String title, String message) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity Context such as the
        // application context, which Android otherwise rejects.
        return new Intent("com.calnovo.samsung.android.view.dialogs.DIALOG_ACTIVITY")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("dialog_title", title).putExtra("dialog_message", message);
    }

    public static Intent shopActivityIntent(String url, boolean fromHere) {
        // excerpt_mode carries fromHere. The flags include CLEAR_TOP but not SINGLE_TOP, so unless
        // the manifest's launch mode says otherwise, a shop screen already in the task is finished
        // and recreated rather than sent onNewIntent.
        return new Intent("com.calnovo.samsung.android.view.SHOP_ACTIVITY")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("shop_url", url).putExtra("excerpt_mode", fromHere);
    }

    public static Intent shopActivityForUrl(String url) {
        // Plain shop entry point with excerpt_mode false.
        return shopActivityIntent(url, false);
    }

    public static String shopActivityName() {
        // Returns the same action string that shopActivityIntent uses.
        return "com.calnovo.samsung.android.view.SHOP_ACTIVITY";
    }

    public static Intent shopMainActivityIntent() {
        return new Intent("com.calnovo.samsung.android.view.SHOP_MAIN_ACTIVITY")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static Intent shopCategoryIntent(String categoryID, String categoryName, String path) {
        // Uses the same shop_category_id and shop_category_url keys as the mosaic builders and
        // actionIntent.
        return new Intent("com.calnovo.samsung.android.view.SHOP_CATEGORY_ACTIVITY")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("shop_category_id", categoryID)
                .putExtra("shop_category_displayname", categoryName)
                .putExtra("shop_category_url", path);
    }

    public static Intent shopSubcategoryIntent(String categoryID, String subcategoryID, String categoryName, String subcategoryName, String path) {
        // Unlike shopCategoryIntent it sets no flags, and its path goes under
        // shop_subcategory_url, not shop_category_url.
        return new Intent("com.calnovo.samsung.android.view.SHOP_SUBCATEGORY_ACTIVITY")
                .putExtra("shop_category_id", categoryID)
                .putExtra("shop_subcategory_id", subcategoryID)
                .putExtra("shop_category_displayname", categoryName)
                .putExtra("shop_subcategory_displayname", subcategoryName)
                .putExtra("shop_subcategory_url", path);
    }

    public static Intent shopBuyPageIntent(String path) {
        // Intents.shopBuyPageIntent here resolves to the private static field, not this method;
        // the copy then gets shop_url.
        return new Intent(Intents.shopBuyPageIntent)
                .putExtra("shop_url", path);
    }

    public static Intent shopGenericIssueListIntent(ArrayList<String> itemIds, ArrayList<Integer> headerId, String titleBar, boolean showDescription) {
        // itemIds goes through the Serializable overload of putExtra, while headerId uses
        // putIntegerArrayListExtra; showDescription is stored under shop_generic_is_name_only_id.
        return new Intent(Intents.shopGenericIssueListIntent)
                .putExtra("shop_generic_items_id", itemIds)
                .putIntegerArrayListExtra("shop_generic_header_id", headerId)
                .putExtra("action.bar.title", titleBar)
                .putExtra("shop_generic_is_name_only_id", showDescription);
    }

    public static Intent shopSubcategoryWithCategory(
            String categoryId, String subcategoryId,
            String categoryName, String subcategoryName, String categoryPath, String subcategoryPath
    ) {
        // Starts from shopCategoryIntent, so the target stays the category screen with SINGLE_TOP,
        // and the subcategory extras are added on top; both shop_category_url and
        // shop_subcategory_url end up set.
        Intent intent = Intents.shopCategoryIntent(categoryId, categoryName, categoryPath);

        intent.putExtra("shop_subcategory_id", subcategoryId);
        intent.putExtra("shop_subcategory_displayname", subcategoryName);
        intent.putExtra("shop_subcategory_url", subcategoryPath);
        return intent;
    }

    public static Intent actionIntent(String action, String categoryID, String categoryName, String categoryPath) {
        // Takes any action string, sets no flags, and attaches the three shop_category_* extras.
        return new Intent(action)
                .putExtra("shop_category_id", categoryID)
                .putExtra("shop_category_displayname", categoryName)
                .putExtra("shop_category_url", categoryPath);
    }
}
