package com.calnovo.samsung.android.util;

import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.io.File;

/**
 * Provides path access to different storage needs.
 * All methods are static.
 *
 */
public abstract class StoragePaths {

    /**
     * Single-entry cache of the root for the last session key, reused while the key stays the
     * same.
     */
    private static String lastKey;
    private static String lastPath;
    private static File lastDir;

    protected StoragePaths() {
        //avoid empty instances
    }

    /**
     * Concatenates a set of directory names
     *
     * @param parts directory names
     * @return joined path
     */
    public static String join(final String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.trim().length() != 0) {
                if (!part.startsWith(File.separator)) {
                    builder.append(File.separator);
                }
                if (part.endsWith(File.separator)) {
                    part = part.substring(0, part.length() - 1);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Gets the absolute storage root for the current session, creating the directory if requested
     *
     * @param createIfNotExists
     * @return absolute root for user directory
     */
    protected static String getUserRoot(final boolean createIfNotExists) {
        final ResolvedLink currentSession = SessionManager.getInstance()
                .getCurrentSession();
        String root = null;
        File root_dir = null;

        if (currentSession == null) { //no current session
            root = StorageUtils.tempDir;
            root_dir = new File(root);
        } else { //session directory, cached for the last key
            final String key = currentSession.getExtra();
            if (key.equals(lastKey)) {
                root = lastPath;
                root_dir = lastDir;
            } else {
                root = join(StorageUtils.appDir, key);
                root_dir = new File(root);
                lastKey = key;
                lastPath = root;
                lastDir = root_dir;
            }

        }

        if (createIfNotExists) {
            if (!root_dir.exists()) {
                root_dir.mkdirs();
            }
        }

        return root;
    }

    /**
     * Gets the shop directory, creating it if it doesn't exist
     *
     * @return shop directory path
     */
    protected static String getShopDir() {
        final String root = join(StorageUtils.appIdentifier, "shop");
        final File root_dir = new File(root);
        if (!root_dir.exists()) {
            root_dir.mkdirs();
        }

        return root;
    }

    /**
     * Deletes a file or a directory and its content
     *
     * @param path file or directory to delete
     */
    public static void deleteRecursive(final String path) {
        File fileOrDirectory = new File(path);
        File[] filesList = fileOrDirectory.listFiles();
        if (filesList != null) {
            for (final File child : filesList) {
                if (child.isDirectory()) {
                    deleteRecursive(child.getPath());
                } else {
                    child.delete();
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Gets the explore directory, creating it if it doesn't exist
     *
     * @return explore directory path
     */
    protected static String getExploreDir() {
        final String path = join(StorageUtils.appIdentifier, "explore");
        final File root_dir = new File(path);
        if (!root_dir.exists()) {
            root_dir.mkdirs();
        }
        return path;
    }

    /**
     * Gets the path of the excerpts directory
     *
     * @param createIfNotExists
     * @return absolute path of the excerpts directory
     */
    protected static String getExcerptsDir(final boolean createIfNotExists) {
        final String path = join(StorageUtils.cacheDir, "excerpts");
        final File pathDir = new File(path);

        if (createIfNotExists && !pathDir.exists()) {
            pathDir.mkdirs();

        }
        return path;
    }

}
