/*
 * Rebuilds library database rows from issue folders already on storage for the current session. It
 * clears the in-memory library and then walks appDir/<libraryId>/<publication>/<issue>. Each issue
 * folder whose issuePackingList.xml parses counts as an issue and gets a publication row and an
 * issue row through DatabaseManager. The database is opened before the walk and closed in finally,
 * whatever the outcome.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.model.PackingList;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.util.StoragePaths;

import java.io.File;

public final class IssueLibraryScanner {

    /**
     * Returns false when the library folder is missing or any exception escapes the walk. Returns
     * true otherwise, including when there is no session, in which case nothing is cleared or
     * written.
     */
    public static boolean importDownloadedIssues() {
        LibraryManager libraryManager = LibraryManager.getInstance();
        DatabaseManager dbManager = DatabaseManager.getInstance(App.getAppContext());
        ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();

        if (currentSession != null) {
            // The library is cleared before the folder check, so a missing folder still leaves the
            // in-memory library empty.
            libraryManager.clearLibrary();

            String libraryId = currentSession.getExtra();
            String libraryDir = StoragePaths.join(StorageUtils.appDir, libraryId);

            File baseFile = new File(libraryDir);
            if (!baseFile.exists()) {
                return false;
            }

            try {
                // open the database
                dbManager.open();

                // every subdirectory is a publication
                for (File publicationDir : baseFile.listFiles()) {
                    if (publicationDir.isDirectory()) {

                        // every subdirectory of a "publication" is an issue
                        for (File issueDir : publicationDir.listFiles()) {
                            if (issueDir.isDirectory()) {

                                // read the packing list
                                PackingList packingList = new PackingList();
                                String fullPath = StoragePaths.join(issueDir.getAbsolutePath(), "issuePackingList.xml");
                                // A folder whose packing list cannot be parsed is skipped, and the
                                // import goes on without failing.
                                if (!readPackingList(fullPath, packingList)) {
                                    // assume this is no issue
                                    continue;
                                }

                                String pubName = getFileName(publicationDir);
                                String pubType = "Magazine";

                                // The publication folder name serves as both id and title.
                                // addPublication is called once for each parsed issue, not once
                                // per publication folder.
                                long pubId = dbManager.addPublication(pubName, pubName, pubType, libraryId);
                                if (pubId >= 1) {

                                    String issueName = getFileName(issueDir);
                                    String issueDate = "2011-01-01";
                                    // Example: library id "lib7" and issue folder "spring" give
                                    // the path "lib7.spring".
                                    String issuePath = libraryId + "." + issueName;
                                    long oneChanceId = dbManager.addIssue(issueName, issueName,
                                            issueDate, "", issuePath, issueDate, 0, pubId, 0);

                                    String.valueOf(oneChanceId);
                                }  // pubId is at least 1

                            } // store an issue
                        } // for each issue
                    } // store the publication
                } // for each publication

            } catch (Exception ego) {
                ego.printStackTrace();
                return false;
            } finally {
                dbManager.close();
            }

        }
        return true;
    }

    /**
     * Returns true only when parseXmlFile completes without throwing; any exception yields false.
     */
    public static boolean readPackingList(String filePath, PackingList packingList) {
        boolean isParsed = false;
        try {
            LibraryManager.parseXmlFile(packingList, filePath, false);
            isParsed = true;
        } catch (Exception ego) {
            // the packing list might be encrypted
            String message = "Issue packing list appears encrypted: " + filePath;
        }

        return isParsed;
    }

    /**
     * Takes the text after the last separator of the absolute path, so "/sdcard/lib/Pub" gives
     * "Pub".
     */
    private static String getFileName(File inDir) {
        return inDir.getAbsolutePath().substring(inDir.getAbsolutePath().lastIndexOf(File.separator) + 1);
    }

}
