/*
 * Holds the detail of one publication in the catalog: display name, description, catalog URL and
 * issue count. It also keeps the display names of its featured, local and international lists, and
 * five lists of categories, featured, new and popular issues, and offers. Each list is created on
 * its first add, so its getter returns null when nothing was added, and it returns the live list,
 * not a copy. setIssueCount and setDescription are package-private, so only code in this package
 * can change those two values; the other setters are public.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.shop.DefaultShopItem;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.shop.ShopInfo;

import java.util.ArrayList;

public final class PublicationDetailResponse extends ServiceResponse
{
	private String catalogUrl;
	private String internationalListName;
	private String displayName;
	private String description;
	private String featuredListName;
	private String localListName;
	/**
	 * Stays 0 until setIssueCount is called.
	 */
	private int issueCount;
	private ArrayList categories; // Collection<PriceInfo>
	private ArrayList featuredIssues; // Collection<DefaultShopItem>
	private ArrayList newIssues; // Collection<DefaultShopItem>
	private ArrayList offers; // Collection<ShopInfo>
	private ArrayList popularIssues; // Collection<DefaultShopItem>

	// sets/gets category item.
	public final void addCategory(PriceInfo paramCatalogItem)
	{
		// Lists keep insertion order and accept duplicates and null items, since nothing here
		// checks either.
		if (categories == null) {
			categories = new ArrayList();
		}
		categories.add(paramCatalogItem);
	}

	public final ArrayList getCategories() {
		return categories;
	}

	// Sets/Gets featured issue item list.
	public final void addFeaturedIssue(DefaultShopItem paramDefaultShopItem) {
		if (featuredIssues == null) {
			featuredIssues = new ArrayList();
		}
		featuredIssues.add(paramDefaultShopItem);
	}

	/**
	 * Returns null before the first addFeaturedIssue.
	 */
	public final ArrayList getFeaturedIssues() {
		return featuredIssues;
	}

	// Sets/Gets new issue item list.
	public final void addNewIssue(DefaultShopItem paramDefaultShopItem) {
		if (newIssues == null) {
			newIssues = new ArrayList();
		}
		newIssues.add(paramDefaultShopItem);
	}

	final void setIssueCount(int paramInt) {
		issueCount = paramInt;
	}

	// Sets/Gets popular issue item list.
	public final void addPopularIssue(DefaultShopItem paramDefaultShopItem) {
		if (popularIssues == null) {
			popularIssues = new ArrayList();
		}
		popularIssues.add(paramDefaultShopItem);
	}

	// Sets/gets the catalog's display name.

	public final void setDisplayName(String paramString)
	{
		displayName = paramString;
	}

	/**
	 * Returns null before the first addNewIssue.
	 */
	public final ArrayList getNewIssues()
	{
		return newIssues;
	}

	// Sets/Gets the display name of the localPubs publication list.

	public final void setLocalListName(String paramString)
	{
		localListName = paramString;
	}

	/**
	 * Returns null before the first addPopularIssue.
	 */
	public final ArrayList getPopularIssues()
	{
		return popularIssues;
	}

	// Sets/gets the display name of the internationalPubs publication list.

	public final void setInternationalListName(String paramString)
	{
		internationalListName = paramString;
	}

	public final void setCatalogUrl(String paramString)
	{
		catalogUrl = paramString;
	}

	public final String getCatalogUrl()
	{
		return catalogUrl;
	}

	// Sets/gets the display name of the featured publication list.

	public final void setFeaturedListName(String paramString)
	{
		featuredListName = paramString;
	}

	/**
	 * Offers hold ShopInfo objects, while the three issue lists hold DefaultShopItem.
	 */
	public final void addOffer(ShopInfo paramShopInfo)
	{
		if (offers == null) {
			offers = new ArrayList();
		}
		offers.add(paramShopInfo);
	}

	final void setDescription(String paramString)
	{
		description = paramString;
	}

	public final String getDescription()
	{
		return description;
	}

	public final String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Returns null before the first addOffer.
	 */
	public final ArrayList getOffers()
	{
		return offers;
	}

	public final int getIssueCount()
	{
		return issueCount;
	}

	public final String getLocalListName()
	{
		return localListName;
	}

	public final String getInternationalListName()
	{
		return internationalListName;
	}

	public final String getFeaturedListName()
	{
		return featuredListName;
	}
}
