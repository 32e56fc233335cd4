package com.calnovo.samsung.android.resources.files;

import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.ArticleRef;
import com.calnovo.samsung.android.model.ContentKind;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.PdfPage;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.util.StoragePaths;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds local file paths and remote URLs for a publication's resources. Publications with a
 * source URL are stored under the excerpts directory, and all others under the user root.
 */
public final class ResourcePaths extends StoragePaths {

    private ResourcePaths() {
}

    /**
     * Returns the local path for the referenced content, or an empty string when the content kind
     * has no path or the page lies outside the publication. If choosing the root directory throws
     * a RuntimeException, the path is built with an empty root.
     */
    public static String resolveLocalPath(DocumentPage publication, ContentRef contentRef) {
        String rootDir = "";
        boolean excerpt = false;
        try {
            excerpt = publication.getSourceUrl() != null;
            rootDir = excerpt ?
                    getExcerptsDir(true) :
                    getUserRoot(true);
        } catch (RuntimeException e) {
            rootDir = "";
        }
        ContentKind kind = contentRef.getKind();
        String path = "";

        if (kind.equals(ContentKind.IMAGE) || kind.equals(ContentKind.THUMBNAIL)) {
            int pageIndex = kind.equals(ContentKind.IMAGE)
                    ? ((ImageRef) contentRef).getPageIndex()
                    : ((ThumbnailRef) contentRef).getPageIndex();
            // Page index 0 counts as unset and yields an empty path. resolveUrlOrPath does not
            // treat 0 specially.
            if (pageIndex != 0) {
                // The index is clamped first and then bounds-checked with a strict upper limit, so
                // an index equal to getLastPageIndex() is rejected.
                pageIndex = publication.clampToLastPage(pageIndex);
                if (pageIndex >= 0 && pageIndex < publication.getLastPageIndex()) {
                    // Images are named by the page title and thumbnails by the link at the same
                    // index.
                    String fileName = kind.equals(ContentKind.IMAGE)
                            ? publication.getPageTitle(pageIndex)
                            : publication.getLinkAt(pageIndex);
                    path = join(rootDir, publication.getDocumentId(), publication
                            .getFilePath(), publication.getSourceUrl(), fileName);
                }
            }
        } else if (kind.equals(ContentKind.PDF)) {
            int page = ((PdfPage) contentRef).getPage();
            if (page != 0) {
                int lastPageIndex = publication.clampToLastPage(page);
                if (lastPageIndex >= 0 && lastPageIndex < publication.getLastPageIndex()) {
                    /*
                     * Obtain the actual file name for that page in the current publication.
                     */
                    String fileName = publication.getPageLabelAt(page);
                    // An empty page label leaves the path empty rather than pointing at the
                    // directory itself.
                    if (!"".equals(fileName)) {
                        // ..and finally, construct the local path
                        path = join(rootDir, publication.getDocumentId(), publication.getFilePath(),
                                publication.getSourceUrl(), fileName);
                    }
                }
            }
        } else if (kind.equals(ContentKind.ARTICLE)) {
            long articleId = ((ArticleRef) contentRef).getArticleId();
            // Articles are stored as "<articleId>.html" in the publication directory, for example
            // id 42 gives "42.html".
            path = join(getPublicationRootDir(publication), String.valueOf(articleId) + ".html");
        } else if (kind.equals(ContentKind.COVER)) {
            // For a regular publication the cover is "<filePath>.jpg" beside the file-path
            // directory. For an excerpt it is "<sourceUrl>.jpg" inside that directory.
            if (!excerpt) {
                path = join(rootDir, publication.getDocumentId(), publication.getFilePath() + ".jpg");
            } else {
                path = join(rootDir, publication.getDocumentId(), publication.getFilePath(),
                        publication.getSourceUrl() + ".jpg");
            }
        } else if (kind.equals(ContentKind.EXTERNAL_RESOURCE)) {
            String url = ((ExternalRef) contentRef).getUrl();
            /*
             * Non-HTTP URLs are relative paths inside the publication directory; absolute web URLs
             * (starting with "http://") are returned unchanged.
             */
            if (!url.startsWith("http://")) {
                path = join(rootDir, publication.getDocumentId(), publication.getFilePath(), publication.getSourceUrl(),
                        url);
            } else {
                path = url;
            }
        }
        // Content kinds not handled above return an empty string.
        return path;
    }

