/*
 * Turns an issue-detail XML document into an IssueResponse. handleElement sets each in* flag on an
 * element's start tag and clears it on the end tag, and handleText routes text by whichever flags
 * are set. Elements inside otherIssues take a separate path: each issue there collects its id,
 * title date, shop URL and thumbnail URL in static fields of IssueResponse, which every instance
 * shares, and the issue's end tag calls addIssue to build an Issue from them. Everything else is
 * written directly to the single response's fields.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;

import org.xml.sax.Attributes;

public final class IssueDetailParser extends StatusHandler
{
    private final String logTag = IssueResponse.class.getSimpleName();
    private boolean inMedia;
    private boolean inDescription;
    private boolean inThumbnail;
    private boolean inCoverImage;
    private boolean inCountry;
    private boolean inLanguage;
    private boolean inIssue;
    private boolean inTitle;
    private boolean inOffer;
    private boolean inName;
    private boolean inIsoCode;
    private boolean inPreviewExcerpt;
    private boolean inNumberOfIssues;
    private boolean inValueProposition;
    private boolean inFormattedPrice;
    private boolean inOtherIssues;
    private boolean inDisplayName;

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
    protected final synchronized void handleElement(String ln, Attributes attrs, boolean s)
    {
        super.handleElement(ln, attrs, s);
        // While inside otherIssues only these element names are tracked, so description, offer,
        // country and the like are ignored until otherIssues closes.
        if (inOtherIssues) {
            if (ln.equals("otherIssues")) {
                // Only the otherIssues end tag clears this flag, which sends dispatch back to the
                // main branch.
                inOtherIssues = s;
            } else if (ln.equals("issue")) {
                inIssue = s;
                if (inIssue) {
                    ensureResponse();
                    // Begins a new other issue by storing its id attribute; its other values are
                    // gathered until the matching end tag.
                    IssueResponse.currentIssueId = attrs.getValue("id");
                } else {
                    // The end tag turns the collected static values into an Issue and resets them
                    // for the next one.
                    ensureResponse().addIssue();
                }
            } else if (ln.equals("media")) {
                inMedia = s;
            } else if (ln.equals("thumbnail")) {
                inThumbnail = s;
            } else if (ln.equals("coverImage")) {
                inCoverImage = s;
            } else if (ln.equals("link")) {
                // A thumbnail link belongs to the other issue, and a link directly under an issue
                // outside media is its shop page. A cover image link sets the main issue's cover
                // only outside an issue.
                if (inMedia && inThumbnail && s) {
                    ensureResponse();
                    IssueResponse.currentThumbnailUrl = attrs.getValue("href");
                }
                if (inIssue && !inMedia && s) {
                    ensureResponse();
                    IssueResponse.currentShopUrl = attrs.getValue("href");
                }
                if (inMedia && inCoverImage && s && !inIssue) {
                    ensureResponse().coverImageUrl = attrs.getValue("href");
                } else if (inCountry && s) {
                    ensureResponse().shopUrl = attrs.getValue("href");
                }
            } else if (ln.equals("name")) {
                inName = s;
            } else if (ln.equals("title")) {
                inTitle = s;
            }
        } else if (ln.equals("otherIssues")) {
            inOtherIssues = s;
        } else if (ln.equals("description")) {
            inDescription = s;
        } else if (ln.equals("media")) {
            inMedia = s;
        } else if (ln.equals("thumbnail")) {
            inThumbnail = s;
        } else if (ln.equals("coverImage")) {
            inCoverImage = s;
        } else if (ln.equals("link")) {
            // Outside otherIssues, a link inside both media and coverImage gives the cover image.
            // Otherwise a link inside country gives the shop URL, and any other link is ignored.
            if (inMedia && inCoverImage && s) {
                ensureResponse().coverImageUrl = attrs.getValue("href");
            } else if (inCountry && s) {
                ensureResponse().shopUrl = attrs.getValue("href");
            }
        } else if (ln.equals("language")) {
            inLanguage = s;
        } else if (ln.equals("name")) {
            inName = s;
        } else if (ln.equals("ISOCode")) {
            inIsoCode = s;
        } else if (ln.equals("country")) {
            inCountry = s;
        } else if (ln.equals("issue")) {
            inIssue = s;
            if (inIssue) {
                // The main issue's id comes from the id attribute on its start tag.
                ensureResponse().issueId = attrs.getValue("id");
            }
        } else if (ln.equals("previewExcerpt")) {
            inPreviewExcerpt = s;
            if (inPreviewExcerpt) {
                // The id attribute of previewExcerpt is stored as the entitlement id.
                ensureResponse().entitlementId = attrs.getValue("id");
            }
        } else if (ln.equals("title")) {
            inTitle = s;
        } else if (ln.equals("offer")) {
            inOffer = s;
            if (inOffer) {
                // The offer id comes from the start tag, before the offer's price and text
                // children are read.
                ensureResponse().offerId = attrs.getValue("id");
            }
        } else if (ln.equals("formattedPrice")) {
            inFormattedPrice = s;
        } else if (ln.equals("valueProposition")) {
            inValueProposition = s;
        } else if (ln.equals("numberOfIssues")) {
            inNumberOfIssues = s;
        } else if (ln.equals("displayName")) {
            inDisplayName = s;
        } else if (ln.equals("publication")) {
            // Only the id attribute is read here, and no flag tracks being inside publication.
            if (s) {
                ensureResponse().publicationId = attrs.getValue("id");
            }
        }
    }

    @Override
    protected final void handleText(String t)
    {
        super.handleText(t);
        // Inside otherIssues the only text kept is an issue's title, which is stored as the title
        // date of the other issue being built.
        if (inOtherIssues) {
            if (inIssue && inTitle) {
                ensureResponse();
                IssueResponse.currentTitleDate = t;
            }
        } else if (inDescription) {
            ensureResponse().description = t;
        } else if (inTitle && inIssue && !inOtherIssues) {
            ensureResponse().issueTitle = t;
        } else if (inLanguage) {
            // name and ISOCode appear under both language and country, so the enclosing element
            // decides which pair of fields gets the text, and language is tested first.
            if (inName) {
                ensureResponse().languageName = t;
            } else if (inIsoCode) {
                ensureResponse().languageCode = t;
            }
        } else if (inCountry) {
            if (inName) {
                ensureResponse().countryName = t;
            } else if (inIsoCode) {
                ensureResponse().countryCode = t;
            }
        } else if (inFormattedPrice && inOffer) {
            ensureResponse().offerPrice = t;
        } else if (inFormattedPrice && inIssue) {
            ensureResponse().issuePrice = t;
        } else if (inValueProposition && inOffer) {
            ensureResponse().offerValueProposition = t;
        } else if (inNumberOfIssues && inOffer) {
            ensureResponse().offerIssueCount = t;
        } else if (inDisplayName && !inOffer) {
            ensureResponse().publicationName = t;
        }
    }

    /**
     * Creates the IssueResponse lazily in the inherited response field, so every branch and both
     * getters share one object.
     */
    private IssueResponse ensureResponse()
    {
        if (response == null) {
            response = new IssueResponse();
        }
        return (IssueResponse)response;
    }
}
