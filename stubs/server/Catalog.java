// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The shop and Explore catalog (data/catalog.xml) over the sample issues of data/library.xml, and
 * the XML the app's shop and Explore parsers read. Links are relative to the server's address.
 */
final class Catalog {
    static final int THUMBNAIL_SIZE = 120;

    static final class Issue {
        String id;
        String title;
        String date;
        String pubId;
        String pubName;
        Map<String, String> shop = new LinkedHashMap<>();
    }

    static final class Group {
        String id;
        String displayName;
        final List<Issue> issues = new ArrayList<>();
        final List<Group> children = new ArrayList<>();
    }

    static final class Excerpt {
        String id;
        Issue issue;
        int pages;
        String title;
        String lead;
    }

    static final class ExploreCategory {
        String id;
        String displayName;
        final List<Excerpt> excerpts = new ArrayList<>();
    }

    private final Library library;
    private final Map<String, Issue> issues = new LinkedHashMap<>();
    private final Map<String, Group> lists = new LinkedHashMap<>();
    private final List<String[]> offers = new ArrayList<>();
    private final Map<String, Group> categories = new LinkedHashMap<>();
    private final Map<String, Group> sections = new LinkedHashMap<>();
    private final Map<String, ExploreCategory> explore = new LinkedHashMap<>();
    private final Map<String, Excerpt> excerpts = new LinkedHashMap<>();

    Catalog(Path dataDir, Library library) throws IOException {
        this.library = library;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document lib = factory.newDocumentBuilder().parse(dataDir.resolve("library.xml").toFile());
            for (Element p : children(lib.getDocumentElement(), "publication")) {
                for (Element e : children(p, "issue")) {
                    Issue issue = new Issue();
                    issue.id = e.getAttribute("id");
                    issue.title = e.getAttribute("title");
                    issue.date = e.getAttribute("date");
                    issue.pubId = p.getAttribute("id");
                    issue.pubName = p.getAttribute("displayName");
                    issues.put(issue.id, issue);
                }
            }
            Element root = factory.newDocumentBuilder().parse(dataDir.resolve("catalog.xml").toFile())
                    .getDocumentElement();
            for (Element e : children(root, "issue")) {
                Issue issue = issues.get(e.getAttribute("id"));
                for (int i = 0; i < e.getAttributes().getLength(); i++) {
                    Node a = e.getAttributes().item(i);
                    issue.shop.put(a.getNodeName(), a.getNodeValue());
                }
            }
            Element shop = children(root, "shop").get(0);
            for (Element e : children(shop, "list")) {
                lists.put(e.getAttribute("index"), group(e));
            }
            for (Element e : children(shop, "offer")) {
                offers.add(new String[] {e.getAttribute("id"), e.getAttribute("image"), e.getAttribute("target")});
            }
            for (Element e : children(shop, "category")) {
                Group category = group(e);
                categories.put(category.id, category);
                for (Element s : children(e, "subcategory")) {
                    Group sub = group(s);
                    category.children.add(sub);
                    categories.put(sub.id, sub);
                }
            }
            for (Element e : children(shop, "section")) {
                Group section = group(e);
                sections.put(section.id, section);
            }
            for (Element c : children(children(root, "explore").get(0), "category")) {
                ExploreCategory category = new ExploreCategory();
                category.id = c.getAttribute("id");
                category.displayName = c.getAttribute("displayName");
                for (Element e : children(c, "excerpt")) {
                    Excerpt excerpt = new Excerpt();
                    excerpt.id = e.getAttribute("id");
                    excerpt.issue = issues.get(e.getAttribute("issue"));
                    excerpt.pages = Integer.parseInt(e.getAttribute("pages"));
                    excerpt.title = e.getAttribute("title");
                    excerpt.lead = e.getAttribute("lead");
                    category.excerpts.add(excerpt);
                    excerpts.put(excerpt.id, excerpt);
                }
                explore.put(category.id, category);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad catalog.xml: " + e.getMessage(), e);
        }
    }

