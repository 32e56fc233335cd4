package com.calnovo.samsung.android.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.calnovo.samsung.android.api.model.BaseHandler;

/**
 * Builds the {@link IssueData} of an issue from its packing list:
 *
 * <pre>
 * &lt;packingList id="..." revision="1" version="token"&gt;
 *   &lt;cdn host="host:port" path="/files/pub/issue/"/&gt;
 *   &lt;pdfUrl/&gt; &lt;jpgUrl&gt;...&lt;/jpgUrl&gt; &lt;size&gt;bytes&lt;/size&gt;
 *   &lt;thumbnailSize&gt;120&lt;/thumbnailSize&gt; &lt;toc&gt;toc.xml&lt;/toc&gt;
 *   &lt;articles&gt;articles.zip&lt;/articles&gt; &lt;pageText&gt;pages.txt&lt;/pageText&gt;
 *   &lt;free&gt;false&lt;/free&gt; &lt;rightToLeft&gt;false&lt;/rightToLeft&gt; &lt;pdf&gt;false&lt;/pdf&gt;
 *   &lt;externalResources&gt;&lt;resource&gt;css/issue.css&lt;/resource&gt;&lt;/externalResources&gt;
 *   &lt;meta type="layout|button|link|page|toggle|plain" title="..." value="..."/&gt;
 *   &lt;pages&gt;
 *     &lt;page number="1" folio="cover" title="..."&gt;
 *       &lt;region name="..." url="..." left="0" top="0" right="1" bottom="1"/&gt;
 *       &lt;tap target="..." source="..." action="..." value="..." caption="..." left=".." .../&gt;
 *       &lt;link url="..." target="..." page="3" external="false"/&gt;
 *     &lt;/page&gt;
 *   &lt;/pages&gt;
 * &lt;/packingList&gt;
 * </pre>
 */
public final class PackingList extends BaseHandler {

    private IssueData issueData;

    private String id;
    private int revision;
    private String version;
    private String cdnHost;
    private String cdnPath;
    private String pdfUrl;
    private String jpgUrl;
    private long size;
    private int thumbnailSize;
    private String toc;
    private String articles;
    private String pageText;
    private boolean free;
    private boolean rightToLeft;
    private boolean pdf;
    private List<String> externalResources = new ArrayList<String>();
    private List<IssueEntry> pages = new ArrayList<IssueEntry>();
    private List<MetaItem> metaItems = new ArrayList<MetaItem>();

    private IssueEntry currentPage;
    private String text;

    public IssueData getIssueData() {
        return issueData;
    }

    @Override
    protected void handleElement(final String tagName, final Attributes attributes, final boolean begin) {
        if (tagName.equals("packingList")) {
            if (begin) {
                id = attributes.getValue("id");
                revision = readInt(attributes.getValue("revision"));
                version = attributes.getValue("version");
            } else {
                issueData = new IssueData(id, revision, cdnHost, cdnPath, thumbnailSize, pages,
                        pages.isEmpty() ? null : pages.get(0), articles, externalResources, toc, size,
                        pdfUrl, jpgUrl, pageText, free, rightToLeft, pdf, version);
                for (MetaItem item : metaItems) {
                    issueData.addMetaItem(item);
                }
            }
        } else if (!begin && tagName.equals("pdfUrl")) {
            pdfUrl = text;
        } else if (!begin && tagName.equals("jpgUrl")) {
            jpgUrl = text;
        } else if (!begin && tagName.equals("size")) {
            size = text.length() == 0 ? 0 : Long.parseLong(text);
        } else if (!begin && tagName.equals("thumbnailSize")) {
            thumbnailSize = readInt(text);
        } else if (!begin && tagName.equals("toc")) {
            toc = text.length() == 0 ? null : text;
        } else if (!begin && tagName.equals("articles")) {
            articles = text.length() == 0 ? null : text;
        } else if (!begin && tagName.equals("pageText")) {
            pageText = text.length() == 0 ? null : text;
        } else if (!begin && tagName.equals("free")) {
            free = Boolean.parseBoolean(text);
        } else if (!begin && tagName.equals("rightToLeft")) {
            rightToLeft = Boolean.parseBoolean(text);
        } else if (!begin && tagName.equals("pdf")) {
            pdf = Boolean.parseBoolean(text);
        } else if (!begin && tagName.equals("resource")) {
            externalResources.add(text);
        } else if (tagName.equals("cdn") && begin) {
            cdnHost = attributes.getValue("host");
            cdnPath = attributes.getValue("path");
        } else if (tagName.equals("meta") && begin) {
            MetaItem item = createMetaItem(attributes.getValue("type"));
            item.setTitle(attributes.getValue("title"));
            item.setValue(attributes.getValue("value"));
            metaItems.add(item);
        } else if (tagName.equals("page")) {
            if (begin) {
                currentPage = new IssueEntry(id, attributes.getValue("folio"), attributes.getValue("title"),
                        readInt(attributes.getValue("number")), attributes.getValue("cover"), null, null, null);
            } else {
                pages.add(currentPage);
                currentPage = null;
            }
        } else if (tagName.equals("region") && begin && currentPage != null) {
            currentPage.addRegion(new MediaRegion(attributes.getValue("url"), readRect(attributes),
                    attributes.getValue("name"), ExternalRef.of(attributes.getValue("url"))));
        } else if (tagName.equals("tap") && begin && currentPage != null) {
            currentPage.addArticle(new PageRegion(readRect(attributes), attributes.getValue("target"),
                    attributes.getValue("source"),
                    new PageAction(attributes.getValue("action"), attributes.getValue("value")),
                    attributes.getValue("caption")));
        } else if (tagName.equals("link") && begin && currentPage != null) {
            PageLink link = new PageLink();
            link.setUrl(attributes.getValue("url"));
            link.setTarget(attributes.getValue("target"));
            link.setPageIndex(readInt(attributes.getValue("page")));
            link.setExternal(Boolean.parseBoolean(attributes.getValue("external")));
            currentPage.addPageLink(link);
        }
    }

    @Override
    protected void handleText(final String content) {
        // Delivered just before the end of each element: the value of the simple elements.
        text = content.trim();
    }

    private static MetaItem createMetaItem(final String type) {
        if ("layout".equals(type)) {
            return new LayoutItem();
        } else if ("button".equals(type)) {
            return new ButtonItem();
        } else if ("link".equals(type)) {
            return new LinkItem();
        } else if ("page".equals(type)) {
            return new PageInfo();
        } else if ("toggle".equals(type)) {
            return new ToggleItem();
        }
        return new PlainItem();
    }

    private static RectF readRect(final Attributes attributes) {
        return new RectF(readFloat(attributes.getValue("left")), readFloat(attributes.getValue("top")),
                readFloat(attributes.getValue("right")), readFloat(attributes.getValue("bottom")));
    }

    private static int readInt(final String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }

    private static float readFloat(final String value) {
        if (value == null || value.trim().length() == 0) {
            return 0f;
        }
        return Float.parseFloat(value.trim());
    }
}
