package com.calnovo.samsung.android.view.dashboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.service.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Bitmap loader populates required bitmap into image view specified. When bitmap is fetched from remote machine it is
 * put into local cache.
 */

public class BitmapLoader implements Runnable {

    private static String TAG = BitmapLoader.class.getSimpleName();
    public final static int IMAGE = 0;      // types of message generated - image loaded,
    private static ThreadPoolExecutor executor; // download executor
    private int mode;
    private ImageLoadHandler handler;   // bitmap populator handler
    // runnable related data
    private WeakReference targetRef;    // reference for target image
    private String url;                    // image URL to be fetched

    /**
     * The loader submits itself from its constructor, so nothing is returned. The handler is built
     * with Handler's no-arg constructor, so the calling thread must have a Looper, and the bitmap
     * is delivered on that thread.
     */
    public static void load(final String url, ImageView imageHolder) {
        new BitmapLoader(url, imageHolder);
    }

    /**
     * Creates new bitmap loader.
     */
    private BitmapLoader(final String url, final ImageView imageHolder) {

        // initialize data holders
        handler = new ImageLoadHandler(this, new WeakReference(imageHolder), url);

        // run thread to fetch bitmap
        start(url, new WeakReference(imageHolder), 1);
    }


    private void start(String url, WeakReference ref, int mode) {
        // check executor
        synchronized (this) {
            if (executor == null) {
                // 10 core threads and at most 50, with extra idle threads ending after 5000 ms.
                // The queue's offer always accepts, and ThreadPoolExecutor only adds threads
                // beyond the core when offer refuses, so work runs on the 10 core threads.
                executor = new ThreadPoolExecutor(10, 50, 5000L, TimeUnit.MILLISECONDS, new LimitedBlockingQueue(this));
            }
        }
        // These fields are set before execute, so run sees them.
        this.mode = mode;
        this.url = url;
        targetRef = ref;
        synchronized (this) {
            executor.execute(this);
        }
    }

    /**
     * Bitmap loader runnable process itself. If bitmap is found in a fresh cache file it is decoded immediately. If
     * not - we read it from server, and by the way - put it into local cache.
     */
    @Override
    public void run() {


        // bitmap variable
        Bitmap bitmap = null;
        // message to inform World later
        String msg = "BitmapLoader - run() for " + url;

        // path to images folder
        String imagesPath = StoragePaths.join(StorageUtils.tempDir, "images");
        File folder = new File(imagesPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // photo repository unique name returned
        String repofile = "";
        repofile = StoragePaths.join(imagesPath, url.toUpperCase().replaceAll("HTTP://[^/]*/", "").replaceAll("[^_0-9A-Za-z]", "_") + ".jpg");

        // bitmap decoding log
        String bmlog;
        // try working with local file
        // check storage file size - if file size is == 0 - its partially loaded and must be skipped unconditionally
        File storage = new File(repofile);
        // A cached file is used only when it is non-empty and modified after
        // StoragePaths.dateThirtyMinutesAgo(12, -30). A zero-length file is treated as a partial write.
        if (storage.exists() && (storage.length() != 0) && (storage.lastModified() > StoragePaths.dateThirtyMinutesAgo(12, -30).getTime())) {
            try { // try to get a bitmap
                bitmap = BitmapFactory.decodeFile(repofile);
            } catch (OutOfMemoryError e) {
                bmlog = "Out of memory while getting bitmap from cached file " + repofile + ". ";
            }
            if (bitmap == null) { // but file seems to be broken anyway
                bmlog = "Error getting bitmap from cached file " + repofile + ". ";
            }
        }

        // no usable cached bitmap
        if (bitmap == null) {
            // going to fetch bitmap from server
            InputStream inputStream = null;
            BufferedInputStream bufferedStream = null;
            try {
                // get bitmap directly
                // step 1. open url input stream
                inputStream = new URL(url).openStream();
                bufferedStream = new BufferedInputStream(inputStream);
                // decodeStream returns null for data it cannot decode, and that case falls through
                // to the cache fallback.
                bitmap = BitmapFactory.decodeStream(bufferedStream);

                if (bitmap == null) {
                    // decoding error
                    bmlog = "Error decoding bitmap from " + url + ". ";
                }
            } catch (IOException e) {
                bmlog = "Error getting bitmap from " + url + ". " + e.getMessage();
            } catch (OutOfMemoryError e) {
                bmlog = "Out of memory while getting bitmap from " + url + ". ";
            } finally {
                try {
                    if (bufferedStream != null) bufferedStream.close();
                } catch (IOException e) {
                    // ok - no reactions here
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    // ok - no reactions here
                }
            }

            // check if bitmap was taken from the server and put it into file
            if (bitmap != null) {
                OutputStream outputStream = null;
                try {
                    // The cache is always written as JPEG at quality 80, whatever format the
                    // source was.
                    if (storage.exists()) storage.delete(); // force file deletion before write
                    outputStream = new FileOutputStream(storage);
                    // compress stream into file
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                        // report failure
                        msg = "Error compressing bitmap to png " + repofile + ". ";
                    }
                    // else success - no reaction required
                    outputStream.flush();
                } catch (IOException e) {
                    // skip error here
                    bmlog = "IO error saving bitmap to " + repofile + ". " + e.getMessage();
                } catch (SecurityException e) {
                    bmlog = "Security error saving bitmap to " + repofile + ". " + e.getMessage();
                } catch (OutOfMemoryError e) {
                    bmlog = "Out of memory while saving bitmap to " + repofile + ". " + e.getMessage();
                } finally {
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        // skip error here
                    }
                }
            } else {
                // When the network fetch fails, a non-empty cached file of any age is used
                // instead.
                bmlog = "BitmapLoader - run() - else bm == null.  " + repofile;

                // reaching here means bitmap is absolutely null
                // if we've got file - load from cache
                if (storage.exists() && (storage.length() != 0)) { // using file means taking bitmap
                    try {
                        bitmap = BitmapFactory.decodeFile(repofile);
                        if (bitmap == null) { // but file seems to be broken anyway
                            bmlog = "Error getting bitmap from outdated cached file " + repofile + ". ";
                        }
                    } catch (OutOfMemoryError e) {

                        bmlog = "Out of memory while getting bitmap from outdated cache file " + repofile + ". ";
                    }
                }
            }
        }

        // if reach this point and got correct bitmap - notify observers
        // prepare message to handler
        if ((bitmap != null) && (targetRef.get() != null)) { // check if supplier has died

            final String constUrl = url;
            Message message = new Message();
            // put extras
            message.what = IMAGE;
            Bundle bundle = new Bundle();
            bundle.putString("extra_image_url", constUrl);  // image URL
            bundle.putParcelable("extra_bitmap", bitmap);   // loaded bitmap
            message.setData(bundle);
            // turn direct handler
            handler.sendMessage(message);
        }
        msg = "BitmapLoader - run() for " + url + ", ended";
    }
}