    private Group group(Element e) {
        Group group = new Group();
        group.id = e.getAttribute("id");
        group.displayName = e.getAttribute("displayName");
        for (Element i : children(e, "issue")) {
            group.issues.add(issues.get(i.getAttribute("ref")));
        }
        return group;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && name.equals(((Element) nodes.item(i)).getTagName())) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    //
    //  Links
    //

    static String issueLink(Issue issue) {
        return "/shop/issue/" + issue.id;
    }

    static String coverLink(Issue issue) {
        return "/files/" + issue.pubId + "/" + issue.id + "/cover.jpg";
    }

    static String imageLink(String name) {
        return "/images/" + name + ".jpg";
    }

    //
    //  Shop
    //

    /** A publication element as the shop's lists carry it: one issue, its buy page and cover. */
    private static void publication(Xml xml, Issue issue) {
        xml.open("publication", "id", issue.id)
            .element("displayName", issue.pubName + ": " + issue.title)
            .empty("link", "href", issueLink(issue))
            .open("media").open("thumbnail").empty("link", "href", coverLink(issue)).close("thumbnail").close("media")
            .close("publication");
    }

    /** POST /shop: the shop home (SearchHandler): lists, offers, categories, sections, search templates. */
    void writeShop(Xml xml) {
        for (Map.Entry<String, Group> list : lists.entrySet()) {
            xml.open("publicationList", "index", list.getKey()).element("displayName", list.getValue().displayName);
            for (Issue issue : list.getValue().issues) {
                publication(xml, issue);
            }
            xml.close("publicationList");
        }
        writeOffers(xml);
        xml.open("childCategories");
        for (Group category : categories.values()) {
            if (!isSubcategory(category)) {
                xml.open("category", "id", category.id).element("displayName", category.displayName)
                    .empty("link", "href", "/shop/category/" + category.id)
                    .open("media").open("thumbnail").empty("link", "href", imageLink("category-" + category.id))
                    .close("thumbnail").close("media")
                    .close("category");
            }
        }
        xml.close("childCategories");
        xml.open("promotionalCategories");
        for (Group section : sections.values()) {
            xml.open("category", "id", section.id).element("displayName", section.displayName)
                .empty("link", "href", "/shop/category/" + section.id).close("category");
        }
        xml.close("promotionalCategories");
        xml.open("searchConfig")
            .element("searchTemplate", "/shop/search?q={searchTerms}")
            .element("autocompleteTemplate", "/shop/autocomplete?q={searchTerms}")
            .close("searchConfig");
    }

    private void writeOffers(Xml xml) {
        xml.open("merchandisingAssets");
        for (String[] offer : offers) {
            String category = offer[2].startsWith("/shop/category/") ? offer[2].substring(offer[2].lastIndexOf('/') + 1) : null;
            xml.open("merchandisingAsset").empty("category", "id", category)
                .open("image").empty("link", "href", imageLink(offer[1])).close("image")
                .open("target").empty("link", "href", offer[2]).close("target")
                .close("merchandisingAsset");
        }
        xml.close("merchandisingAssets");
    }

