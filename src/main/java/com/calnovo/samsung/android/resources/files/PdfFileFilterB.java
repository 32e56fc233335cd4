/*
 * Accepts file names ending in ".pdf" and ignores the directory; hasPdfFiles returns true when any
 * entry in the publication folder matches.
 */
package com.calnovo.samsung.android.resources.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PdfFileFilterB implements FilenameFilter {

    /**
     * Matching is case-sensitive, so a folder holding only "doc.PDF" makes hasPdfFiles return
     * false.
     */
    private final Pattern pattern = Pattern.compile(".*\\.pdf$");

    @Override
    public boolean accept(File dir, String filename) {
        Matcher m = pattern.matcher(filename);
        return m.find();
    }

}
