/*
 * Holds the results of a search in three lists of shop items, title matches, featured and
 * autocomplete matches, along with the query text.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

public final class SearchResultsResponse
    extends ServiceResponse
{
    /**
     * Each list is created on its first add, so its getter returns null rather than an empty list
     * until then.
     */
    private ArrayList titleMatches;
    private ArrayList featured;
    private ArrayList autocompleteMatches;
    /**
     * Set only through setQuery; SearchResultsParser never writes it.
     */
    private String query;

    public final ArrayList getTitleMatches()
    {
        return titleMatches;
    }

    public final void addTitleMatch(ShopItemInfo titleMatch)
    {
        if (titleMatches == null) {
            titleMatches = new ArrayList();
        }
        titleMatches.add(titleMatch);
    }

    public final ArrayList getFeatured()
    {
        return featured;
    }

    public final void addFeatured(ShopItemInfo f)
    {
        if (featured == null) {
            featured = new ArrayList();
        }
        featured.add(f);
    }

    public final ArrayList getAutocompleteMatches()
    {
        return autocompleteMatches;
    }

    public final void addAutocompleteMatch(ShopItemInfo a)
    {
        if (autocompleteMatches == null) {
            autocompleteMatches = new ArrayList();
        }
        autocompleteMatches.add(a);
    }

    public final String getQuery()
    {
        return query;
    }

    public final void setQuery(String value)
    {
        query = value;
    }
}
