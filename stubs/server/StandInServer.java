// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working replacement of the app's backend API server, listening on 127.0.0.1 only.
 * The app POSTs one XML request per operation, each at its own path; the answer is
 * <calnovoServiceResponse><responseStatus><status>1</status></responseStatus>...</calnovoServiceResponse>,
 * or status 0 with errorDetail/code and message. Static data comes from a data folder
 * (default stubs/server/data, relative to the working directory); accounts live in memory.
 */
public final class StandInServer {
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Library library;

    private StandInServer(int port, Path dataDir) throws IOException {
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("no data folder at " + dataDir.toAbsolutePath());
        }
        Accounts accounts = new Accounts();
        ConfigOperation config = new ConfigOperation(accounts, dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/config", config);
        route("/authenticate", new AuthenticateOperation(accounts));
        route("/register", new RegisterOperation(accounts));
        route("/changePassword", new ChangePasswordOperation(accounts));
        library = new Library(dataDir);
        route("/library", new LibraryOperation(accounts, library));
        route("/issueDownloaded", new IssueDownloadedOperation(accounts, library));
        IssueFilesHandler issueFiles = new IssueFilesHandler(library);
        http.createContext("/issueData", issueFiles);
        http.createContext("/files/", issueFiles);
        http.createContext("/admin/", new AdminHandler(accounts, library));
        CatalogHandler catalog = new CatalogHandler(new Catalog(dataDir, library));
        for (String path : new String[] {"/explore", "/excerpt", "/shop", "/catalog", "/registerOffer", "/images/",
                "/tablet/browse/bt-payment-popup.jsp", "/mobile/smartphone/checkout/billing.jsp"}) {
            http.createContext(path, catalog);
        }
        http.createContext("/pages/", new PagesHandler(dataDir));
        http.createContext("/", exchange -> {
            try (exchange) {
                sendText(exchange, 404, "not found\n");
            }
        });
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Serves one operation at its own path; later operations are added here the same way. */
    private void route(String path, Operation operation) {
        http.createContext(path, exchange -> serve(exchange, operation));
    }

    /** Starts on the port (0 = a free one) with the default data folder. */
    public static StandInServer start(int port) {
        return start(port, DEFAULT_DATA_DIR);
    }

    /** Starts on the port (0 = a free one) with the given data folder. */
    public static StandInServer start(int port, String dataDir) {
        try {
            return new StandInServer(port, Paths.get(dataDir));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The issue downloads the app reported (/issueDownloaded), as "profileId/pubId/issueId". */
    public java.util.List<String> getReportedDownloads() {
        return library.reportedDownloads();
    }

    /** Makes each issue file answer (/files/) wait this long, as a slow network would. */
    public void setFileDelay(long millis) {
        library.setFileDelay(millis);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: port [data folder]. */
    public static void main(String[] args) {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: server.StandInServer PORT [DATA_FOLDER]");
            System.exit(2);
        }
        String dataDir = args.length > 1 ? args[1] : DEFAULT_DATA_DIR;
        StandInServer server = start(Integer.parseInt(args[0]), dataDir);
        System.out.println("Stand-in server listening on " + server.getBaseUrl() + " (data: " + dataDir + ")");
    }

    private void serve(HttpExchange exchange, Operation operation) throws IOException {
        try (exchange) {
            if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
                sendText(exchange, 404, "not found\n");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                sendText(exchange, 405, "POST only\n");
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String baseUrl = host == null || host.isBlank() ? getBaseUrl() : "http://" + host.trim();
            ApiRequest request;
            try (InputStream in = exchange.getRequestBody()) {
                request = ApiRequest.parse(in, baseUrl);
            } catch (IOException e) {
                sendXml(exchange, 400, error(ApiException.SYSTEM_ERROR, e.getMessage()));
                return;
            }
            String answer;
            int httpStatus = 200;
            try {
                Xml body = new Xml();
                operation.answer(request, body);
                answer = envelope("<responseStatus><status>1</status></responseStatus>" + body);
            } catch (ApiException e) {
                answer = error(e.getCode(), e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                httpStatus = 500;
                answer = error(ApiException.SYSTEM_ERROR, String.valueOf(e));
            }
            sendXml(exchange, httpStatus, answer);
        }
    }

    private static String error(String code, String message) {
        return envelope(new Xml().open("responseStatus").element("status", "0")
                .open("errorDetail").element("code", code).element("message", message).close("errorDetail")
                .close("responseStatus").toString());
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><calnovoServiceResponse>" + content + "</calnovoServiceResponse>";
    }

    private static void sendXml(HttpExchange exchange, int httpStatus, String xml) throws IOException {
        send(exchange, httpStatus, "text/xml; charset=UTF-8", xml);
    }

    /** The parameters of the request's query string, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void sendText(HttpExchange exchange, int httpStatus, String text) throws IOException {
        send(exchange, httpStatus, "text/plain; charset=UTF-8", text);
    }

    private static void send(HttpExchange exchange, int httpStatus, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
