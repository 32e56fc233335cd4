package com.calnovo.samsung.android.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * List of articles and authors per section.
 */
public final class TableOfContents {

    /**
     * Version of the Table of Contents
     */
    @SuppressWarnings("unused")
    private String version;

    /**
     * Name of the Publication
     */
    @SuppressWarnings("unused")
    private String name;

    /**
     * Title of the Issue
     */
    @SuppressWarnings("unused")
    private String issueTitle;

    /**
     * Cover Date
     */
    @SuppressWarnings("unused")
    private String coverDate;

    /**
     * Section Title with Article List
     */
    private Map<SectionTitle, List<ArticleEntry>> sections;

    /**
     * 
     * @param version Version of the Table of Contents
     * @param name Name of the Publication
     * @param issueTitle Title of the Issue
     * @param coverDate Cover Date
     * @param sections Dictionary of Section Titles and List of Articles
     */
    public TableOfContents(final String version, final String name, final String issueTitle,
            final String coverDate, final Map<SectionTitle, List<ArticleEntry>> sections) {
        this.version = version;
        this.name = name;
        this.issueTitle = issueTitle;
        this.coverDate = coverDate;

        // A TreeMap sorts the sections by SectionTitle ordering. A null sections map throws here.
        this.sections = new TreeMap<SectionTitle, List<ArticleEntry>>();
        this.sections.putAll(sections);
    }

    public final Map<SectionTitle, List<ArticleEntry>> getSections() {
        // Read-only view of the map, but the article lists inside it can still be changed.
        return Collections.unmodifiableMap(sections);
    }

    /**
     * Flattens the articles into a new list in section order; changing that list does not touch
     * the table.
     */
    public final List<ArticleEntry> getAllArticles() {
        final List<ArticleEntry> articles = new ArrayList<ArticleEntry>();
        for (List<ArticleEntry> article : this.sections.values()) {
            articles.addAll(article);
        }
        return articles;
    }
}