    /**
     * Tests if content described by the given ContentRef is available locally
     * 
     * @param pub
     *            The publication which contains the content described by the ContentRef
     * @param ref
     *            The ContentRef that describes the contents to look up
     * @return True if and only if there's a local representation of the content referred by contentRef in the given
     *         publication
     */
    public static boolean isCached(DocumentPage pub, ContentRef ref) {
        // An empty path counts as not cached, so refs that cannot be resolved never reach the file
        // system.
        String path = resolveLocalPath(pub, ref);
        return !path.equals("") && StorageUtils.fileExists(path);
    }

    /**
     * Returns the local path for the given resource. If the local file does not exist, the resource downloader is
     * asked to get it.
     * 
     * @param pub
     *            The publication to which the require resource belongs to.
     * @param ref
     *            The reference of the requested resource.
     * @return The local path for the given resource, or an empty path when no download is requested for a missing
     *         resource of a publication without source URL.
     */
    public static String getOrDownload(DocumentPage pub, ContentRef ref) {
        String localPath = resolveLocalPath(pub, ref);

        // A download is needed only when a path could be resolved and nothing exists there yet.
        boolean needsDownload = !"".equals(localPath)
                && !StorageUtils.fileExists(localPath);

        if (needsDownload) {
            // A missing file of a non-excerpt publication while the network is available returns
            // an empty path, and no download is requested. In every other case, including no
            // network, a download is requested.
            if (null != pub && null == pub.getSourceUrl() && NetworkUtil.isNetworkAvailable()) {
                localPath = "";
            } else {
                /*
                 * If the file doesn't exist, request it to be downloaded.
                 */
                LibraryManager.getInstance().downloadResource(pub, ref);
            }
        }

        // The returned path may not exist yet when a download has only just been requested.
        return localPath;
    }

    /**
     * Selects the right query string to be appended in the URLs, if they're present.
     * 
     * @param publication
     *            The current publication
     * @return A query string with the publication's token, or empty string if there's no publication or no token
     *         has been specified in it.
     */
    public static String tokenQuery(DocumentPage publication) {
        // A null or empty layout name gives no query. For example, layout name "abc" gives
        // "?token=abc".
        if (publication == null || publication.getLayoutName() == null || publication.getLayoutName().length() == 0) {
            return "";
        } else {
            return "?token=" + publication.getLayoutName();
        }
    }

    /**
     * Resolves the URLs for different types of document resources
     * 
     * @param pub
     *            The current document context. This is used to construct the base URL.
     * @param ref
     *            The requested content reference
     * @return A URL string for the content referred by ref, or an empty string.
     */
    public static String resolveUrl(DocumentPage pub, ContentRef ref) {
        // URLs are plain concatenations of document path, file name and token query, with no
        // separator inserted. Content kinds not handled return an empty string.
        ContentKind kind = ref.getKind();

        String path = "";

        if (kind.equals(ContentKind.IMAGE) || kind.equals(ContentKind.THUMBNAIL)) {
            int pageIndex = kind.equals(ContentKind.IMAGE)
                    ? ((ImageRef) ref).getPageIndex()
                    : ((ThumbnailRef) ref).getPageIndex();
            pub.getPageAt(pageIndex);
            if (pageIndex != 0) {
                pageIndex = pub.clampToLastPage(pageIndex);
                if (pageIndex >= 0 && pageIndex < pub.getLastPageIndex()) {
                    String fileName = kind.equals(ContentKind.IMAGE)
                            ? pub.getPageTitle(pageIndex)
                            : pub.getLinkAt(pageIndex);
                    path = pub.getDocumentPath() + fileName + tokenQuery(pub);
                }
            }
        } else if (kind.equals(ContentKind.PDF)) {
            int page = ((PdfPage) ref).getPage();
            if (page != 0) {
                int lastPageIndex = pub.clampToLastPage(page);
                if (lastPageIndex >= 0 && lastPageIndex < pub.getLastPageIndex()) {
                    /*
                     * Obtain the actual file name for that page in the current publication.
                     */
                    String fileName = pub.getPageLabelAt(page);
                    // ..and finally, construct the URL
                    path = pub.getDocumentPath() + fileName + tokenQuery(pub);
                }
            }
        } else if (kind.equals(ContentKind.ARTICLE)) {
            long articleId = ((ArticleRef) ref).getArticleId();
            path = pub.getDocumentPath() + String.valueOf(articleId) + ".html" + tokenQuery(pub);
        } else if (kind.equals(ContentKind.COVER)) {
            // The cover URL is the edition value plus the token, not a path under the document
            // path.
            path = pub.getEdition() + tokenQuery(pub);
        } else if (kind.equals(ContentKind.EXTERNAL_RESOURCE)) {
            String url = ((ExternalRef) ref).getUrl();
            path = pub.getDocumentPath() + url + tokenQuery(pub);
        }
        return path;
    }

