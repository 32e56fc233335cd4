/*
 * Holds the detail of one issue as parsed from an issue-detail reply: description, cover image,
 * language, country, shop URL, title, prices, offer details, and publication, issue and
 * entitlement ids. It also keeps a list of the publication's other issues. IssueDetailParser,
 * which is in the same package, writes the package-private fields directly, and callers read them
 * through the getters. The other issues are built one at a time: the static fields are filled,
 * then addIssue turns them into an Issue and clears them.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.shop.Issue;

import java.util.ArrayList;

public class IssueResponse
        extends ServiceResponse
{
    // Values of the "other issue" currently being parsed.
    static String currentIssueId;
    static String currentTitleDate;
    static String currentShopUrl;
    static String currentThumbnailUrl;
    private static String currentLabel;

    private final String logTag = IssueResponse.class.getSimpleName();

    /**
     * There are no setters for these fields; they are filled only by direct assignment from within
     * the package.
     */
    String description;
    String coverImageUrl;
    String languageName;
    String languageCode;
    String countryName;
    String countryCode;
    String shopUrl;
    String issueTitle;
    String issuePrice;
    String offerPrice;
    String offerValueProposition;
    String offerIssueCount;
    String publicationName;
    String offerId;
    String issueId;
    String publicationId;
    String entitlementId;
    /**
     * Created by the first addIssue, so getIssues returns null until then.
     */
    private ArrayList issues; // Collection<Issue>
    /**
     * The only field set through a public setter instead of by the parser.
     */
    private String entitlementDate;

    /**
     * The Issue takes this response's publicationId, so the publication element must come before
     * an other issue closes if that issue is to carry the id. After the reset, the static values
     * are empty strings, not null. The first issue parsed in the process gets null for any missing
     * value; later ones get an empty string rather than the previous issue's value.
     */
    public final void addIssue()
    {
        final Issue currentIssue = new Issue();
        currentIssue.setId(currentIssueId);
        currentIssue.setShopUrl(currentShopUrl);
        currentIssue.setThumbnailUrl(currentThumbnailUrl);
        currentIssue.setTitleDate(currentTitleDate);
        currentIssue.setPublicationId(publicationId);
        if (issues == null) {
            issues = new ArrayList();
        }
        issues.add(currentIssue);
        currentIssueId = currentTitleDate = currentLabel = currentShopUrl = currentThumbnailUrl = "";
    }

    public final ArrayList getIssues()
    {
        return issues;
    }

    public final String getEntitlementId()
    {
        return entitlementId;
    }

    public final String getPublicationId()
    {
        return publicationId;
    }

    public final String getIssueId()
    {
        return issueId;
    }

    public final String getOfferId()
    {
        return offerId;
    }

    public final String getPublicationName()
    {
        return publicationName;
    }

    public final String getOfferIssueCount()
    {
        return offerIssueCount;
    }

    public final String getOfferValueProposition()
    {
        return offerValueProposition;
    }

    public final String getOfferPrice()
    {
        return offerPrice;
    }

    public final String getIssuePrice()
    {
        return issuePrice;
    }

    public final String getIssueTitle()
    {
        return issueTitle;
    }

    public final String getShopUrl()
    {
        return shopUrl;
    }

    public final String getLanguageName()
    {
        return languageName;
    }

    public final String getCountryName()
    {
        return countryName;
    }

    public final String getCountryCode()
    {
        return countryCode;
    }

    public final String getCoverImageUrl()
    {
        return coverImageUrl;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setEntitlementDate(String entitlementDate)
    {
        this.entitlementDate = entitlementDate;
    }

    public final String getEntitlementDate()
    {
        return entitlementDate;
    }
}
