// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The shop and Explore operations, one path each:
 * POST /explore (NewsstandIdRequest): the Explore categories with their excerpts;
 * GET /explore/category/ID: one category (the link of a category);
 * POST /excerpt (ExcerptDownloadRequest): the plain packing list of an excerpt;
 * POST /shop (NewsstandRequest): the shop home: lists, offers, categories, sections, search templates;
 * POST /catalog?sort=ID&amp;category=LINK: a category, subcategory or section's publications;
 * GET /shop/issue/ID: an issue's buy page data and prices;
 * GET /shop/search?q=Q and /shop/autocomplete?q=Q: the issues whose titles hold Q;
 * POST /registerOffer?offerId=O: registers a restored offer (nothing to store: status ok);
 * GET /images/NAME.jpg: a plain placeholder picture;
 * GET the store's payment pages (/tablet/browse/bt-payment-popup.jsp,
 * /mobile/smartphone/checkout/billing.jsp): a stand-in of the billing service that always answers
 * unpaid and never grants anything.
 */
final class CatalogHandler implements HttpHandler {
    private final Catalog catalog;

    CatalogHandler(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = StandInServer.query(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String baseUrl = host == null || host.isBlank()
                    ? "http://127.0.0.1:" + exchange.getLocalAddress().getPort() : "http://" + host.trim();
            Xml body = new Xml();
            if ("POST".equals(method) && path.equals("/explore")) {
                readRequest(exchange, baseUrl);
                catalog.writeExplore(null, body);
                sendOk(exchange, body, baseUrl);
            } else if ("GET".equals(method) && path.startsWith("/explore/category/")) {
                if (catalog.writeExplore(path.substring("/explore/category/".length()), body)) {
                    sendOk(exchange, body, baseUrl);
                } else {
                    sendError(exchange, "NO_DATA", "no such category");
                }
            } else if ("POST".equals(method) && path.equals("/excerpt")) {
                ApiRequest request = readRequest(exchange, baseUrl);
                byte[] list = request == null ? null : catalog.excerptPackingList(
                        trim(request.text("excerptDownloadRequest/issueId")),
                        trim(request.text("excerptDownloadRequest/excerptId")), baseUrl);
                if (list == null) {
                    StandInServer.sendText(exchange, 404, "no such excerpt\n");
                } else {
                    send(exchange, 200, "text/xml; charset=UTF-8", list);
                }
            } else if ("POST".equals(method) && path.equals("/shop")) {
                readRequest(exchange, baseUrl);
                catalog.writeShop(body);
                sendOk(exchange, body, baseUrl);
            } else if ("POST".equals(method) && path.equals("/catalog")) {
                readRequest(exchange, baseUrl);
                if (catalog.writeCategory(query.get("sort"), query.get("category"), body)) {
                    sendOk(exchange, body, baseUrl);
                } else {
                    sendError(exchange, "NO_DATA", "no such category");
                }
            } else if ("GET".equals(method) && path.startsWith("/shop/issue/")) {
                if (catalog.writeIssue(path.substring("/shop/issue/".length()), body)) {
                    sendOk(exchange, body, baseUrl);
                } else {
                    sendError(exchange, "NO_DATA", "no such issue");
                }
            } else if ("GET".equals(method) && (path.equals("/shop/search") || path.equals("/shop/autocomplete"))) {
                catalog.writeSearch(query.get("q"), path.equals("/shop/autocomplete"), body);
                sendOk(exchange, body, baseUrl);
            } else if ("POST".equals(method) && path.equals("/registerOffer")) {
                readRequest(exchange, baseUrl);
                sendOk(exchange, body, baseUrl);
            } else if ("GET".equals(method) && path.startsWith("/images/") && path.endsWith(".jpg")) {
                send(exchange, 200, "image/jpeg", jpeg(path));
            } else if ("GET".equals(method) && (path.equals("/tablet/browse/bt-payment-popup.jsp")
                    || path.equals("/mobile/smartphone/checkout/billing.jsp"))) {
                send(exchange, 200, "text/html; charset=UTF-8", ("<html><body><h1>Payment</h1>"
                        + "<p id=\"status\">unpaid</p><p>This store stand-in takes no payment: the purchase of "
                        + Xml.escape(String.valueOf(query.get("skuId"))) + " stays unpaid.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                StandInServer.sendText(exchange, 404, "not found\n");
            }
        }
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static ApiRequest readRequest(HttpExchange exchange, String baseUrl) {
        try (InputStream in = exchange.getRequestBody()) {
            return ApiRequest.parse(in, baseUrl);
        } catch (IOException e) {
            return null;
        }
    }

    /** The links of the answer point at this server, as the client reached it. */
    private static void sendOk(HttpExchange exchange, Xml body, String baseUrl) throws IOException {
        sendXml(exchange, "<responseStatus><status>1</status></responseStatus>"
                + body.toString().replace("href=\"/", "href=\"" + baseUrl + "/"));
    }

    private static void sendError(HttpExchange exchange, String code, String message) throws IOException {
        sendXml(exchange, new Xml().open("responseStatus").element("status", "0")
                .open("errorDetail").element("code", code).element("message", message).close("errorDetail")
                .close("responseStatus").toString());
    }

    private static void sendXml(HttpExchange exchange, String content) throws IOException {
        send(exchange, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><calnovoServiceResponse>"
                + content + "</calnovoServiceResponse>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain picture whose colour follows from its name. */
    private static byte[] jpeg(String name) throws IOException {
        // large images and wallpapers at four times the size of the others
        int scale = name.contains("LargeImage") || name.contains("Wallpaper") ? 4 : 1;
        BufferedImage image = new BufferedImage(170 * scale, 222 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        Library.grain(image, name.hashCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