    /**
     * @return The base directory for this publication's resources.
     */
    public static String getPublicationDir(DocumentPage pub) {

        // Computes the same path as getPublicationRootDir.
        String rootDir = pub.getSourceUrl() != null ?
                getExcerptsDir(true) :
                getUserRoot(true);
        return join(rootDir, pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl());
    }

    public static String getPublicationRootDir(DocumentPage pub) {
        String rootDir = pub.getSourceUrl() != null ?
                getExcerptsDir(true) :
                        getUserRoot(true);
        return join(rootDir, pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl());
    }

    /**
     * Sums the top-level entries of the publication directory, excluding ".tmp" files and any
     * ".png" file that shares its base name with a ".pdf" in the same folder.
     */
    public static long getCacheSize(DocumentPage pub) {
        long size = 0;
        String dirPath = join(pub.getSourceUrl() != null ?
                getExcerptsDir(false) :
                        getUserRoot(false),
                pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl());
        File cacheDirectory = new File(dirPath);

        if (cacheDirectory.exists()) {
            File files[] = cacheDirectory.listFiles();
            if (files != null) {
                // .png files named like a .pdf file in the same folder are not counted
                FilenameFilter filter = new PdfFileFilter();
                File pdfFiles[] = cacheDirectory.listFiles(filter);
                // Stays null when the folder has no PDFs, so no PNG is excluded.
                Set<String> pngFilesToIgnore = null;
                if (pdfFiles.length > 0) {
                    pngFilesToIgnore = new HashSet<String>();
                    for (File pdfFile : pdfFiles) {
                        String pdfName = pdfFile.getName();
                        // For example, "p3.pdf" marks "p3.png" to be ignored. Every ".pdf"
                        // occurrence in the name is replaced.
                        String pngName = pdfName.replace(".pdf", ".png");
                        pngFilesToIgnore.add(pngName);
                    }
                }
                for (File file : files) {
                    String fileName = file.getName();
                    // Exclusions apply only to regular files. A ".tmp" file is skipped whether or
                    // not any PDFs exist.
                    if (file.isFile()
                            && (pngFilesToIgnore != null && pngFilesToIgnore.contains(fileName) || fileName
                                    .endsWith(".tmp"))) {
                        continue;
                    }

                    // A subdirectory adds its own File.length(), not the size of its contents.
                    size += file.length();

                    // .html files are counted twice
                    if (file.getName().endsWith(".html")) {
                        // For example, a 10,000-byte ".html" file adds 20,000 bytes in total.
                        size += file.length();
                    }
                }
            }
        }

        return size;
    }

