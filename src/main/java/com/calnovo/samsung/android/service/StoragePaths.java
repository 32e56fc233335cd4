/*
 * Builds file-system paths for issue and excerpt packing lists, shop and explore XML files and an
 * e-mail folder by joining segments onto directories from the base StoragePaths class. Issue paths
 * nest by document id and file path under the user root, and excerpt paths nest by publication,
 * issue and file name under the excerpts directory. emailDirectory also creates the folders it
 * names, and dateThirtyMinutesAgo returns a time rather than a path.
 */
package com.calnovo.samsung.android.service;

import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.model.DocumentPage;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public final class StoragePaths extends com.calnovo.samsung.android.util.StoragePaths {
    private StoragePaths() {
    }

    //
    //  Issue Resources
    //

    public static String issuePackingListPath(DocumentPage issue) {
        // Segments in order: user root, document id, file path, issuePackingList.xml.
        return join(getUserRoot(true), issue.getDocumentId(), issue.getFilePath(), "issuePackingList.xml");
    }

    public static String excerptPackingListPath(String pubId, String issueId, String fileName) {
        return join(getExcerptsDir(true), pubId, issueId, fileName, "excerptPackingList.xml");
    }

    //
    //  Shop Resources
    //

    public static String shopListPath(String id) {
        return join(getShopDir(), "shop.xml");
    }

    /**
     * Given an id and optionally a filter, return the path to its shop XML.
     */
    public static String shopPathWithSuffix(String id, String filter) {
        // Id "42" with filter "new" gives the file name shop.xml-42-new; with a null filter it is
        // shop.xml-42, the same name shopPathForSuffix returns.
        String suffix = filter == null ? "" : "-" + filter;
        return join(getShopDir(), "shop.xml-" + id + suffix);
    }

    /**
     * Given an id, return the path to its shop XML.
     */
    public static String shopPathForSuffix(String id) {
        return join(getShopDir(), "shop.xml-" + id);
    }

    //
    //  Explore Resources
    //

    public static String explorePath(String id) {
        return join(getExploreDir(), "explore.xml");
    }

    public static String categoryXmlPath(String category) {
        // A null or empty category maps to unknown.xml, so all such calls share one file; category
        // "news" gives news.xml in the explore directory.
        if (category != null && category.length() > 0) {
            return join(getExploreDir(), category + ".xml");
        } else {
            return join(getExploreDir(), "unknown.xml");
        }
    }

    //
    //  Rendering Resources
    //

    public static String packingListPath(DocumentPage page) {
        // Pages without a renderer get an empty string, not null, so callers must test the length.
        if (!page.hasRenderer())
            return "";

        // A page with a source URL goes under the excerpts directory, one without it under the
        // user root; the URL itself is also a path segment.
        String root = page.getSourceUrl() == null ? getUserRoot(true) : getExcerptsDir(true);

        return join(root, page.getDocumentId(), page.getFilePath(), page.getSourceUrl(), page.getLocale());
    }

    public static String excerptPackingPath(Article excerpt, String path) {
        // Folder order is publication name, issue id and file name, then the given path, read from
        // the same getters as the extras in Intents.excerptBrowseIntent.
        return join(getExcerptsDir(true), excerpt.getMeta().getName(),
                excerpt.getMeta().getInfo().getIssueId(), excerpt.getFileName(), path);
    }

    public static Date dateThirtyMinutesAgo(int issueId, int intentVersion) {
        // Current time minus thirty minutes: at 10:15 it returns 09:45, and at 00:10 Calendar
        // rolls back to 23:40 on the previous day.
        Calendar now = Calendar.getInstance();

        now.setTime(new Date());
        now.add(Calendar.MINUTE, -30);
        return now.getTime();
    }

    public static String emailDirectory(DocumentPage page) {
        // mkdirs also creates missing parent folders; its boolean result is not checked here.
        String emailPath = join(StorageUtils.cacheDir, "email");
        File emailDirectory = new File(emailPath);
        if (!emailDirectory.exists())
            emailDirectory.mkdirs();

        String emailIssuePath = join(emailPath, page.getDocumentId(), page.getFilePath());
        File emailIssueDirectory = new File(emailIssuePath);
        if (emailIssuePath != null && !emailIssueDirectory.exists())
            emailIssueDirectory.mkdirs();

        return emailIssuePath;
    }
}
