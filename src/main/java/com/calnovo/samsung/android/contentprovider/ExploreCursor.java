/*
 * Builds a MatrixCursor of explore rows from the category list fetched through ErrorReporter. The
 * first listed category's name is placed ahead of the requested names. For each name found in that
 * list, its item list is fetched, and the pages of the first item become rows. A ServerException
 * from any fetch discards the cursor and null is returned.
 */
package com.calnovo.samsung.android.contentprovider;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.ItemListResponse;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.Section;

import java.util.ArrayList;

public class ExploreCursor {
    private static final String TAG = ExploreCursor.class.getSimpleName();

    /**
     *
     * @param categoryUrl Category URL
     * @param categoryIds Category IDs
     * @return a cursor with the explore rows, or null if the categories could not be loaded
     */
    static Cursor buildExploreCursor(String categoryUrl, String[] categoryIds) {
        Cursor ret = null;

        try {
            ItemListResponse categoryListResponse = ErrorReporter.getCategories(categoryUrl);

            if(categoryListResponse != null) {
                // Ten columns; each addRow below must supply its values in exactly this order.
                MatrixCursor exploreCursor = new MatrixCursor(new String[]{
                        // Category-related columns
                        "categoryId", "categoryUrl", "excerptId",

                        // Article-related columns
                        "leftImage", "rightImage", "name", "lead", "excerptIndex",

                        // Subcells columns
                        "pubName", "issueTitle"
                });
                ArrayList<Section> allCategoryItems = categoryListResponse.getItems();
                String topFiveString = "";
                // A null array becomes empty, so the prepend and the loop below need no null
                // checks.
                if(categoryIds == null) {
                    categoryIds = new String[0];
                }

                // Example: categories [Top, News] with ids {News} give {Top, News}. If the caller
                // also names Top, it is queried twice and its rows appear twice.
                if(allCategoryItems != null && allCategoryItems.size() > 0) {
                    topFiveString = allCategoryItems.get(0).getName();

                    // Prepend the first category's name to the requested category ids
                    String[] newCategoryIds = new String[categoryIds.length + 1];
                    newCategoryIds[0] = topFiveString;
                    int idx;
                    for(idx = 0; idx < categoryIds.length; idx++) {
                        newCategoryIds[idx+1] = categoryIds[idx];
                    }
                    categoryIds = newCategoryIds;
                }

                // Resolve categories
                for(String categoryName : categoryIds) {
                    // Names missing from the category list are skipped and add no row.
                    Section section = categoryListResponse.findItem(categoryName);

                    // Ensure category exists
                    if(section != null) {
                        // Retrieve Item List
                        ItemListResponse itemListResponse = ErrorReporter.getCategoryItems(
                                categoryName,
                                section.getFormat().getPath()
                        );
                        // Only the first item of the category's list is used; its pages supply the
                        // rows.
                        if(itemListResponse != null && itemListResponse.getItems() != null
                                && !itemListResponse.getItems().isEmpty()) {
                            ArrayList<Section> allArticles = itemListResponse.getItems();
                            Section mainArticle = allArticles.get(0);

                            // Get excerpt articles
                            ArrayList<Article> articles = mainArticle.getPages();

                            // Populate articles
                            if (articles != null && articles.size() > 0) {
                                // excerptIndex is the page's position within that item, restarting
                                // at 0 for each category and stored as a string.
                                int idx = 0;
                                for (Article article : articles) {
                                    // Populate row
                                    exploreCursor.addRow(new Object[]{
                                            categoryName, section.getFormat().getPath(), article.getFileName(),
                                            article.getLayout().getPoster().getPath(), article.getLayout().getLogo().getPath(), article.getTitle(), article.getAuthor(), String.format("%s", idx),
                                            article.getMeta().getCode(), article.getMeta().getInfo().getSummary()});
                                    idx++;
                                }
                            }
                        }
                    }
                }

                // Returned even with no rows, so a caller gets an empty cursor rather than null
                // when nothing matched.
                ret = exploreCursor;
            }
        } catch (ServerException e) {
            // The failure is only printed; rows already added are lost with the cursor.
            e.printStackTrace();
        }

        return ret;
    }
}
