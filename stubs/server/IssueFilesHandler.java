// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The issue files. POST /issueData (LibraryIssueDataRequest): the raw packing list of an issue
 * granted to the profile, 403 otherwise. GET or HEAD /files/PUB/ISSUE/NAME[?token=...]: the
 * issue's page images, thumbnails, TOC, articles zip and cover, with their exact Content-Length.
 */
final class IssueFilesHandler implements HttpHandler {
    private final Library library;

    IssueFilesHandler(Library library) {
        this.library = library;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/issueData") && "POST".equals(method)) {
                packingList(exchange);
            } else if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                String[] parts = path.substring("/files/".length()).split("/");
                byte[] bytes = parts.length == 3 ? library.file(parts[0], parts[1], parts[2]) : null;
                library.pauseBeforeFile();
                if (bytes == null) {
                    StandInServer.sendText(exchange, 404, "not found\n");
                    return;
                }
                send(exchange, bytes, parts[2].endsWith(".xml") ? "text/xml"
                        : parts[2].endsWith(".zip") ? "application/zip"
                        : parts[2].endsWith(".pdf") ? "application/pdf"
                        : parts[2].endsWith(".html") ? "text/html"
                        : parts[2].endsWith(".mp4") ? "video/mp4"
                        : parts[2].endsWith(".txt") ? "text/plain" : "image/jpeg");
            } else {
                StandInServer.sendText(exchange, 404, "not found\n");
            }
        }
    }

    private void packingList(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String baseUrl = host == null || host.isBlank()
                ? "http://127.0.0.1:" + exchange.getLocalAddress().getPort() : "http://" + host.trim();
        ApiRequest request;
        try (InputStream in = exchange.getRequestBody()) {
            request = ApiRequest.parse(in, baseUrl);
        } catch (IOException e) {
            StandInServer.sendText(exchange, 400, "bad request\n");
            return;
        }
        String profileId = request.text("requestHeader/device/profileId");
        String pubId = request.text("libraryIssueDataRequest/pubId");
        String issueId = request.text("libraryIssueDataRequest/issueId");
        if (profileId == null || !library.isGranted(profileId.trim(), pubId, issueId)) {
            StandInServer.sendText(exchange, 403, "not entitled\n");
            return;
        }
        send(exchange, library.packingList(pubId, issueId, baseUrl), "text/xml");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
