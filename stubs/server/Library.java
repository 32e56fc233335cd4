// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The sample publications and issues of data/library.xml, the issues granted to each account
 * (only through the admin path, never by buying) and the downloads the app reported. The files of
 * an issue (packing list, page images, thumbnails, TOC, articles zip, page text, cover) are made from its
 * data: page N is a plain picture in the issue's colour, article N is the story of page N.
 */
final class Library {
    static final int THUMBNAIL_SIZE = 120;
    private static final String ENTITLEMENT_DATE = "2026-01-01T00:00:00";

    static final class Publication {
        final String id;
        final String displayName;
        final List<Issue> issues = new ArrayList<>();

        Publication(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
    }

    static final class Issue {
        final Publication publication;
        final String id;
        final String title;
        final String date;
        final int pages;
        final Color color;
        final boolean broken;
        /** Page 1 carries a link region, a video and a web inset. */
        boolean interactive;
        /** The pages are PDF files. */
        boolean pdf;

        Issue(Publication publication, String id, String title, String date, int pages, Color color, boolean broken) {
            this.publication = publication;
            this.id = id;
            this.title = title;
            this.date = date;
            this.pages = pages;
            this.color = color;
            this.broken = broken;
        }
    }

    private final List<Publication> publications = new ArrayList<>();
    private final Map<String, Issue> issues = new HashMap<>();
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final List<String> reported = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Library(Path dataDir) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(dataDir.resolve("library.xml").toFile());
            NodeList pubs = document.getDocumentElement().getElementsByTagName("publication");
            for (int i = 0; i < pubs.getLength(); i++) {
                Element p = (Element) pubs.item(i);
                Publication publication = new Publication(p.getAttribute("id"), p.getAttribute("displayName"));
                NodeList list = p.getElementsByTagName("issue");
                for (int j = 0; j < list.getLength(); j++) {
                    Element e = (Element) list.item(j);
                    Issue issue = new Issue(publication, e.getAttribute("id"), e.getAttribute("title"),
                            e.getAttribute("date"), Integer.parseInt(e.getAttribute("pages")),
                            new Color(Integer.parseInt(e.getAttribute("color"), 16)),
                            "true".equals(e.getAttribute("broken")));
                    issue.interactive = "true".equals(e.getAttribute("interactive"));
                    issue.pdf = "true".equals(e.getAttribute("pdf"));
                    publication.issues.add(issue);
                    issues.put(issue.id, issue);
                }
                publications.add(publication);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad library.xml: " + e.getMessage(), e);
        }
    }

    /** Grants the issue to the account; false when there is no such issue. */
    synchronized boolean grant(String profileId, String issueId) {
        if (!issues.containsKey(issueId)) {
            return false;
        }
        granted.computeIfAbsent(profileId, k -> new LinkedHashSet<>()).add(issueId);
        return true;
    }

    synchronized boolean isGranted(String profileId, String pubId, String issueId) {
        Issue issue = issues.get(issueId);
        return issue != null && issue.publication.id.equals(pubId)
                && granted.getOrDefault(profileId, Collections.emptySet()).contains(issueId);
    }

    private volatile long fileDelayMillis;

    /** Makes every file answer wait, as a slow network would (tests set it). */
    void setFileDelay(long millis) {
        fileDelayMillis = millis;
    }

