package com.calnovo.samsung.android.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.AuthenticateHandler;
import com.calnovo.samsung.android.api.model.AuthenticateResponse;
import com.calnovo.samsung.android.api.model.CatalogHandler;
import com.calnovo.samsung.android.api.model.ConfigResponse;
import com.calnovo.samsung.android.api.model.EmptyResponse;
import com.calnovo.samsung.android.api.model.EmptyResponseParser;
import com.calnovo.samsung.android.api.model.ExcerptCategoryParser;
import com.calnovo.samsung.android.api.model.IssueDetailParser;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.api.model.IssueResponse;
import com.calnovo.samsung.android.api.model.ItemListResponse;
import com.calnovo.samsung.android.api.model.LibraryResponseParser;
import com.calnovo.samsung.android.api.model.LibraryStatusResponse;
import com.calnovo.samsung.android.api.model.NewsstandParser;
import com.calnovo.samsung.android.api.model.ProfileParser;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.api.model.RegisterResponse;
import com.calnovo.samsung.android.api.model.SearchHandler;
import com.calnovo.samsung.android.api.model.SearchResultsParser;
import com.calnovo.samsung.android.api.model.SearchResultsResponse;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.crypto.RC4;
import com.calnovo.samsung.android.crypto.RC4OutputStream;
import com.calnovo.samsung.android.library.DatabaseManager;
import com.calnovo.samsung.android.request.ChangePasswordRequest;
import com.calnovo.samsung.android.request.ConfigurationRequest;
import com.calnovo.samsung.android.request.ExcerptDownloadRequest;
import com.calnovo.samsung.android.request.IssueDownloadNotificationRequest;
import com.calnovo.samsung.android.request.LibraryIssueDataRequest;
import com.calnovo.samsung.android.request.LibraryRequest;
import com.calnovo.samsung.android.request.LoginRequest;
import com.calnovo.samsung.android.request.NewsstandIdRequest;
import com.calnovo.samsung.android.request.NewsstandRequest;
import com.calnovo.samsung.android.request.RegisterUserRequest;
import com.calnovo.samsung.android.request.XmlRequest;
import com.calnovo.samsung.android.view.AppContextHolder;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The client of the backend API: every server call of the app goes through here, and server
 * failures are shown to the user from here.
 *
 * Each operation posts the XML of its request to its own path below the server address, the App
 * setting "serverUrl" (default R.string.server_url), and parses the answer with its handler. The
 * parsed response is returned whatever its status; a failure to reach the server or to read its
 * answer throws a ServerException whose detail is UNKNOWN_HOST, SSL_ERROR, XML_PARSING_ERROR or
 * SYSTEM_ERROR (other I/O failures carry no code).
 */
public final class ErrorReporter {
    /** Host of the server address, never null; a host with "-stg" is a staging server. */
    public static String baseHost = "";

    /** Message of the last error shown, for showError. */
    private static int lastErrorResId = R.string.server_error_system_error;

    private ErrorReporter() {
    }

    //
    //  Server address
    //

    /**
     * The server address without a trailing slash; also updates baseHost.
     */
    private static String serverUrl() {
        String url = App.loadSetting("serverUrl", App.getAppContext().getString(R.string.server_url));
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        String host = Uri.parse(url).getHost();
        baseHost = host == null ? "" : host;
        return url;
    }

