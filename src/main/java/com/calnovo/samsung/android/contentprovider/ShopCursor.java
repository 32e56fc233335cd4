/*
 * Builds a MatrixCursor of shop rows for one tab from ErrorReporter responses. The tab's new
 * releases come first. Then, for each requested offering ID the tab knows, its publication detail
 * is fetched: each popular issue is resolved one by one for its subcell text, and its price
 * categories follow. Rows are typed shopItem or maItem, and columns that do not apply to a type
 * hold null or an empty string. A ServerException anywhere yields null rather than a partial
 * cursor.
 */
package com.calnovo.samsung.android.contentprovider;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.api.model.IssueResponse;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.shop.ShopInfo;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

public class ShopCursor {
    private static final String TAG = ShopCursor.class.getSimpleName();

    /**
     *
     * @param shopTab Tab name as URL
     * @param offeringIds Offering IDs
     * @return a cursor with the shop rows, or null if the shop could not be loaded
     */
    static Cursor buildShopCursor(String shopTab, String[] offeringIds) {
        Cursor ret = null;

        try {
            IssueListResponse issueListResponse = ErrorReporter.getShopTab(shopTab);

            if(issueListResponse != null) {
                // Twelve columns shared by both row types; each addRow below supplies all twelve
                // in this order.
                MatrixCursor shopCursor = new MatrixCursor(new String[]{
                    // Tab-related columns
                    "type", "categoryId", "categoryUrl",

                    // Shop item columns
                    "pubId", "shopItemThumbnail", "name", "shopItemUrl",

                    // MA item columns
                    "maImage", "maCategoryId", "maCategoryUrl",

                    // Subcells columns
                    "date", "description"
                });

                // Populate new releases
                ArrayList<ShopItemInfo> newReleases = issueListResponse.getNewReleases();
                // New-release rows belong to no offering, so their category columns are empty and
                // their MA and subcell columns null.
                if(newReleases != null && newReleases.size() > 0) {
                    for(ShopItemInfo shopItem : newReleases) {
                        // Populate row
                        shopCursor.addRow(new Object[]{
                            "shopItem", "", "",
                            shopItem.getId(), shopItem.getThumbnailUrl(), shopItem.getDisplayName(), shopItem.getShopUrl(),
                            null, null, null, null, null });
                    }
                }

                // Resolve offering IDs
                if(offeringIds == null) {
                    offeringIds = new String[0];
                }
                // A null array is treated as empty, so only new releases are listed; IDs the tab
                // cannot find are skipped.
                for(String offeringId : offeringIds) {
                    ShopInfo offeringInfo = issueListResponse.findOfferById(offeringId);

                    // Ensure the offering exists
                    if(offeringInfo != null) {
                        // The offering's image URL is passed to the detail request and also
                        // written to categoryUrl in every row for this offering.
                        final String imageUrl = offeringInfo.getImageUrl();

                        // Retrieve Item List
                        PublicationDetailResponse pubDetailResponse = ErrorReporter.getPublicationDetail(
                                shopTab,
                                offeringId,
                                imageUrl
                        );
                        if(pubDetailResponse != null) {
                            ArrayList<ShopItemInfo> popularIssues = pubDetailResponse.getPopularIssues();

                            // Populate popular issues
                            if(popularIssues != null && popularIssues.size() > 0) {
                                for(ShopItemInfo popularIssue : popularIssues) {

                                    // Resolve each issue
                                    IssueResponse issueDetailResponse = ErrorReporter.getIssue(popularIssue.getShopUrl());

                                    final String date = issueDetailResponse.getPublicationName();
                                    final String description = issueDetailResponse.getIssueTitle();

                                    // Populate row
                                    shopCursor.addRow(new Object[]{
                                            "shopItem", offeringId, imageUrl,
                                            popularIssue.getId(), popularIssue.getThumbnailUrl(), popularIssue.getDisplayName(), popularIssue.getShopUrl(),
                                            null, null, null, date, description });
                                }
                            }

                            // Populate categories
                            ArrayList<PriceInfo> categories = pubDetailResponse.getCategories();
                            // Each price category becomes an maItem row that fills only the MA
                            // columns, plus the offering's ID and image URL.
                            if(categories != null && categories.size() > 0) {
                                for(PriceInfo price : categories) {
                                    // Populate row
                                    shopCursor.addRow(new Object[]{
                                            "maItem", offeringId, imageUrl,
                                            null, null, null, null,
                                            price.getImageUrl(), price.getId(), price.getTargetUrl(), null, null });
                                }
                            }
                        }
                    }
                }

                // Example: a tab with one new release and ids {X}, where X has two popular issues
                // and one category, yields four rows in this order: shopItem, shopItem for X,
                // shopItem for X, maItem for X.
                ret = shopCursor;
            }
        } catch (ServerException e) {
            // The cursor being built is dropped, so rows already added are not returned.
            e.printStackTrace();
        }

        return ret;
    }
}
