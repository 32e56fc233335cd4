/*
 * Turns a catalog XML reply into a PublicationDetailResponse, on top of the status fields parsed
 * by StatusHandler. handleElement keeps a flag for each open element and holds the object being
 * filled: a publication, a child category or a merchandising asset. handleText then routes each
 * text by those flags. BaseHandler calls handleText before handleElement on an end tag, so the
 * closing element's flags still hold when its text arrives. Publications in lists typed localPubs,
 * internationalPubs or featured go to the featured, new and popular issue lists respectively.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.shop.DefaultShopItem;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.shop.ShopInfo;

import org.xml.sax.Attributes;

public final class CatalogHandler extends StatusHandler {
    private boolean inPublicationList;

    private boolean inDisplayName;

    /**
     * The three type flags are set together at each publicationList start, with at most one true,
     * and are not cleared at its end.
     */
    private boolean localPubs;

    private boolean internationalPubs;

    private boolean featured;

    private boolean inMedia;

    private boolean inHeader;

    private boolean inThumbnail;

    private boolean inImage;

    private boolean inTarget;

    private boolean inDescription;

    private boolean inMerchandisingAssets;

    private boolean inPublicationLists;

    private boolean inChildCategories;

    /**
     * Non-null only while a publication is open in a typed list inside publicationLists.
     */
    private DefaultShopItem currentPublication;

    private ShopInfo currentCategory;

    private PriceInfo currentMerchandisingAsset;

    private boolean inPublication;

    private final String tag = SearchHandler.class.getSimpleName();

    @Override
    public final ServiceResponse getServiceResponse() {
        return getCatalogResponse();
    }

    @Override
    public final ServerResponse getResponse() {
        return getCatalogResponse();
    }

    @Override
    protected final synchronized void handleElement(String elementName, Attributes attributes,
        boolean start) {
        super.handleElement(elementName, attributes, start);
        final String attributeId = "id";
        final String attributeType = "type";
        final String attributeTypeValue1 = "localPubs";
        final String attributeTypeValue2 = "internationalPubs";
        final String attributeTypeValue3 = "featured";

        if (elementName.equals("publicationList")) {
            inPublicationList = start;
            if (start) {
                if (attributes.getValue(attributeType) != null) {
                    // Matching ignores case: type="LocalPubs" sets localPubs, while an unknown or
                    // missing type leaves all three false, so that list's publications are
                    // skipped.
                    localPubs =
                        attributes.getValue(attributeType).equalsIgnoreCase(attributeTypeValue1);
                    internationalPubs =
                        attributes.getValue(attributeType).equalsIgnoreCase(attributeTypeValue2);
                    featured =
                        attributes.getValue(attributeType).equalsIgnoreCase(attributeTypeValue3);
                } else {
                    localPubs = false;
                    internationalPubs = false;
                    featured = false;
                }
            }
        } else if (elementName.equals("displayName")) {
            inDisplayName = start;
            // For the display name of a localPubs list itself, the local list name is cleared
            // before its text arrives.
            if (start && inPublicationList && localPubs && !inPublication) {
                getCatalogResponse().setLocalListName("");
            }
        } else if (elementName.equals("merchandisingAssets")) {
            inMerchandisingAssets = start;
        } else if (elementName.equals("childCategories")) {
            inChildCategories = start;
        } else if (elementName.equals("category")) {
            if (inChildCategories) {
                if (start) {
                    currentCategory = new ShopInfo();
                    currentCategory.setTitle(attributes.getValue(attributeId));
                    getCatalogResponse().addOffer(currentCategory);
                } else {
                    currentCategory = null;
                }
            } else {
                if (inMerchandisingAssets && currentMerchandisingAsset != null && start) {
                    currentMerchandisingAsset.setId(attributes.getValue(attributeId));
                }
            }
        } else if (elementName.equals("publicationLists")) {
            inPublicationLists = start;
            if (inPublicationLists) {
                // The total attribute must hold a number, since parseInt throws
                // NumberFormatException on null or non-numeric text.
                getCatalogResponse().setIssueCount(
                    Integer.parseInt(attributes.getValue("total")));
            }
        } else if (elementName.equals("publication")) {
            // Set even for publications that create no item, so list names are only taken from
            // displayName text outside every publication.
            inPublication = start;
            if (start) {
                if (inPublicationLists && inPublicationList) {
                    if ((localPubs || internationalPubs || featured)) {
                        currentPublication = new DefaultShopItem();
                        currentPublication.setId(attributes.getValue(attributeId));
                        if (localPubs) {
                            getCatalogResponse().addFeaturedIssue(currentPublication);
                        } else if (internationalPubs) {
                            getCatalogResponse().addNewIssue(currentPublication);
                        } else if (featured) {
                            getCatalogResponse().addPopularIssue(currentPublication);
                        }
                    }
                }
            } else {
                // Cleared at each publication end, so later links no longer change that item.
                currentPublication = null;
            }
        } else if (elementName.equals("link")) {
            // The checks are independent, so one link can set several targets, such as an asset
            // image URL and an open publication's shop URL.
            if (currentMerchandisingAsset != null && inImage && start) {
                currentMerchandisingAsset.setImageUrl(attributes.getValue("href"));
            }
            if (currentMerchandisingAsset != null && inTarget && start) {
                currentMerchandisingAsset.setTargetUrl(attributes.getValue("href"));
            }
            if (currentPublication != null && !inMedia && start) {
                currentPublication.setShopUrl(attributes.getValue("href"));
            }
            if (currentPublication != null && inMedia && inThumbnail && start) {
                currentPublication.setThumbnailUrl(attributes.getValue("href"));
            }
            // Only a header link outside all three containers gives the catalog's own URL.
            if (!(inChildCategories) && !(inPublicationLists) && !(inMerchandisingAssets)) {
                if (inHeader && start) {
                    getCatalogResponse().setCatalogUrl(attributes.getValue("href"));
                }
            }
            // Any link while a child category is open sets its image URL, whether or not it is
            // inside media.
            if (currentCategory != null && start) {
                currentCategory.setImageUrl(attributes.getValue("href"));
            }
        } else if (elementName.equals("media")) {
            inMedia = start;
        } else if (elementName.equals("merchandisingAsset")) {
            if (start) {
                // Added to the response at its start tag, so the id and URLs set later fill an
                // object that is already in the list.
                currentMerchandisingAsset = new PriceInfo();
                getCatalogResponse().addCategory(currentMerchandisingAsset);
            } else {
                currentMerchandisingAsset = null;
            }
        } else if (elementName.equals("header")) {
            inHeader = start;
        } else if (elementName.equals("thumbnail")) {
            inThumbnail = start;
        } else if (elementName.equals("description")) {
            inDescription = start;
        } else if (elementName.equals("image")) {
            inImage = start;
        } else if (elementName.equals("target")) {
            inTarget = start;
        }
    }

    @Override
    protected final void handleText(String content) {
        super.handleText(content);
        if (!inPublication && inPublicationList && inDisplayName) {
            if (localPubs) {
                // Example: <publicationList type="featured"><displayName>Top</displayName> sets
                // the featured list name to "Top".
                getCatalogResponse().setLocalListName(content);
            } else if (internationalPubs) {
                getCatalogResponse().setInternationalListName(content);
            } else if (featured) {
                getCatalogResponse().setFeaturedListName(content);
            }
        }
        // A publication's name needs a current item, so names of publications in untyped lists are
        // dropped.
        if ((inPublicationList) && currentPublication != null) {
            if ((inDisplayName)) {
                currentPublication.setDisplayName(content);
            }
        }
        // These checks do not exclude the ones above, so one displayName text can be stored in
        // more than one place.
        if ((!inChildCategories) && (!inPublicationLists) && (!inMerchandisingAssets)) {
            if (inDescription) {
                getCatalogResponse().setDescription(content);
            }
            if (inDisplayName) {
                getCatalogResponse().setDisplayName(content);
            }
            
        }
        // A child category's name goes to its subtitle; its title already holds the id attribute.
        if (inChildCategories && currentCategory != null && inDisplayName) {
            currentCategory.setSubtitle(content);
            
        }
    }

    /**
     * StatusHandler's constructor reaches this through getServiceResponse, so the status fields
     * and the catalog data share one PublicationDetailResponse.
     */
    private PublicationDetailResponse getCatalogResponse() {
        if (response == null) {
            response = new PublicationDetailResponse();
        }
        return (PublicationDetailResponse) response;
    }
}
