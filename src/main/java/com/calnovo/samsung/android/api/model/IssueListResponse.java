/*
 * Collects the lists a catalog listing returns: featured, bestseller and new-release shop items,
 * price-info categories, and shop-info offers and promotions. It also holds the name, id and type
 * of the category being shown. Each list is created on its first add, so its getter returns null,
 * not an empty list, when nothing was added. The getters return the live lists, so a caller that
 * changes a list changes the response.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.shop.DefaultShopItem;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.shop.ShopInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class IssueListResponse
        extends ServiceResponse
{
    private ArrayList featured;
    private ArrayList bestsellers;
    private ArrayList newReleases;
    private ArrayList categories;
    private ArrayList offers;
    private ArrayList promotions;

    /**
     * The category fields are independent of the lists and are set and read only through the plain
     * accessors below.
     */
    private String categoryName;
    private String categoryId;
    private String categoryType;

    public final void addFeatured(DefaultShopItem featuredItem)
    {
        if (featured == null) {
            featured = new ArrayList();
        }
        // Items keep the order in which they were added, and duplicates are not checked, here or
        // in the other add methods.
        featured.add(featuredItem);
    }

    public final ArrayList getFeatured()
    {
        return featured;
    }

    public final void addBestseller(DefaultShopItem bestseller)
    {
        if (bestsellers == null) {
            bestsellers = new ArrayList();
        }
        bestsellers.add(bestseller);
    }

    public final ArrayList getBestsellers()
    {
        return bestsellers;
    }

    public final void addNewRelease(DefaultShopItem newRelease)
    {
        if (newReleases == null) {
            newReleases = new ArrayList();
        }
        newReleases.add(newRelease);
    }

    public final ArrayList getNewReleases()
    {
        return newReleases;
    }

    public final void addCategory(PriceInfo category)
    {
        if (categories == null) {
            categories = new ArrayList();
        }
        categories.add(category);
    }

    public final ArrayList getCategories()
    {
        return categories;
    }

    public final ArrayList getOffers()
    {
        return offers;
    }

    /**
     * Compares the argument with each offer's title in insertion order and returns the first that
     * is equal ignoring case. With titles "Annual" and "annual", an argument of "ANNUAL" returns
     * the first. Returns null when no offer was ever added or none matches.
     */
    public final ShopInfo findOfferById(String id)
    {
        if (offers != null) {
            for (Iterator i = offers.iterator(); i.hasNext(); ) {
                final ShopInfo offer = (ShopInfo)i.next();

                // A null argument never matches, because equalsIgnoreCase returns false for null.
                if (offer.getTitle().equalsIgnoreCase(id)) {
                    return offer;
                }
            }
        }

        return null;
    }

    public final void addOffer(ShopInfo offer)
    {
        if (offers == null) {
            offers = new ArrayList();
        }
        offers.add(offer);
    }

    public final ArrayList getPromotions()
    {
        return promotions;
    }

    public final void addPromotion(ShopInfo promotion)
    {
        if (promotions == null) {
            promotions = new ArrayList();
        }
        promotions.add(promotion);
    }

    public final String getCategoryName()
    {
        return categoryName;
    }

    public final void setCategoryName(String value)
    {
        categoryName = value;
    }

    public final String getCategoryId()
    {
        return categoryId;
    }

    public final void setCategoryId(String value)
    {
        categoryId = value;
    }

    public final String getCategoryType()
    {
        return categoryType;
    }

    public final void setCategoryType(String value)
    {
        categoryType = value;
    }
}
