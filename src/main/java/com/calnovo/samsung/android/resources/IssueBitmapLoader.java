/*
 * Loads the bitmaps and text of a page's stored resources. Each method first resolves a local path
 * with ResourcePaths and returns null when the file is missing, then picks a decode path. One
 * choice is a keyed variant that also receives the page's annotation URL and overlay text, chosen
 * by hasBookmarks, isAvailable or isAnyAvailable; the other is a plain variant. Single images go
 * through static BitmapLoadSupport helpers and image pairs through the loader module found at
 * class load, while the cover goes through a soft-reference cache that clearCache empties.
 */
package com.calnovo.samsung.android.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnovo.samsung.android.crypto.RC4;
import com.calnovo.samsung.android.crypto.RC4InputStream;
import com.calnovo.samsung.android.model.ArticleRef;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader;
import com.calnovo.samsung.android.module.ModuleRegistry;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class IssueBitmapLoader {
    private static final String tag = IssueBitmapLoader.class.getSimpleName();
    /**
     * Maps a local path to a SoftReference holding a Bitmap; the collector may clear an entry
     * under memory pressure, after which loadCachedBitmap decodes the file again.
     */
    private static final HashMap cache = new HashMap();
    private static final BitmapLoadSupport loader;

    static {
        // The returned instance is discarded; findModules is then called statically.
        ModuleRegistry.getInstance();
        // Takes the first module registered for this class and asks it for a loader, passing null
        // as input; an empty module list makes get(0) throw, and class initialization fails.
        loader = (BitmapLoadSupport) ((BitmapLoaderModule) ModuleRegistry
                .findModules(IssueBitmapLoader.class).get(0)).transform(null);
    }

    /**
     * Uses the keyed decode when the page has bookmarks; otherwise options choose between the
     * option-taking loader and the plain one.
     */
    public static Bitmap loadThumbnail(DocumentPage page, ThumbnailRef thumbnail, BitmapFactory.Options options) {
        String localPath = ResourcePaths.resolveLocalPath(page, thumbnail);
        String message = "#EP: Loading thumbnail for path: " + localPath;

        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }
        if (page.hasBookmarks()) {
            return BitmapLoadSupport.loadBitmapKeyedWithOptions(localPath, page.getAnnotationUrl(), page.getOverlayText(), options);
        }

        return options != null ? BitmapLoadSupport.loadBitmapWithOptions(localPath, options) : BitmapLoadSupport.loadBitmap(localPath);
    }

    /**
     * Both branches call loadBitmapWithKey; pages without bookmarks simply pass null for the two
     * key strings.
     */
    public static Bitmap loadScaledBitmap(DocumentPage page, ContentRef resource) {
        String localPath = ResourcePaths.resolveLocalPath(page, resource);
        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }
        if (page.hasBookmarks()) {
            return BitmapLoadSupport.loadBitmapWithKey(localPath, page.getAnnotationUrl(), page.getOverlayText());
        }
        return BitmapLoadSupport.loadBitmapWithKey(localPath, (String) null, (String) null);
    }

    /**
     * Always takes the plain path, whatever the page's bookmarks.
     */
    public static Bitmap loadLowResPng(DocumentPage page, ContentRef resource, BitmapFactory.Options options) {
        String localPath = ResourcePaths.resolveLocalPath(page, resource);
        String message = "#EP Loading low res png: " + localPath;

        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }
        return options != null ? BitmapLoadSupport.loadBitmapWithOptions(localPath, options) : BitmapLoadSupport.loadBitmap(localPath);
    }

    /**
     * Same selection as loadImage, but the ForView variants also receive the holder; availability
     * is checked for the resolved path through isAvailable.
     */
    public static Bitmap loadBitmapWithCallback(DocumentPage page, ImageRef image, BitmapFactory.Options options, PageDrawableHolder holder) {
        String localPath = ResourcePaths.resolveLocalPath(page, image);

        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }
        if (page.isAvailable(localPath)) {
            return BitmapLoadSupport.loadBitmapKeyedWithOptionsForView(
                    localPath, page.getAnnotationUrl(), page.getOverlayText(), options, holder);
        }

        return options != null ? BitmapLoadSupport.loadBitmapWithOptionsForView(localPath, options, holder) : BitmapLoadSupport.loadBitmapForView(localPath, holder);
    }

    /**
     * Each path must either be empty, meaning that slot has no file, or exist; for example, an
     * existing first path with an empty second proceeds, while a non-empty missing path returns
     * null.
     */
    public static Bitmap loadCombinedThumbnail(DocumentPage page, ThumbnailRef image1, ThumbnailRef image2, BitmapFactory.Options options) {
        String localPath1 = ResourcePaths.resolveLocalPath(page, image1);
        String localPath2 = ResourcePaths.resolveLocalPath(page, image2);
        if (!(localPath1.equals("") || StorageUtils.fileExists(localPath1)) || (!(localPath2.equals("") || StorageUtils.fileExists(localPath2)))) {
            return null;
        }
        // The keyed decode takes no options, so options are ignored for pages with bookmarks.
        if (page.hasBookmarks()) {
            return loader.decodeBitmapKeyed(localPath1, localPath2, false, page.getAnnotationUrl(), page.getOverlayText());
        }
        return loader.decodeBitmap(localPath1, localPath2, false, options);
    }

    public static Bitmap loadCombinedBitmap(DocumentPage page, ContentRef image1, ContentRef image2, BitmapFactory.Options options) {
        String localPath1;
        String localPath2;
        // Null refs become empty paths, which the check below accepts, so either image may be
        // omitted.
        if (image1 == null) {
            localPath1 = "";
        } else {
            localPath1 = ResourcePaths.resolveLocalPath(page, image1);
        }
        if (image2 == null) {
            localPath2 = "";
        } else {
            localPath2 = ResourcePaths.resolveLocalPath(page, image2);
        }
        // Unlike the other pair loaders, this one only ever uses the plain decode.
        if ((localPath1.equals("") || StorageUtils.fileExists(localPath1)) && (localPath2.equals("") || StorageUtils.fileExists(localPath2))) {
            return loader.decodeBitmap(localPath1, localPath2, false, options);
        }
        return null;
    }

    public static Bitmap loadImage(DocumentPage page, ImageRef resource, BitmapFactory.Options options) {
        String localPath = ResourcePaths.resolveLocalPath(page, resource);
        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }
        if (page.isAvailable(localPath)) {
            return BitmapLoadSupport.loadBitmapKeyedWithOptions(localPath, page.getAnnotationUrl(), page.getOverlayText(), options);
        }

        return options != null ? BitmapLoadSupport.loadBitmapWithOptions(localPath, options) : BitmapLoadSupport.loadBitmap(localPath);
    }

    public static Bitmap loadCombinedImage(DocumentPage page, ImageRef image1, ImageRef image2, BitmapFactory.Options options) {
        String localPath1 = ResourcePaths.resolveLocalPath(page, image1);
        String localPath2 = ResourcePaths.resolveLocalPath(page, image2);

        if (!(localPath1.equals("") || StorageUtils.fileExists(localPath1)) || (!(localPath2.equals("") || StorageUtils.fileExists(localPath2)))) {
            return null;
        }
        // Uses the keyed decode when the page reports either path as available; the false flag
        // matches loadCombinedThumbnail.
        if (page.isAnyAvailable(localPath1, localPath2)) {
            return loader.decodeBitmapKeyed(localPath1, localPath2, false, page.getAnnotationUrl(), page.getOverlayText());
        }
        return loader.decodeBitmap(localPath1, localPath2, false, options);
    }

    /**
     * Decodes the page's cover resource as ARGB_8888 and caches it by path; repeated calls return
     * the same Bitmap until it is collected or clearCache recycles it.
     */
    public static Bitmap loadCachedBitmap(DocumentPage page) {
        Bitmap returnValue = null;
        String localPath = ResourcePaths.resolveLocalPath(page, CoverResource.getInstance());

        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }

        SoftReference reference = (SoftReference) cache.get(localPath);
        if (reference != null) {
            Object returnValueRef = reference.get();
            if (returnValueRef != null) {
                return (Bitmap) returnValueRef;
            }
        }
        // Reached on a first load or after the soft reference was cleared; the new entry replaces
        // the stale one.
        returnValue = PdfBitmapLoader.decodeArgb8888(localPath, null);
        cache.put(localPath, new SoftReference(returnValue));

        return returnValue;
    }

    /**
     * Reads the whole file into a byte array sized from file.length() and returns it as a String
     * in the platform default charset; I/O failures are rethrown as RuntimeException.
     */
    public static String readPageContent(DocumentPage page, ArticleRef resource) {
        byte[] buffer;
        String localPath = ResourcePaths.resolveLocalPath(page, resource);
        if (!StorageUtils.fileExists(localPath)) {
            return null;
        }
        int readedBytes = 0;
        File file = new File(localPath);
        buffer = new byte[(int) file.length()];
        byte[] b = new byte[1024];
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            InputStream inputStream = fileStream;
            // Pages with a non-null orientation are read through an RC4 stream, while others are
            // read as plain bytes.
            if (page.getOrientation() != null) {
                // Encrypted content is keyed with the path of its containing directory
                RC4 rc4 = new RC4();
                // For example, a path dir/sub/page.html gives key bytes of dir/sub in the default
                // charset; a path with no separator makes lastIndexOf return -1, and substring
                // then throws.
                rc4.setKey(localPath.substring(0, localPath.lastIndexOf(File.separatorChar)).getBytes());
                inputStream = new RC4InputStream(inputStream, rc4);
            }
            int n;
            // Copies each chunk of up to 1024 bytes at the running offset; a zero-byte read is
            // skipped, and the loop ends only at -1.
            while ((n = inputStream.read(b)) != -1) {
                if (n > 0) {
                    System.arraycopy(b, 0, buffer, readedBytes, n);
                    readedBytes += n;
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closes the underlying file stream that the RC4 wrapper reads from; a failure to
            // close is ignored, so it cannot replace the result or an earlier exception.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return new String(buffer);

    }

    /**
     * Like loadCombinedImage, but passes true as the boolean flag and uses the ForView decodes
     * with the holder.
     */
    public static Bitmap loadCombinedImageWithCallback(DocumentPage page, ImageRef resource1, ImageRef resource2, BitmapFactory.Options options, PageDrawableHolder holder) {
        String localPath1 = ResourcePaths.resolveLocalPath(page, resource1);
        String localPath2 = ResourcePaths.resolveLocalPath(page, resource2);

        if (!(localPath1.equals("") || StorageUtils.fileExists(localPath1)) || (!(localPath2.equals("") || StorageUtils.fileExists(localPath2)))) {
            return null;
        }

        if (page.isAnyAvailable(localPath1, localPath2)) {
            return loader.decodeBitmapKeyedForView(localPath1, localPath2, true,
                    page.getAnnotationUrl(), page.getOverlayText(), holder);
        }
        return loader.decodeBitmapForView(localPath1, localPath2, true, options, holder);
    }

    /**
     * Recycles each cached bitmap that is still live and not yet recycled, then drops all entries;
     * any Bitmap returned earlier by loadCachedBitmap can no longer be drawn after this.
     */
    public static void clearCache() {
        Iterator iterator = cache.values().iterator();
        while (iterator.hasNext()) {
            SoftReference reference = (SoftReference) iterator.next();
            if (reference != null) {
                Bitmap bitmap = (Bitmap) reference.get();
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        cache.clear();
    }

}