    /**
     * A link of the server's answers: absolute as it is, else below the server address.
     */
    private static String resolve(String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            return link;
        }
        return serverUrl() + (link.startsWith("/") ? "" : "/") + link;
    }

    //
    //  Transport
    //

    private static HttpPost post(String path, XmlRequest request) {
        HttpPost post = new HttpPost(resolve(path));
        StringEntity entity = new StringEntity(request.toXml(), "UTF-8");
        entity.setContentType("text/xml; charset=UTF-8");
        post.setEntity(entity);
        return post;
    }

    /**
     * Sends the request and parses the answer with the handler, whatever the HTTP status.
     */
    private static ServerResponse execute(HttpUriRequest request, ParsedResponseHandler handler)
            throws ServerException {
        SecureHttpClient client = new SecureHttpClient();
        int httpStatus = 0;
        try {
            HttpResponse response = client.execute(request);
            httpStatus = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new ServerException("SYSTEM_ERROR");
            }
            InputStream in = entity.getContent();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                reader.parse(new InputSource(in));
            } finally {
                in.close();
            }
            return handler.getResponse();
        } catch (UnknownHostException e) {
            throw new ServerException(e, "UNKNOWN_HOST");
        } catch (SSLException e) {
            throw new ServerException(e, "SSL_ERROR");
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            // Not XML, or not the XML the handler reads; an error page of the server is a system
            // error.
            throw new ServerException(e, httpStatus >= 400 ? "SYSTEM_ERROR" : "XML_PARSING_ERROR");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Stores the answer of the request as a file; the RC4 key, if any, is the bytes of the file's
     * folder path.
     */
    private static boolean download(HttpUriRequest request, String path, boolean encrypt) throws ServerException {
        SecureHttpClient client = new SecureHttpClient();
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
                return false;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            if (encrypt) {
                RC4 cipher = new RC4();
                cipher.setKey(path.substring(0, path.lastIndexOf(File.separatorChar)).getBytes());
                out = new RC4OutputStream(out, cipher);
            }
            try {
                response.getEntity().writeTo(out);
            } finally {
                out.close();
            }
            return true;
        } catch (UnknownHostException e) {
            throw new ServerException(e, "UNKNOWN_HOST");
        } catch (SSLException e) {
            throw new ServerException(e, "SSL_ERROR");
        } catch (IOException e) {
            throw new ServerException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private static String encode(String s) {
        return Uri.encode(s == null ? "" : s);
    }

    //
    //  Configuration and account
    //

    /** /config: the newsstands, links and keywords. */
    public static ConfigResponse fetchConfig() throws ServerException {
        ResolvedLink session = SessionManager.getInstance().getCurrentSession();
        ConfigurationRequest request = new ConfigurationRequest(session == null ? null : session.getExtra());
        return (ConfigResponse) execute(post("/config", request), new NewsstandParser());
    }

    /** /authenticate: signs in with login and password. */
    public static AuthenticateResponse authenticate(String login, String password) throws ServerException {
        return (AuthenticateResponse) execute(post("/authenticate", new LoginRequest(login, password)),
                new AuthenticateHandler());
    }

    /** /register: creates an account. */
    public static RegisterResponse register(String email, String password, String firstName, String lastName,
            boolean allowInternalContact, boolean allowExternalContact) throws ServerException {
        RegisterUserRequest request = new RegisterUserRequest(email, password, firstName, lastName,
                allowInternalContact, allowExternalContact);
        return (RegisterResponse) execute(post("/register", request), new ProfileParser());
    }

    /** /changePassword: changes the password of the account. */
    public static EmptyResponse removeDevice(String login, String oldPassword, String newPassword)
            throws ServerException {
        return (EmptyResponse) execute(post("/changePassword", new ChangePasswordRequest(login, oldPassword, newPassword)),
                new EmptyResponseParser());
    }

    //
    //  Library
    //

    /** /library: the account's library, written into the database while it is parsed. */
    public static LibraryStatusResponse fetchLibraryStatus(String profileId, DatabaseManager database)
            throws ServerException {
        return (LibraryStatusResponse) execute(post("/library", new LibraryRequest(profileId, null)),
                new LibraryResponseParser(profileId, database));
    }

    /** /issueDownloaded: tells the server that the issue was downloaded. */
    public static EmptyResponse reportIssue(String login, String profileId, String pubId, String issueId)
            throws ServerException {
        return (EmptyResponse) execute(post("/issueDownloaded",
                new IssueDownloadNotificationRequest(login, profileId, pubId, issueId)), new EmptyResponseParser());
    }

    /**
     * /issueData: stores the issue's packing list at the path, RC4-encrypted unless content
     * side-loading is on. False when it could not be had.
     */
    public static boolean downloadPackingList(String pubId, String issueId, String path) {
        ResolvedLink session = SessionManager.getInstance().getCurrentSession();
        if (session == null) {
            return false;
        }
        try {
            return download(post("/issueData",
                    new LibraryIssueDataRequest(session.getName(), session.getExtra(), pubId, issueId)),
                    path, !App.isContentSideLoadingEnabled());
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** /excerpt: stores the excerpt's packing list, plain, at the path. */
    public static boolean downloadFile(String label, String issueId, String excerptId, String path)
            throws ServerException {
        return download(post("/excerpt", new ExcerptDownloadRequest(label, issueId, excerptId)), path, false);
    }

    //
    //  Explore
    //

    /** /explore: the excerpt categories of the newsstand (the session's one when null). */
    public static ItemListResponse fetchItemList(String newsstandId) throws ServerException {
        return (ItemListResponse) execute(post("/explore", new NewsstandIdRequest(newsstandId)),
                new ExcerptCategoryParser());
    }

    /** The category at the link of its excerpts. */
    public static ItemListResponse fetchSection(String categoryId, String link) throws ServerException {
        return (ItemListResponse) execute(new HttpGet(resolve(link)), new ExcerptCategoryParser());
    }

    /** The categories at the link; the newsstand's ones without a link (the widget's query). */
    public static ItemListResponse getCategories(String categoryUrl) throws ServerException {
        if (categoryUrl == null) {
            return fetchItemList(null);
        }
        return fetchSection(null, categoryUrl);
    }

    public static ItemListResponse getCategoryItems(String categoryId, String link) throws ServerException {
        return fetchSection(categoryId, link);
    }

    //
    //  Shop
    //

    /** /shop: the shop's main lists of the newsstand (the session's one when null). */
    public static IssueListResponse fetchIssueList(String newsstandId) throws ServerException {
        return (IssueListResponse) execute(post("/shop", new NewsstandRequest(newsstandId)), new SearchHandler());
    }

    /** The shop tab at its link; the shop's main lists without a link (the widget's query). */
    public static IssueListResponse getShopTab(String tabUrl) throws ServerException {
        if (tabUrl == null) {
            return fetchIssueList(null);
        }
        return (IssueListResponse) execute(new HttpGet(resolve(tabUrl)), new SearchHandler());
    }

    /** /catalog: the newsstand's publications in the sort order and category. */
    public static PublicationDetailResponse fetchPublicationDetail(String newsstandId, String sort, String category)
            throws ServerException {
        return (PublicationDetailResponse) execute(post("/catalog?sort=" + encode(sort) + "&category=" + encode(category),
                new NewsstandRequest(newsstandId)), new CatalogHandler());
    }

    /** The category with its id and link (the widget's offering), as /catalog gives it. */
    public static PublicationDetailResponse getPublicationDetail(String tabUrl, String categoryId, String categoryUrl)
            throws ServerException {
        return fetchPublicationDetail(tabUrl, categoryId, categoryUrl);
    }

    /** The issue at its shop link. */
    public static IssueResponse fetchPriceData(String shopUrl) throws ServerException {
        return (IssueResponse) execute(new HttpGet(resolve(shopUrl)), new IssueDetailParser());
    }

    public static IssueResponse loadShopPage(String shopUrl) throws ServerException {
        return fetchPriceData(shopUrl);
    }

    public static IssueResponse fetchIssue(String shopUrl) throws ServerException {
        return fetchPriceData(shopUrl);
    }

    public static IssueResponse getIssue(String shopUrl) throws ServerException {
        return fetchPriceData(shopUrl);
    }

    /**
     * Mode 0 searches titles, mode 1 completes the query: the shop's search or autocomplete
     * template, with {searchTerms} replaced by the query. Null when the shop gave no template.
     */
    public static SearchResultsResponse fetchSearchResults(int mode, String query) throws ServerException {
        String template = mode == 0 ? App.getSelectedIssueId() : App.getSelectedIssueName();
        if (template == null || template.length() == 0) {
            return null;
        }
        return (SearchResultsResponse) execute(new HttpGet(resolve(template.replace("{searchTerms}", encode(query)))),
                new SearchResultsParser());
    }

    /** /registerOffer: registers the offer restored for the newsstand. */
    public static EmptyResponse registerOffer(String newsstandId, String offerId, String imageUrl) throws ServerException {
        return (EmptyResponse) execute(post("/registerOffer?offerId=" + encode(offerId) + "&image=" + encode(imageUrl),
                new NewsstandRequest(newsstandId)), new EmptyResponseParser());
    }

    /** The id of the current newsstand. */
    public static String getCacheDir() {
        return SessionManager.resolveNewsstandId();
    }

    //
    //  Showing errors
    //

    /**
     * Called when the user closes an error dialog: the error has been seen.
     */
    public static void report() {
        lastErrorResId = R.string.server_error_system_error;
    }

    public static void report(ServerException e) {
        handleServerException(e);
    }

    public static void reportError(ServerException e) {
        handleServerException(e);
    }

    /**
     * Shows the message of the exception's code on the foreground activity, on its UI thread.
     */
    public static void handleServerException(ServerException e) {
        Context context = AppContextHolder.getInstance().getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        String code = e.getDetail();
        if ("APP_VERSION_NOT_SUPPORTED".equals(code)) {
            activity.runOnUiThread(new VersionErrorRunnable(new DialogFactory(activity), activity));
            return;
        }
        lastErrorResId = ServerException.isKnownCode(code) ? ServerException.getMessageResId(code)
                : R.string.server_error_system_error;
        activity.runOnUiThread(new ErrorDialogRunnable(new DialogFactory(activity), lastErrorResId, activity, activity));
    }

    /**
     * Shows the last error again on the activity.
     */
    public static void showError(Activity activity) {
        activity.runOnUiThread(new ErrorDialogRunnable(new DialogFactory(activity), lastErrorResId, activity, activity));
    }
}
