/*
 * Fills an IssueListResponse from a storefront XML reply, on top of the status fields parsed by
 * StatusHandler. A publicationList's index attribute decides where its content goes. For "1", "2"
 * and "3", its publications go to featured, new releases and bestsellers, and its displayName
 * becomes the category name, id and type respectively. Merchandising assets, child categories and
 * promotional categories are added as objects at their start tags. searchConfig template text is
 * written to App's static selected issue id and name rather than to the response.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.shop.DefaultShopItem;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.shop.ShopInfo;

import org.xml.sax.Attributes;

public class SearchHandler extends StatusHandler {
    private boolean inPublicationList;

    private boolean inDisplayName;

    /**
     * Index flags are exact string matches, set at each publicationList start and all cleared at
     * its end, so no publication outside a list creates an item.
     */
    private boolean inIndex1;

    private boolean inIndex3;

    private boolean inIndex2;

    private boolean inChildCategories;

    private boolean inMedia;

    private boolean inThumbnail;

    private boolean inMerchandisingAssets;

    private boolean inImage;

    private boolean inTarget;

    private boolean inPromotionalCategories;

    private boolean inSearchConfig;

    private boolean inSearchTemplate;

    private boolean inAutocompleteTemplate;

    /**
     * Non-null only while a publication inside an indexed list is open.
     */
    private DefaultShopItem currentPublication;

    private PriceInfo currentMerchandisingAsset;

    /**
     * Child and promotional categories are tracked apart, so each receives its own links and
     * names.
     */
    private ShopInfo currentChildCategory;

    private ShopInfo currentPromotionalCategory;

    private final String tag = SearchHandler.class.getSimpleName();

    @Override
    public final ServiceResponse getServiceResponse() {
        return getSearchResponse();
    }

    @Override
    public final ServerResponse getResponse() {
        return getSearchResponse();
    }

    @Override
    protected final synchronized void handleElement(String elementName, Attributes attributes,
        boolean start) {
        super.handleElement(elementName, attributes, start);
        final String attributeId = "id";
        
        if (elementName.equals("publicationList")) {
            inPublicationList = start;
            if (start) {
                // Example: index="2" sets only inIndex2, while "02" or no index sets none, and
                // that list's publications are skipped.
                String index = attributes.getValue("index");
                if (index != null) {
                    inIndex1 = index.equals("1");
                    inIndex2 = index.equals("2");
                    inIndex3 = index.equals("3");
                } else {
                    inIndex1 = false;
                    inIndex2 = false;
                    inIndex3 = false;
                }
            } else {
                inIndex1 = false;
                inIndex2 = false;
                inIndex3 = false;
            }
        } else if (elementName.equals("searchConfig")) {
            inSearchConfig = start;
        } else if (elementName.equals("searchTemplate")) {
            inSearchTemplate = start;
        } else if (elementName.equals("autocompleteTemplate")) {
            inAutocompleteTemplate = start;
        } else if (elementName.equals("displayName")) {
            inDisplayName = start;
        } else if (elementName.equals("publication")) {
            if (start) {
                // Only the index flags gate item creation; no enclosing publicationLists element
                // is checked.
                if (inIndex1 || inIndex2 || inIndex3) {
                    currentPublication = new DefaultShopItem();
                    currentPublication.setId(attributes.getValue(attributeId));
                    if (inIndex1) {
                        getSearchResponse().addFeatured(currentPublication);
                    } else if (inIndex2) {
                        getSearchResponse().addNewRelease(currentPublication);
                    } else if (inIndex3) {
                        getSearchResponse().addBestseller(currentPublication);
                    }
                }
            } else {
                // Cleared at each publication end, so later text and links no longer reach that
                // item.
                currentPublication = null;
            }
        } else if (elementName.equals("link")) {
            // The link checks are independent, so one link can set URLs on several open objects. A
            // publication takes links outside media as its shop URL and links in a media thumbnail
            // as its thumbnail URL.
            if (currentPublication != null && !inMedia && start) {
                currentPublication.setShopUrl(attributes.getValue("href"));
            }
            if (currentPublication != null && inMedia && inThumbnail && start) {
                currentPublication.setThumbnailUrl(attributes.getValue("href"));
            }
            if (currentMerchandisingAsset != null && inImage && start) {
                currentMerchandisingAsset.setImageUrl(attributes.getValue("href"));
            }
            if (currentMerchandisingAsset != null && inTarget && start) {
                currentMerchandisingAsset.setTargetUrl(attributes.getValue("href"));
            }
            // A child category takes a media thumbnail link as its url and other links outside
            // media as its image URL; a promotional category takes only the latter.
            if (currentChildCategory != null && inMedia && inThumbnail && start) {
                currentChildCategory.setUrl(attributes.getValue("href"));
            }
            if (currentChildCategory != null && !inMedia && start) {
                currentChildCategory.setImageUrl(attributes.getValue("href"));
            }
            if (currentPromotionalCategory != null && !inMedia && start) {
                currentPromotionalCategory.setImageUrl(attributes.getValue("href"));
            }
        } else if (elementName.equals("media")) {
            inMedia = start;
        } else if (elementName.equals("thumbnail")) {
            inThumbnail = start;
        } else if (elementName.equals("merchandisingAssets")) {
            inMerchandisingAssets = start;
        } else if (elementName.equals("merchandisingAsset")) {
            if (start) {
                // Added to the response at its start tag, so the id and URLs set later fill an
                // object that is already in the list.
                currentMerchandisingAsset = new PriceInfo();
                getSearchResponse().addCategory(currentMerchandisingAsset);
            } else {
                currentMerchandisingAsset = null;
            }
        } else if (elementName.equals("image")) {
            inImage = start;
        } else if (elementName.equals("category")) {
            // childCategories is tested first, so a category open inside both containers counts as
            // a child. Inside merchandising assets, a category only sets the current asset's id.
            if (inChildCategories) {
                if (start) {
                    currentChildCategory = new ShopInfo();
                    currentChildCategory.setTitle(attributes.getValue(attributeId));
                    getSearchResponse().addOffer(currentChildCategory);
                } else {
                    currentChildCategory = null;
                }
            } else if (inPromotionalCategories) {
                if (start) {
                    currentPromotionalCategory = new ShopInfo();
                    currentPromotionalCategory.setTitle(attributes.getValue(attributeId));
                    getSearchResponse().addPromotion(currentPromotionalCategory);
                } else {
                    currentPromotionalCategory = null;
                }
            } else if (inMerchandisingAssets && currentMerchandisingAsset != null && start) {
                currentMerchandisingAsset.setId(attributes.getValue(attributeId));
            }

        } else if (elementName.equals("target")) {
            inTarget = start;
            
            
        } else if (elementName.equals("childCategories")) {
            inChildCategories = start;
 
            
        } else if (elementName.equals("promotionalCategories")) {
            inPromotionalCategories = start;

        }
    }

    @Override
    protected final void handleText(String content) {
        super.handleText(content);
        // The branches are exclusive and tried in order. A list's own displayName comes while no
        // publication is open: with index="1" and text "Weekly", the category name becomes
        // "Weekly".
        if (inPublicationList && inDisplayName && currentPublication == null) {
            if (inIndex1) {
                getSearchResponse().setCategoryName(content);
            } else if (inIndex2) {
                getSearchResponse().setCategoryId(content);
            } else if (inIndex3) {
                getSearchResponse().setCategoryType(content);
            }
        } else if (currentPublication != null && inDisplayName) {
            currentPublication.setDisplayName(content);
        } else if (inChildCategories && currentChildCategory != null && inDisplayName) {
            // Category names go to the subtitle; titles already hold the id attribute.
            currentChildCategory.setSubtitle(content);
            
        } else if (inPromotionalCategories && currentPromotionalCategory != null
            && inDisplayName) {
            currentPromotionalCategory.setSubtitle(content);
        } else if (inSearchConfig) {
            if (inSearchTemplate) {
                App.setSelectedIssueId(content);
            } else if (inAutocompleteTemplate) {
                App.setSelectedIssueName(content);
            }
        }
    }

    /**
     * StatusHandler's constructor already reaches this through getServiceResponse, so the status
     * fields and the lists share one IssueListResponse.
     */
    private IssueListResponse getSearchResponse() {
        if (response == null) {
            response = new IssueListResponse();
        }
        return (IssueListResponse) response;
    }
}