    private boolean isSubcategory(Group group) {
        for (Group category : categories.values()) {
            if (category.children.contains(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * POST /catalog (CatalogHandler): the category, subcategory, section or home list whose id is
     * the given one, or whose link ends with it; null when there is none.
     */
    boolean writeCategory(String id, String link, Xml xml) {
        Group group = find(id);
        if (group == null && link != null) {
            group = find(link.substring(link.lastIndexOf('/') + 1));
        }
        if (group == null) {
            return false;
        }
        xml.open("header").empty("link", "href", "/shop/category/" + group.id).close("header")
            .element("displayName", group.displayName)
            .element("description", group.displayName + " magazines");
        xml.open("childCategories");
        for (Group sub : group.children) {
            xml.open("category", "id", sub.id).element("displayName", sub.displayName)
                .empty("link", "href", "/shop/category/" + sub.id).close("category");
        }
        xml.close("childCategories");
        // A promotional section (e.g. the dashboard's staff picks) lists its issues as localPubs
        // and as internationalPubs, which the app reads as its featured (US) and new issues; the
        // others as top sellers.
        xml.open("publicationLists", "total", String.valueOf(group.issues.size()));
        String[][] lists = sections.containsValue(group)
            ? new String[][] {{"localPubs", "Featured"}, {"internationalPubs", "New"}}
            : new String[][] {{"featured", "Top sellers"}};
        for (String[] list : lists) {
            xml.open("publicationList", "type", list[0]).element("displayName", list[1]);
            for (Issue issue : group.issues) {
                publication(xml, issue);
            }
            xml.close("publicationList");
        }
        xml.close("publicationLists");
        writeOffers(xml);
        return true;
    }

    private Group find(String id) {
        if (id == null) {
            return null;
        }
        if (categories.containsKey(id)) {
            return categories.get(id);
        }
        if (sections.containsKey(id)) {
            return sections.get(id);
        }
        for (Group list : lists.values()) {
            if (id.equals(list.id) || id.equalsIgnoreCase(list.displayName)) {
                return list;
            }
        }
        return null;
    }

    /** GET /shop/issue/ID (IssueDetailParser): the buy page data and prices; false when unknown. */
    boolean writeIssue(String issueId, Xml xml) {
        Issue issue = issues.get(issueId);
        if (issue == null || issue.shop.isEmpty()) {
            return false;
        }
        Map<String, String> s = issue.shop;
        xml.open("publication", "id", issue.pubId).element("displayName", issue.pubName).close("publication")
            .open("issue", "id", issue.id).element("title", issue.title).element("formattedPrice", s.get("price"))
            .close("issue")
            .open("offer", "id", s.get("offerId")).element("formattedPrice", s.get("offerPrice"))
            .element("valueProposition", s.get("valueProposition")).element("numberOfIssues", s.get("offerIssues"))
            .close("offer")
            .element("description", s.get("description"))
            .open("media").open("coverImage").empty("link", "href", coverLink(issue)).close("coverImage").close("media")
            .open("language").element("name", s.get("language")).element("ISOCode", s.get("languageCode"))
            .close("language")
            .open("country").element("name", s.get("country")).element("ISOCode", s.get("countryCode"))
            .empty("link", "href", imageLink("flag-" + s.get("countryCode"))).close("country");
        if (s.get("excerpt") != null) {
            xml.empty("previewExcerpt", "id", s.get("excerpt"));
        }
        xml.open("otherIssues");
        for (Issue other : issues.values()) {
            if (other != issue && other.pubId.equals(issue.pubId)) {
                xml.open("issue", "id", other.id).element("title", other.title)
                    .empty("link", "href", issueLink(other))
                    .open("media").open("thumbnail").empty("link", "href", coverLink(other)).close("thumbnail")
                    .open("coverImage").empty("link", "href", coverLink(other)).close("coverImage").close("media").close("issue");
            }
        }
        xml.close("otherIssues");
        return true;
    }

    /**
     * GET /shop/search or /shop/autocomplete (SearchResultsParser): the shop's issues whose
     * publication name or title holds the query, ignoring case; a search also lists the featured.
     */
    void writeSearch(String query, boolean autocomplete, Xml xml) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        xml.open("publicationList", "type", autocomplete ? "autocompleteMatches" : "titleMatches");
        for (Issue issue : issues.values()) {
            if (!issue.shop.isEmpty() && !q.isEmpty()
                    && (issue.pubName + ": " + issue.title).toLowerCase(Locale.ROOT).contains(q)) {
                publication(xml, issue);
            }
        }
        xml.close("publicationList");
        if (!autocomplete && lists.containsKey("1")) {
            xml.open("publicationList", "type", "featured");
            for (Issue issue : lists.get("1").issues) {
                publication(xml, issue);
            }
            xml.close("publicationList");
        }
    }

    //
    //  Explore
    //

    /** POST /explore, GET /explore/category/ID (ExcerptCategoryParser); false for an unknown id. */
    boolean writeExplore(String categoryId, Xml xml) {
        if (categoryId != null && !explore.containsKey(categoryId)) {
            return false;
        }
        for (ExploreCategory category : explore.values()) {
            if (categoryId == null || categoryId.equals(category.id)) {
                writeExploreCategory(category, xml);
            }
        }
        return true;
    }

    private static void writeExploreCategory(ExploreCategory category, Xml xml) {
        xml.open("excerptCategory", "id", category.id)
            .element("displayName", category.displayName)
            .empty("link", "rel", "self", "type", "text/xml", "href", "/explore/category/" + category.id)
            .open("media").open("categoryThumbnail").empty("link", "href", imageLink("explore-" + category.id))
            .close("categoryThumbnail").close("media")
            .open("excerpts");
        int index = 0;
        for (Excerpt excerpt : category.excerpts) {
            Issue issue = excerpt.issue;
            String month = issue.date.substring(5, 7).replaceFirst("^0", "");
            xml.open("excerpt", "index", String.valueOf(index++), "id", excerpt.id, "type", "magazine")
                .element("displayName", excerpt.title)
                .element("lead", excerpt.lead)
                .element("upsellURL", issueLink(issue))
                .open("media");
            for (String slot : new String[] {"leftThumbnail", "rightThumbnail", "leftLargeImage",
                    "rightLargeImage", "landscapeWallpaper", "portraitWallpaper"}) {
                xml.open(slot).empty("link", "href", imageLink(excerpt.id + "-" + slot)).close(slot);
            }
            xml.close("media")
                .open("publication", "id", issue.pubId)
                .element("displayName", issue.pubName)
                .element("rating", "4")
                .element("description", issue.shop.getOrDefault("description", issue.title))
                .open("issue", "id", issue.id)
                .element("title", issue.title)
                .element("appStoreProductIdentifier", issue.id)
                .empty("link", "href", issueLink(issue))
                .open("coverDate").element("year", issue.date.substring(0, 4)).element("month", month)
                .close("coverDate")
                .open("media").open("thumbnail").empty("link", "href", coverLink(issue)).close("thumbnail")
                .close("media")
                .close("issue")
                .close("publication")
                .close("excerpt");
        }
        xml.close("excerpts").close("excerptCategory");
    }

    /**
     * POST /excerpt: the plain packing list of the excerpt of the issue: the first pages of the
     * issue, read from its files on this server; null when there is no such excerpt.
     */
    byte[] excerptPackingList(String issueId, String excerptId, String baseUrl) {
        Excerpt excerpt = excerpts.get(excerptId);
        if (excerpt == null || !excerpt.issue.id.equals(issueId)) {
            return null;
        }
        Issue issue = excerpt.issue;
        String folder = "/files/" + issue.pubId + "/" + issue.id + "/";
        long size = 0;
        for (int n = 0; n < excerpt.pages; n++) {
            size += library.file(issue.pubId, issue.id, "page" + n + ".jpg").length;
            size += library.file(issue.pubId, issue.id, "page" + n + "_" + THUMBNAIL_SIZE + ".jpg").length;
        }
        size += library.file(issue.pubId, issue.id, "toc.xml").length;
        Xml xml = new Xml().open("packingList", "id", excerpt.id, "revision", "1")
            .empty("cdn", "host", baseUrl.replaceFirst("^http://", ""), "path", folder)
            .element("pdfUrl", "")
            .element("jpgUrl", "jpg")
            .element("size", String.valueOf(size))
            .element("thumbnailSize", String.valueOf(THUMBNAIL_SIZE))
            .element("toc", "toc.xml")
            .element("free", "false")
            .element("rightToLeft", "false")
            .element("pdf", "false")
            .open("pages");
        for (int n = 0; n < excerpt.pages; n++) {
            xml.empty("page", "number", String.valueOf(n), "folio", n == 0 ? "cover" : String.valueOf(n),
                    "title", excerpt.title + " page " + n, "cover", "regular");
        }
        xml.close("pages").close("packingList");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
    }
}
