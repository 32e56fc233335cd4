/*
 * Holds the configuration a service reply returns: a base URL, a commerce URL, a map of named
 * URLs, a map of extra values, and catalog items indexed by type, on top of the inherited status
 * and error fields. Named URLs go in through putUrl and come back out through the fixed-key
 * getters, so a getter returns null until a URL has been put under its exact key. addConfigEntry
 * fills a third map that is keyed by each item's type in lower case.
 */
package com.calnovo.samsung.android.api.model;

import java.util.HashMap;

public final class ConfigResponse
        extends ServiceResponse
{
    /**
     * These are the lookup keys for the URL getters, so putUrl must use the same spelling and case
     * for a getter to find the value.
     */
    private static String rateAppKey = "rateAppURL";
    private static String faqKey = "faqURL";
    private static String legalKey = "legalURL";
    private static String forgotPasswordKey = "forgotPasswordURL";

    private String baseUrl = null;
    private String commerceUrl = null;
    /**
     * Both maps are created eagerly, so getExtraValues never returns null and the URL getters can
     * look up without a null check.
     */
    private HashMap extraValues = new HashMap();
    private HashMap urls = new HashMap();
    /**
     * Created by the first addConfigEntry call and null until then.
     */
    private HashMap itemsByName;

    public final String getRateAppUrl()
    {
        return (String)urls.get(rateAppKey);
    }

    public final void addConfigEntry(CatalogItem entry)
    {
        if (itemsByName == null) {
            itemsByName = new HashMap();
        }
        // Types that differ only in case map to the same key, so a later entry with type "FAQ"
        // replaces an earlier one with type "faq".
        itemsByName.put(entry.getType().toLowerCase(), entry);
    }

    final void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public final String getBaseUrl()
    {
        return baseUrl;
    }

    final void setCommerceUrl(String commerceUrl)
    {
        this.commerceUrl = commerceUrl;
    }

    public final String getCommerceUrl()
    {
        return commerceUrl;
    }

    public final String getFaqUrl()
    {
        return (String)urls.get(faqKey);
    }

    public final String getForgotPasswordUrl()
    {
        return (String)urls.get(forgotPasswordKey);
    }

    public final String getLegalUrl()
    {
        return (String)urls.get(legalKey);
    }

    public final HashMap getExtraValues()
    {
        return extraValues;
    }

    @Override
    public final String toString()
    {
        // The URLs are read through the getters, so any that were never put show as null.
        return "ConfigResponse(status = " + getStatus() + ", errorCode = " + getErrorCode() + ", errorMessage = " + getErrorMessage() + ", faqURL = " + getFaqUrl() + ", forgotPasswordURL = " + getForgotPasswordUrl() + ", legalURL = " + getLegalUrl() + ", commerceURL = " + commerceUrl + ", rateAppURL = " + getRateAppUrl() + ")";
    }

    public final void putExtraValue(String ns, String name)
    {
        // The first argument is the key, so a second put under the same key replaces the stored
        // value.
        extraValues.put(ns, name);
    }

    public final void putUrl(String type, String url)
    {
        urls.put(type, url);
    }
}
