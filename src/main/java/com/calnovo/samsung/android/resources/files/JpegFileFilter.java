/*
 * Accepts file names ending in ".jpg" or ".jpeg" and ignores the directory; countPages uses it
 * only when no PDF matches.
 */
package com.calnovo.samsung.android.resources.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class JpegFileFilter implements FilenameFilter {

    /**
     * Matching is case-sensitive and tied to the end, so "scan.jpeg" passes but "SCAN.JPG" and
     * "scan.jpg.tmp" do not.
     */
    private final Pattern pattern = Pattern.compile(".*\\.jpe?g$");

    @Override
    public boolean accept(File dir, String filename) {
        Matcher m = pattern.matcher(filename);
        return m.find();
    }

}
