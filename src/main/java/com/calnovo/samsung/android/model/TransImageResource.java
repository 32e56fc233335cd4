package com.calnovo.samsung.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * TransImageResource represents a resource that is used to display a transparent image on a page.
 */
public final class TransImageResource extends PageElement {
    /**
     * Returns the urls this TransImage is used to represent.
     *
     * @return Image urls.
     */
    public final List getUrls() {
        return urls;
    }
    
    /**
     * Appends the given url to the list of urls this TransImage is used to represent.
     *
     * @param url url to append.
     */
    public final void addUrl(String url) {
        // Duplicates are kept. The list returned by getUrls is the same list, so callers see every
        // addition.
        urls.add(url);
    }

    // --- overrides from superclass ---
    @Override
    public final ViewType getViewType() {
        return ViewType.TRANSIMAGE;
    }

    private List urls;
    
    {
    	// Set in an instance initializer, so urls is never null for any constructor.
    	urls = new ArrayList();
    }
}
