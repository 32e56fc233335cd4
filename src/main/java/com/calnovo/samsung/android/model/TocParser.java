/*
 * SAX-style handler that builds a TableOfContents from table-of-contents XML. handleElement sets a
 * flag for each open element and gathers publication, section and article data. handleText appends
 * blurb and author text for the open article. A publication must open before any section and a
 * section before its articles, because publication creates the section map and each section
 * becomes the list that closing articles join. Closing toc builds the result, and getToc returns
 * null until then.
 */
package com.calnovo.samsung.android.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

import com.calnovo.samsung.android.api.model.BaseHandler;

/**
 * Builds a {@link TableOfContents} from the resource XML.
 */
public final class TocParser extends BaseHandler {

    private TableOfContents toc;

    private String version;
    private String name;
    private String issueTitle;
    private String coverDate;

    private Map<SectionTitle, List<ArticleEntry>> sections;

    private boolean inToc = false;
    private boolean inPublication = false;
    private boolean inSection = false;
    private boolean inArticle = false;
    private boolean inBlurb = false;
    private boolean inAuthor = false;

    private SectionTitle currentSection;

    private String currentArticleName;
    private int currentArticleId;
    private String currentTitle;
    private String currentFolio;
    private String currentBlurb;
    private List<String> currentAuthors;

    @Override
    protected final void handleElement(final String tagName, final Attributes attributes,
            final boolean begin) {

        if (tagName.equals("toc")) {
            this.inToc = begin;

            if (inToc) {
                this.version = readAttribute("version", attributes);
            } else {
                // The result is built only on the closing toc tag, and TableOfContents copies
                // sections into its own TreeMap.
                toc =
                        new TableOfContents(version, name, issueTitle, coverDate,
                                this.sections);
            }
        }

        else if (tagName.equals("publication")) {
            this.inPublication = begin;

            if (inPublication) {
                this.name = readAttribute("name", attributes);
                this.issueTitle = readAttribute("issueTitle", attributes);
                this.coverDate = readAttribute("coverDate", attributes);
                // A fresh TreeMap per publication orders sections by SectionTitle's natural
                // ordering. A section that compares equal to an earlier one replaces that
                // section's list.
                this.sections = new TreeMap<SectionTitle, List<ArticleEntry>>();
            }
        }

        else if (tagName.equals("section")) {
            this.inSection = begin;

            if (inSection) {
                final String title = readAttribute("title", attributes);

                int order = 0;
                final String orderLabel = readAttribute("order", attributes);
                // A missing or blank order means 0, while a non-numeric one makes parseInt throw
                // NumberFormatException.
                if (orderLabel != null && orderLabel.trim().length() != 0) {
                    order = Integer.parseInt(readAttribute("order", attributes));
                }

                this.currentSection = new SectionTitle(title, order);
                final List<ArticleEntry> section = new ArrayList<ArticleEntry>();
                this.sections.put(this.currentSection, section);
            }
        }

        else if (tagName.equals("article")) {
            this.inArticle = begin;

            if (inArticle) {
                this.currentArticleName = readAttribute("name", attributes);
                final String idLabel = readAttribute("id", attributes);
                // The literal text YYYYMMDD is stripped before parsing, so "YYYYMMDD42" gives 42.
                // A missing id reads as "" and, like any other non-numeric value, makes parseInt
                // throw.
                this.currentArticleId = Integer.parseInt(idLabel.contains("YYYYMMDD") 
                        ? idLabel.replace("YYYYMMDD", "") 
                        : idLabel);
                this.currentTitle = readAttribute("title", attributes);
                this.currentFolio = readAttribute("folio", attributes);
                this.currentBlurb = "";

                this.currentAuthors = new ArrayList<String>();
            } else {
                if (this.currentAuthors.size() == 0) {
                    // An article without authors gets the shared immutable empty list instead of
                    // its own ArrayList.
                    this.currentAuthors = Collections.emptyList();
                }
                final ArticleEntry article =
                        new ArticleEntry(currentArticleName, currentArticleId,
                                currentTitle, currentFolio, currentBlurb, currentAuthors);
                // The entry is appended to the list of the most recently opened section.
                sections.get(currentSection).add(article);
            }
        }

        else if (tagName.equals("blurb")) {
            this.inBlurb = begin;

            // Overwrite previous blurbs.
            if (inBlurb) {
                // An article with no blurb element keeps the empty blurb it started with.
                this.currentBlurb = null;
            }
        }

        else if (tagName.equals("author")) {
            this.inAuthor = begin;
        }
    }

    /**
     * Absent attributes come back as "", never null, so attribute-derived names, titles and folios
     * are never null.
     */
    private static String readAttribute(final String attributeName, final Attributes attributes) {
        final String value = attributes.getValue(attributeName);
        return (value == null) ? "" : value;
    }

    @Override
    protected final void handleText(final String text) {
        // Text outside an article is ignored.
        if (this.inArticle) {
            if (this.inBlurb) {
                if (currentBlurb != null) {
                    // Chunks are trimmed and joined by one space, so " A " then "B" gives "A B".
                    // After the blurb tag resets the blurb to null, the first chunk is kept alone
                    // and trimmed, and a blurb with no text stays null.
                    currentBlurb = currentBlurb.trim() + ' ' + text.trim();
                } else {
                    currentBlurb = text.trim();
                }
            } else if (this.inAuthor) {
                // Author text is added untrimmed, as one list entry per text callback.
                currentAuthors.add(text);
            }
        }
    }

    public final TableOfContents getToc() {
        return toc;
    }
}