    void pauseBeforeFile() {
        if (fileDelayMillis > 0) {
            try {
                Thread.sleep(fileDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    synchronized void reportDownload(String profileId, String pubId, String issueId) {
        reported.add(profileId + "/" + pubId + "/" + issueId);
    }

    synchronized List<String> reportedDownloads() {
        return new ArrayList<>(reported);
    }

    /**
     * The account's library: one libraryPublication per publication it holds an issue of, in the
     * data's order, with its granted issues.
     */
    synchronized void writeLibrary(String profileId, String baseUrl, Xml body) {
        Set<String> own = granted.getOrDefault(profileId, Collections.emptySet());
        body.open("library");
        for (Publication publication : publications) {
            List<Issue> held = new ArrayList<>();
            for (Issue issue : publication.issues) {
                if (own.contains(issue.id)) {
                    held.add(issue);
                }
            }
            if (held.isEmpty()) {
                continue;
            }
            body.open("libraryPublication")
                .open("publication").element("pubId", publication.id).element("displayName", publication.displayName)
                .close("publication");
            for (Issue issue : held) {
                body.open("libraryIssue")
                    .open("issue").element("issueId", issue.id).element("title", issue.title)
                    .element("issueDate", issue.date)
                    .element("thumbnailUrl", baseUrl + fileUrl(issue, "cover.jpg"))
                    .close("issue")
                    .element("entitlementId", "E" + issue.id)
                    .element("entitlementDate", ENTITLEMENT_DATE)
                    .element("isNew", "true")
                    .close("libraryIssue");
            }
            body.close("libraryPublication");
        }
        body.close("library");
    }

    /**
     * The packing list of the issue, with the CDN at the server's own address; a broken issue
     * gives text that is not XML.
     */
    byte[] packingList(String pubId, String issueId, String baseUrl) {
        Issue issue = issues.get(issueId);
        if (issue.broken) {
            return "this is not a packing list".getBytes(StandardCharsets.UTF_8);
        }
        // the size is what the app downloads through its download service and counts as
        // progress: the TOC, the external resources, and the pages it fetches (1 to pages - 2)
        long size = file(pubId, issueId, "toc.xml").length;
        for (String name : fileNames(issue)) {
            if (name.equals("clip.mp4") || name.equals("inset.html")) {
                size += file(pubId, issueId, name).length;
            }
        }
        for (int n = 1; n < issue.pages - 1; n++) {
            for (String name : new String[] {"page" + n + ".pdf", "page" + n + ".jpg", "page" + n + "_" + THUMBNAIL_SIZE + ".jpg"}) {
                if (fileNames(issue).contains(name)) {
                    size += file(pubId, issueId, name).length;
                }
            }
        }
        Xml xml = new Xml().open("packingList", "id", issue.id, "revision", "1")
            .empty("cdn", "host", baseUrl.replaceFirst("^http://", ""), "path", fileUrl(issue, ""))
            .element("pdfUrl", "")
            .element("jpgUrl", "jpg")
            .element("size", String.valueOf(size))
            .element("thumbnailSize", String.valueOf(THUMBNAIL_SIZE))
            .element("toc", "toc.xml")
            .element("articles", "articles.zip")
            .element("pageText", "pages.txt")
            .element("free", "false")
            .element("rightToLeft", "false")
            .element("pdf", String.valueOf(issue.pdf));
        if (issue.interactive) {
            xml.open("externalResources").element("resource", "clip.mp4").element("resource", "inset.html")
                .close("externalResources")
                .empty("meta", "type", "toggle", "title", "clip.mp4", "value", "video")
                .empty("meta", "type", "plain", "title", "inset.html", "value", "inset");
        }
        xml.open("pages");
        for (int n = 0; n < issue.pages; n++) {
            if (issue.interactive && n == 1) {
                // the link region (top), the video (middle) and the web inset (bottom) of page 1
                xml.open("page", "number", String.valueOf(n), "folio", String.valueOf(n),
                        "title", issue.title + " page " + n, "cover", "regular")
                    .empty("tap", "action", "text/html", "value", baseUrl + "/pages/interactive-link.html",
                            "left", "0.1", "top", "0.05", "right", "0.9", "bottom", "0.25")
                    .empty("region", "name", "video", "url", "clip.mp4",
                            "left", "0.1", "top", "0.35", "right", "0.9", "bottom", "0.6")
                    .empty("region", "name", "inset", "url", "inset.html",
                            "left", "0.1", "top", "0.7", "right", "0.9", "bottom", "0.95")
                    .close("page");
                continue;
            }
            // the kind of page: the cover, or a regular page
            xml.empty("page", "number", String.valueOf(n), "folio", n == 0 ? "cover" : String.valueOf(n),
                    "title", issue.title + " page " + n, "cover", n == 0 ? "cover" : "regular");
        }
        xml.close("pages").close("packingList");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
    }

    /** The bytes of a static file of the issue, or null when there is no such file. */
    synchronized byte[] file(String pubId, String issueId, String name) {
        Issue issue = issues.get(issueId);
        if (issue == null || !issue.publication.id.equals(pubId) || !fileNames(issue).contains(name)) {
            return null;
        }
        String key = issueId + "/" + name;
        byte[] bytes = files.get(key);
        if (bytes == null) {
            bytes = make(issue, name);
            files.put(key, bytes);
        }
        return bytes;
    }

    private static String fileUrl(Issue issue, String name) {
        return "/files/" + issue.publication.id + "/" + issue.id + "/" + name;
    }

    private static Set<String> fileNames(Issue issue) {
        Set<String> names = new LinkedHashSet<>();
        for (int n = 0; n < issue.pages; n++) {
            if (issue.pdf) {
                names.add("page" + n + ".pdf");
                continue;
            }
            names.add("page" + n + ".jpg");
            names.add("page" + n + "_" + THUMBNAIL_SIZE + ".jpg");
        }
        if (issue.interactive) {
            names.add("clip.mp4");
            names.add("inset.html");
        }
        names.add("toc.xml");
        names.add("articles.zip");
        names.add("pages.txt");
        names.add("cover.jpg");
        return names;
    }

    private static byte[] make(Issue issue, String name) {
        if (name.equals("toc.xml")) {
            return toc(issue);
        } else if (name.equals("articles.zip")) {
            return articles(issue);
        } else if (name.equals("pages.txt")) {
            StringBuilder text = new StringBuilder();
            for (int n = 1; n < issue.pages; n++) {
                text.append("Page ").append(n).append(": Story ").append(n).append('\n');
            }
            return text.toString().getBytes(StandardCharsets.UTF_8);
        } else if (name.equals("cover.jpg")) {
            return jpeg(issue.color, 300, 400, true);
        } else if (name.endsWith(".pdf")) {
            return pdf(name);
        } else if (name.equals("clip.mp4")) {
            // not a playable film: the player is given the file, nothing decodes it here
            return "sample video of the interactive issue".getBytes(StandardCharsets.UTF_8);
        } else if (name.equals("inset.html")) {
            return ("<html><body><h1>Web inset</h1><p>The web inset of " + Xml.escape(issue.title)
                    + ".</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (name.contains("_")) {
            return jpeg(issue.color.brighter(), THUMBNAIL_SIZE, THUMBNAIL_SIZE * 4 / 3);
        }
        return jpeg(issue.color.darker(), 600, 800);
    }

    private static byte[] toc(Issue issue) {
        Xml xml = new Xml().open("toc", "version", "1")
            .open("publication", "name", issue.publication.displayName, "issueTitle", issue.title,
                    "coverDate", issue.date.substring(0, 10))
            .open("section", "title", "Features", "order", "1");
        for (int n = 1; n < issue.pages; n++) {
            xml.open("article", "name", n + ".html", "id", String.valueOf(n), "title", "Story " + n,
                    "folio", String.valueOf(n))
                .element("blurb", "The story of page " + n + ".")
                .element("author", "Calnovo Staff")
                .close("article");
        }
        xml.close("section").close("publication").close("toc");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] articles(Issue issue) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int n = 1; n < issue.pages; n++) {
                zip.putNextEntry(new ZipEntry(n + ".html"));
                zip.write(("<html><body><h1>Story " + n + "</h1><p>The story of page " + n + " of "
                        + Xml.escape(issue.title) + ".</p></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF of 600x800 points whose text names the page. */
    private static byte[] pdf(String name) {
        String content = "BT /F1 24 Tf 72 700 Td (" + name + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 600 800] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
            .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] jpeg(Color color, int width, int height) {
        return jpeg(color, width, height, false);
    }

    /**
     * Grain gives a picture the weight of a real one: the home-screen widget takes a cached
     * picture of 2000 bytes or less for a broken download.
     */
    private static byte[] jpeg(Color color, int width, int height, boolean grain) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        if (grain) {
            grain(image, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Varies each pixel a little around its colour, the same way for the same seed. */
    static void grain(BufferedImage image, long seed) {
        java.util.Random random = new java.util.Random(seed);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = Math.max(0, Math.min(255, ((rgb >> 16) & 0xff) + random.nextInt(81) - 40));
                int gr = Math.max(0, Math.min(255, ((rgb >> 8) & 0xff) + random.nextInt(81) - 40));
                int b = Math.max(0, Math.min(255, (rgb & 0xff) + random.nextInt(81) - 40));
                image.setRGB(x, y, (r << 16) | (gr << 8) | b);
            }
        }
    }
}
