package com.calnovo.samsung.android.resources.files;

import android.os.Environment;
import android.os.StatFs;

import com.calnovo.samsung.android.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Helpers for external storage paths, free space, file checks and directory cleanup.
 */
public final class StorageUtils {

    /**
     * All of these paths are fixed once, when the class is initialised, from the external storage
     * root at that moment.
     */
    private static String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDir = StoragePaths.join(externalRootDir, "com.calnovo.samsung.android");
    public static final String partDir = StoragePaths.join(appDir, "part");
    public static final String tempDir = StoragePaths.join(appDir, "temp");
    private static String faqDir = StoragePaths.join(externalRootDir, "com.calnovo.samsung.android", "faq");
    public static final String cacheDir = StoragePaths.join(externalRootDir, "Android", "data",
            "com.calnovo.samsung.android", "cache");
    public static final String appIdentifier = com.github.droidfu.b.b.a().a();

    /**
     * The threshold is 1 MiB, that is 1,048,576 bytes.
     */
    private static long minFreeBytes = 1 * 1024 * 1024;

    /**
     * Verifies if a file exists on the given absolute path.
     * 
     * @param localPath
     *            The Absolute path to the file to be checked.
     * @return True if and only if the specified file exists in the file system.
     */
    public static boolean fileExists(String localPath) {
        File result = new File(localPath);
        return result.exists();
    }

    /**
     * Formats the given file size in a way that keeps only one decimal position, and fills with a
     * zero if necessary.
     * 
     * @param in
     *            The amount of bytes to transform.
     * @return a string with the amount of MB, up to one decimal position.
     */
    public static String formatSize(long in) {
        int multiplier = 1048576;
        // For example, 52,428 bytes is about 0.05, which is raised to "0.1MB". 0 bytes gives
        // "0.0MB", and 1,572,864 bytes gives "1.5MB". The format uses the default locale, so the
        // decimal mark may be a comma.
        double megs = in / (multiplier * 1.0);
        if (megs > 0 && megs < 0.1) {
            megs = 0.1;
        }
        return String.format("%.1f", megs) + "MB"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return True if at least one megabyte is free on external storage, false if not.
     */
    public static boolean hasFreeSpace() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stats.getBlockSize();
        // blockSize is a long, so the product is computed in long arithmetic.
        return stats.getAvailableBlocks() * blockSize >= minFreeBytes;
    }

    public static boolean isExternalWritable() {
        boolean isWritable = false;

        File path = Environment.getExternalStorageDirectory();
        if (path.exists()) {
            // The timestamp suffix keeps the probe name unique, and the file is deleted as soon as
            // it is created.
            File testFile = new File(path, ".probe" + System.currentTimeMillis()); //$NON-NLS-1$
            try {
                if (testFile.createNewFile()) {
                    testFile.delete();
                    isWritable = true;
                }
            } catch (IOException ignored) {
                // ignore this exception
            }
        }
        return isWritable;
    }

    /**
     * Children are deleted before the directory itself. Only the result of the final delete is
     * returned, and failures on children are ignored.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {

            File[] files = fileOrDirectory.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        return fileOrDirectory.delete();
    }

    /**
     * Queries the free space on external storage.
     * 
     * @return The amount of free bytes on external storage.
     */
    public static long getFreeBytes() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The cast happens before multiplying, so the int block count times block size cannot
        // overflow.
        return (long) stats.getAvailableBlocks() * stats.getBlockSize();
    }

    /**
     * Delete all files inside from a directory, recursively.
     * 
     * @param dir
     *            The directory where to delete all files.
     */
    public static void clearDirectory(File dir) {
        // Only the contents are removed and the directory itself is kept. A null or non-directory
        // argument does nothing.
        if (null != dir && dir.isDirectory()) {
            if (dir.exists()) {
                File[] files = dir.listFiles();

                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursive(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Creates the directory on first use. The mkdirs result is not checked.
     */
    public static String getPartDir() {
        String result;

        if (!fileExists(partDir)) {
            File aux = new File(partDir);
            aux.mkdirs();
        }

        result = partDir;

        return result;
    }

    /**
     * Checks if the provided text exists on the provided file.
     * 
     * @param file
     *            The file to check.
     * @param text
     *            The text to be checked in the provided file.
     * @return True if the provided text is found in the provided file, false if else.
     */
    public static boolean fileContains(File file, String text) {
        // Any error while opening or reading gives false, and the stream is always closed.
        boolean is = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int n;
            String carry = "";

            // Read the content
            while (-1 != (n = fis.read(buffer))) {
                // Each chunk is decoded with the platform default charset.
                String chunkString = carry + new String(buffer, 0, n);
                if (chunkString.contains(text)) {
                    is = true;
                    break;
                }
                carry = chunkString.substring(Math.max(0, chunkString.length() - text.length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return is;
    }

}