    /**
     * Calculates the sum of file sizes in the directory indicated by this publication.
     * 
     * @param publication
     *            the target publication for calculating the size.
     * @return The sum of files in the local path of this publication, 0 if it cannot be read
     */
    public static long getDirectorySize(DocumentPage publication) {
        // Unlike getCacheSize, this adds every top-level entry once, with no exclusions and no
        // doubling. It returns 0 when the path is empty, missing or cannot be listed.
        long size = 0;
        String dirPath = join(publication.getSourceUrl() != null ?
                getExcerptsDir(false) :
                        getUserRoot(false),
                publication.getDocumentId(), publication.getFilePath(), publication.getSourceUrl());
        if (dirPath == null || dirPath.length() == 0) {
            size = 0;
        } else {
            File cacheDirectory = new File(dirPath);
            if (!cacheDirectory.exists()) {
                size = 0;
            } else {
                File files[] = cacheDirectory.listFiles();
                if (files == null) {
                    size = 0;
                } else {
                    for (File file : files) {
                        size += file.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * This method detects the number of cached pages in the library by counting the PDFs located in the directory. In
     * the case that no PDF is available in the cache directory, a second attempt will be conducted to obtain the value,
     * which this time will count the JPEG images existing in that path.
     * 
     * @param pub
     *            The publication to inspect.
     * @return The number of pages downloaded for the publication, or 0 if the directory is missing.
     */
    public static int countPages(DocumentPage pub) {
        // PDFs take precedence. JPEGs (".jpg" or ".jpeg") are counted only when no PDF is present.
        int fileCount = 0;

        String dirPath = join(pub.getSourceUrl() != null ?
                getExcerptsDir(false) :
                        getUserRoot(false),
                pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl());
        File cacheDirectory = new File(dirPath);
        if (cacheDirectory.exists() && cacheDirectory.isDirectory()) {
            File[] pdfsImages = cacheDirectory.listFiles(new PdfFileFilterC());
            if (pdfsImages != null && pdfsImages.length != 0) {
                fileCount = pdfsImages.length;
            } else {
                File[] files = cacheDirectory.listFiles(new JpegFileFilter());
                fileCount = files.length;
            }
        }
        return fileCount;
    }

    /**
     * Determines if the current Publication contains any .pdf file in its folder.
     * 
     * @param pub
     *            The Publication to inspect.
     * @return True if the Publication directory contain .pdf files, false if else.
     */
    public static boolean hasPdfFiles(DocumentPage pub) {
        // Only the top level of the publication directory is searched.
        boolean found = false;

        String dirPath = join(pub.getSourceUrl() != null ?
                getExcerptsDir(false) :
                        getUserRoot(false),
                pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl());
        File cacheDirectory = new File(dirPath);
        if (cacheDirectory.exists() && cacheDirectory.isDirectory()) {
            File[] pdfsImages = cacheDirectory.listFiles(new PdfFileFilterB());
            if (pdfsImages != null && pdfsImages.length != 0) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Resolves the local paths for different types of document resources, without special handling of unset page
     * numbers.
     * 
     * @param pub
     *            The current document context. This is used to construct the base directory.
     * @param ref
     *            The requested content reference
     * @return The local path for the content referred by ref, the URL itself for "http://" external resources, or an
     *         empty string.
     */
    public static String resolveUrlOrPath(DocumentPage pub, ContentRef ref) {
        // Same rules as resolveLocalPath, except that page index 0 is not skipped.
        String rootDir = "";
        try {
             rootDir = pub.getSourceUrl() != null ?
                    getExcerptsDir(true) :
                    getUserRoot(true);
        }  catch (RuntimeException e) {
             rootDir = "";
        }

        ContentKind kind = ref.getKind();
        String path = "";

        if (kind.equals(ContentKind.IMAGE) || kind.equals(ContentKind.THUMBNAIL)) {
            int pageIndex = kind.equals(ContentKind.IMAGE)
                    ? ((ImageRef) ref).getPageIndex()
                    : ((ThumbnailRef) ref).getPageIndex();
            // The clamped index must still fall in [0, getLastPageIndex()) for a path to be built.
            pageIndex = pub.clampToLastPage(pageIndex);
            if (pageIndex >= 0 && pageIndex < pub.getLastPageIndex()) {
                String fileName = kind.equals(ContentKind.IMAGE)
                        ? pub.getPageTitle(pageIndex)
                        : pub.getLinkAt(pageIndex);
                path = join(rootDir, pub.getDocumentId(), pub
                        .getFilePath(), pub.getSourceUrl(), fileName);
            }
        } else if (kind.equals(ContentKind.PDF)) {
            int page = ((PdfPage) ref).getPage();
            int lastPageIndex = pub.clampToLastPage(page);
            if (lastPageIndex >= 0 && lastPageIndex < pub.getLastPageIndex()) {
                /*
                 * Obtain the actual file name for that page in the current publication.
                 */
                String fileName = pub.getPageLabelAt(page);
                if (!"".equals(fileName)) {
                    // ..and finally, construct the local path
                    path = join(rootDir, pub.getDocumentId(), pub.getFilePath(),
                            pub.getSourceUrl(), fileName);
                }
            }
        } else if (kind.equals(ContentKind.ARTICLE)) {
            long articleId = ((ArticleRef) ref).getArticleId();
            path = join(getPublicationRootDir(pub), String.valueOf(articleId) + ".html");
        } else if (kind.equals(ContentKind.COVER)) {
                // For a regular publication the cover is "<filePath>.jpg" beside the file-path
                // directory. For an excerpt it is named after the source URL, inside that directory.
                if (pub.getSourceUrl() == null) {
                    path = join(rootDir, pub.getDocumentId(), pub.getFilePath() + ".jpg");
                } else {
                    path = join(rootDir, pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl()
                            + ".jpg");
                }

        } else if (kind.equals(ContentKind.EXTERNAL_RESOURCE)) {
            String url = ((ExternalRef) ref).getUrl();
            /*
             * Non-HTTP URLs are relative paths inside the publication directory; absolute web URLs
             * (starting with "http://") are returned unchanged.
             */
            if (!url.startsWith("http://")) {
                path = join(rootDir, pub.getDocumentId(), pub.getFilePath(), pub.getSourceUrl(),
                        url);
            } else {
                path = url;
            }
        }
        return path;
    }

}
