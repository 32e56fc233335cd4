/*
 * Reads a newsstand configuration document into a ConfigResponse and also registers each newsstand
 * with the SessionManager singleton. handleElement sets one flag per element name and creates a
 * CatalogItem for each newsstand element. handleText fills that item and, for the newsstand marked
 * as default, the response's commerce and base URLs. Keyword entries become extra values under any
 * newsstand, while link entries become response URLs only under the default one.
 */
package com.calnovo.samsung.android.api.model;

import org.xml.sax.Attributes;

import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.config.SessionManager;

/**
 * Parser handler for the newsstand config.
 */
public final class NewsstandParser extends StatusHandler {
    private boolean inNewsstand = false;
    private boolean inId = false;
    private boolean inCommerceUrl = false;
    private boolean inKeywords = false;
    private boolean inEntry = false;
    private boolean inLinks;
    /**
     * True only inside a newsstand whose default attribute is exactly "true"; reset when that
     * newsstand closes.
     */
    private boolean defaultNewsstand = false;
    private String entryKey = null;
    private String entryValue = null;
    private boolean inDisplayName = false;
    /**
     * The newsstand being built; null outside newsstand elements, which the entry handling checks
     * before setting fields.
     */
    private CatalogItem newsstand;

    public NewsstandParser() {
        super();
    }

    @SuppressWarnings("unused")
    @Override
    public final ServiceResponse getServiceResponse() {
        return getConfig();
    }

    @SuppressWarnings("unused")
    @Override
    public final ServerResponse getResponse() {
        return getConfig();
    }

    @Override
    protected final void handleElement(final String name, final Attributes attrs, final boolean isStart) {
        super.handleElement(name, attrs, isStart);
        if (name.equals("newsstand")) {
            if (isStart) {
                // The item joins the config response at the start tag, before its fields are
                // filled, and is handed to the session at the end tag once complete.
                newsstand = new CatalogItem(this);
                newsstand.setValue(attrs.getValue("lexiconCode"));
                newsstand.setType(attrs.getValue("isoCode"));
                getConfig().addConfigEntry(newsstand);
            } else {
                SessionManager.getInstance().addConfigEntry(newsstand);
                newsstand = null;
            }
            inNewsstand = isStart;
            // The short circuit skips reading the default attribute on the end tag, where the flag
            // is simply reset.
            if (inNewsstand && "true".equals(attrs.getValue("default"))) {
                defaultNewsstand = true;
            } else {
                defaultNewsstand = false;
            }
        } else if (name.equals("id")) {
            inId = isStart;
        }
        // A second if chain, so these names are tested even after the first chain matched; the two
        // chains share no names.
        if (name.equals("commerceURL")) {
            inCommerceUrl = isStart;
        } else if (name.equals("displayName")) {
            inDisplayName = isStart;
        } else if (name.equals("keywords")) {
            inKeywords = isStart;
        } else if (name.equals("links")) {
            inLinks = isStart;
        } else if (name.equals("entry")) {
            inEntry = isStart;
            if (inEntry) {
                entryKey = attrs.getValue("key");
                entryValue = attrs.getValue("value");
                // One entry can land in several places: with keywords and links both open inside
                // the default newsstand it becomes an extra value and a URL, and it may also set a
                // field on the current item.
                if (inKeywords) {
                    getConfig().putExtraValue(entryKey, entryValue);
                }
                if (defaultNewsstand && inLinks) {
                    getConfig().putUrl(entryKey, entryValue);
                }

                if (newsstand != null) {
                    // Only these four keys map to item fields; other keys leave the item
                    // unchanged.
                    if (entryKey.equals("legalURL")) {
                        newsstand.setDescription(entryValue);
                    } else if (entryKey.equals("forgotPasswordURL")) {
                        newsstand.setUrl(entryValue);
                    } else if (entryKey.equals("faqURL")) {
                        newsstand.setIconUrl(entryValue);
                    } else if (entryKey.equals("rateAppURL")) {
                        newsstand.setSubtitle(entryValue);
                    }
                }
            }
        }
    }

    @Override
    protected final void handleText(final String val) {
        super.handleText(val);

        // Text inside id sets the item label and, for the default newsstand, the base URL;
        // commerceURL text sets the item code and, for the default, the commerce URL.
        if (defaultNewsstand && inNewsstand && inCommerceUrl) {
            getConfig().setCommerceUrl(val);
        }
        if (defaultNewsstand && inNewsstand && inId) {
            getConfig().setBaseUrl(val);
        }

        if (inId && inNewsstand) {
            newsstand.setLabel(val);
        }
        if (inCommerceUrl && inNewsstand) {
            newsstand.setCode(val);
        }
        if (inDisplayName && inNewsstand) {
            newsstand.setSortKey(val);
        }
    }

    /**
     * Creates the config response on first use and reuses it for the rest of the parse.
     */
    private ConfigResponse getConfig() {
        if (super.response == null) {
            super.response = new ConfigResponse();
        }
        return (ConfigResponse) super.response;
    }
}
