/*
 * Parses a search reply into a SearchResultsResponse. Each publication goes into title matches,
 * featured results or autocomplete matches according to the type attribute of its enclosing
 * publicationList. A DefaultShopItem is created and added to its list at the publication start
 * tag, then filled in place by later link and displayName events until the publication end tag
 * clears it. Publications in a list of any other type, or outside any list, are not recorded.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.shop.DefaultShopItem;

import org.xml.sax.Attributes;

public final class SearchResultsParser
        extends StatusHandler
{
    private DefaultShopItem currentPublication;
    private boolean inPublicationList;
    private boolean isTitleMatches;
    private boolean isFeatured;
    private boolean isAutocompleteMatches;
    private boolean inDisplayName;
    private boolean inMedia;
    private boolean inThumbnail;

    @Override
    public final ServiceResponse getServiceResponse()
    {
        return ensureResponse();
    }

    @Override
    public final ServerResponse getResponse()
    {
        return ensureResponse();
    }

    @Override
    protected final synchronized void handleElement(String name, Attributes attributes, boolean isStart)
    {
        super.handleElement(name, attributes, isStart);

        if (name.equals("publicationList")) {
            inPublicationList = isStart;
            if (isStart) {
                String listType = attributes.getValue("type");
                if (listType != null) {
                    // The type is compared ignoring case, so at most one flag is set. A type of
                    // "Featured" sets only isFeatured, and an unknown type sets none.
                    isTitleMatches = listType.equalsIgnoreCase("titleMatches");
                    isFeatured = listType.equalsIgnoreCase("featured");
                    isAutocompleteMatches = listType.equalsIgnoreCase("autocompleteMatches");
                } else {
                    isTitleMatches = isAutocompleteMatches = isFeatured = false;
                }
            } else {
                // Clearing the flags at the list end keeps one list's type from carrying over to
                // the next list.
                isTitleMatches = isAutocompleteMatches = isFeatured = false;
            }
        } else if (name.equals("displayName")) {
            inDisplayName = isStart;
        } else if (name.equals("publication")) {
            // Only a start tag inside a list can create an item. An end tag, or a start tag
            // outside a list, clears the current item, so later links and text are ignored.
            if (inPublicationList && isStart) {
                if (isTitleMatches || isFeatured || isAutocompleteMatches) {
                    // The item is added to the response before its fields are set, so the response
                    // holds the same object that later events fill.
                    currentPublication = new DefaultShopItem();
                    currentPublication.setId(attributes.getValue("id"));
                    if (isTitleMatches) {
                        ensureResponse().addTitleMatch(currentPublication);
                    } else if (isFeatured) {
                        ensureResponse().addFeatured(currentPublication);
                    } else if (isAutocompleteMatches) {
                        ensureResponse().addAutocompleteMatch(currentPublication);
                    }
                }
            } else {
                currentPublication = null;
            }
        } else if (name.equals("link")) {
            // A link outside media sets the item's shop URL, and one inside both media and
            // thumbnail sets its thumbnail URL. A link inside media but not inside thumbnail is
            // ignored.
            if (currentPublication != null && !inMedia && isStart) {
                currentPublication.setShopUrl(attributes.getValue("href"));
            }
            if (currentPublication != null && inMedia && inThumbnail && isStart) {
                currentPublication.setThumbnailUrl(attributes.getValue("href"));
            }
        } else if (name.equals("media")) {
            inMedia = isStart;
        } else if (name.equals("thumbnail")) {
            inThumbnail = isStart;
        }
    }

    @Override
    protected final void handleText(String text)
    {
        super.handleText(text);

        // displayName text is ignored unless a publication is current.
        if (currentPublication != null) {
            if (inDisplayName) {
                currentPublication.setDisplayName(text);
            }
        }
    }

    private SearchResultsResponse ensureResponse()
    {
        if (response == null) {
            response = new SearchResultsResponse();
        }
        return (SearchResultsResponse)response;
    }

}
