/*
 * Holds one issue's identifying fields plus the page content collected for it: articles, region
 * bounds, animations, page links, and page elements grouped through named Contributors lists.
 * Equality and hashing use only pubId, title, issueId, pageCount and coverPath. Entries that
 * differ only in publisher, language, date or collected content therefore compare equal.
 */
package com.calnovo.samsung.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IssueEntry holds an issue's identifying fields together with its articles, regions,
 * sections, page links and page elements grouped by key.
 */
public final class IssueEntry {
    public IssueEntry(String pubId,
                      String title,
                      String issueId,
                      int pageCount,
                      String coverPath,
                       String publiser, String language ,String  publishedAt) {
        this.pubId = pubId;
        this.title = title;
        this.issueId = issueId;
        this.pageCount = pageCount;
        this.coverPath = coverPath;
        // Regions, sections and page links start as empty lists, so their add methods need no null
        // check, while articles is created lazily instead.
        this.regions = new ArrayList<RegionBounds>();
        this.publisher = publiser;
        this.language =language;
        this.date = publishedAt;
    }

    public final String getPubId() {
        return title;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final void addArticle(PageRegion articles) {
        // getArticles returns null until the first addArticle call.
        if (this.articles == null)
            this.articles = new ArrayList<PageRegion>();
        this.articles.add(articles);
    }

    public final ArrayList getArticles() {
        return articles;
    }
    
    public final void addRegion(RegionBounds areaBounds) {
        this.regions.add(areaBounds);
    }

    public final List getSections() {
        return pageLinks;
    }
    
    public final ArrayList getRegions() {
        return regions;
    }
    
    public final void addPageLink(PageLink rs) {
        pageLinks.add(rs);
    }

    public final List getPageLinks() {
        return sections;
    }

    public final void addSection(BaseAnimation rs) {
        sections.add(rs);
    }

    public final void addResource(PageElement ar) {
        // Null elements are ignored, and an element whose getName matches an earlier one replaces
        // it.
        if (ar != null) {
            resourcesById.put(ar.getName(), ar);
        }
    }

    public final void addContributors(Contributors toc) {
        // Groups are keyed by getGroupName, so a later group with the same name replaces the
        // earlier one; null is ignored.
        if (toc != null) {
            tocsByKey.put(toc.getGroupName(), toc);
        }
    }

    /**
     * Resolves the named group's member ids against the elements added with addResource, keeping
     * the group's order and skipping ids with no element. For example, members a, b, c with only a
     * and c added gives [a, c]. An unknown group name yields an empty list, never null.
     */
    public final List getResourcesFor(String groupName) {
        final Contributors group = (Contributors) tocsByKey.get(groupName);
        final List<PageElement> ars = new ArrayList<PageElement>();
        if (group != null) {
            for (String id : group.getMembers()) {
                PageElement ar = (PageElement) resourcesById.get(id);
                if (ar != null)
                    ars.add(ar);
            }
        }
        return ars;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 combination over the same five fields that equals
        // compares, with null strings contributing 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((pubId == null) ? 0 : pubId.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((issueId == null) ? 0 : issueId.hashCode());
        result = prime * result + pageCount;
        result = prime * result + ((coverPath == null) ? 0 : coverPath.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IssueEntry other = (IssueEntry) obj;
        // A null field matches only a null field; non-null fields are compared with String.equals.
        if (pubId == null) {
            if (other.pubId != null)
                return false;
        } else if (!pubId.equals(other.pubId))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (issueId == null) {
            if (other.issueId != null)
                return false;
        } else if (!issueId.equals(other.issueId))
            return false;
        if (pageCount != other.pageCount)
            return false;
        if (coverPath == null) {
            if (other.coverPath != null)
                return false;
        } else if (!coverPath.equals(other.coverPath))
            return false;
        return true;
    }
    
    private ArrayList articles;
    private String pubId;
    private String publisher;
    private String language;
    private String date;
    private String title;
    private String issueId;
    private int pageCount;
    private String coverPath;
    private List sections = new ArrayList();

    private ArrayList regions;
	private List pageLinks = new ArrayList();

    private Map resourcesById = new HashMap();
    private Map tocsByKey = new HashMap();
}
