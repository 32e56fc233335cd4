/*
 * Builds a MatrixCursor of the signed-in user's stored issues, newest first. buildCursor checks
 * for a current session. loadIssues then reads the user's rows from DatabaseManager into an
 * IssueManager, and the sorted pages become six-column rows. Each method checks the session on its
 * own, and either returns null when there is none.
 */
package com.calnovo.samsung.android.contentprovider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.DatabaseManager;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.IssueRecord;
import com.calnovo.samsung.android.library.IssueSortOrder;
import com.calnovo.samsung.android.model.DocumentPage;

import java.util.ArrayList;

public final class LibraryCursor {

    /**
     * Builds a cursor over the current user's library issues.
     *
     * @return MatrixCursor containing all library issues, or null when no session is active.
     */
    final Cursor buildCursor() {
        Cursor ret = null;

        ResolvedLink activeSession = SessionManager.getInstance().getCurrentSession();
        // Without a session no cursor is built, and the provider's query returns null.
        if (activeSession != null) {
            IssueManager issues = loadIssues();
            if (issues == null) {
                return ret;
            }

            MatrixCursor userIssues = new MatrixCursor(new String[]{
                    "pubId", "issueId", "pubTitle", "issueDate", "issueTitle", "issueThumbnailUrl",
            });

            // Document ID, file path, name, publish date, page label and edition fill pubId
            // through issueThumbnailUrl, in header order.
            ArrayList<DocumentPage> items = issues.getIssuesSortedByDate(IssueSortOrder.NEW);
            for (DocumentPage doc : items) {
                userIssues.addRow(new Object[]{
                        doc.getDocumentId(), doc.getFilePath(), doc.getDocumentName(), doc.getPublishDate(), doc.getPageLabel(), doc.getEdition()});
            }

            ret = userIssues;
        }

        return ret;
    }

    /**
     * Loads the current user's issues from the database.
     *
     * @return the user's issues, or null when no session is active.
     */
    private IssueManager loadIssues() {
        IssueManager issues = new IssueManager();
        Cursor userIssues = null;
        ResolvedLink activeSession = SessionManager.getInstance().getCurrentSession();
        if (activeSession != null) {
            DatabaseManager databaseManager = DatabaseManager.getInstance(App.getAppContext());
            // The session's extra value serves as the external user ID for both database queries.
            final String externalUserId = activeSession.getExtra();
            try {
                // open() must come before the queries; the finally block closes the database on
                // every path, including exceptions.
                databaseManager.open();
                userIssues = databaseManager.getUserIssues(externalUserId);
                // The do-while reads the row the cursor already sits on before advancing, so it
                // expects getUserIssues to return a cursor positioned on its first row; with zero
                // rows nothing is read.
                if (userIssues.getCount() > 0) {
                    do {
                        DocumentPage doc;
                        // Columns are read by fixed index, so the column order of getUserIssues'
                        // result must match these positions; columns 9 and 15 are integers turned
                        // into booleans by comparing with 0.
                        IssueRecord issueRecord = new IssueRecord(
                                userIssues.getString(2),
                                userIssues.getString(5),
                                userIssues.getString(6),
                                userIssues.getString(7),
                                userIssues.getString(8),
                                userIssues.getInt(9) != 0,
                                userIssues.getInt(15) != 0);
                        doc = DocumentPage.obtain(
                                userIssues.getString(0),
                                userIssues.getString(1),
                                userIssues.getString(3),
                                userIssues.getString(4),
                                userIssues.getLong(12),
                                userIssues.getInt(13),
                                userIssues.getInt(10),
                                issueRecord
                        );
                        issues.addIssue(doc);
                        doc.setTimestamp(userIssues.getLong(11));
                    } while (userIssues.moveToNext());
                }
                // The user's new-issue count is stored as the revision before the manager is
                // flagged as changed.
                int newIssueCount = databaseManager.getNewIssueCount(externalUserId);
                issues.setRevision(newIssueCount);
                issues.markChanged();
                userIssues.close();
            } catch (SQLException sqle) {
                // An exception ends reading without being rethrown, so the manager is still
                // returned with the rows added so far.
                this.getClass().getSimpleName();
            } catch (Exception e) {
                this.getClass().getSimpleName();
            } finally {
                // The close above already ran on success, so this only acts when an exception
                // skipped it.
                if (userIssues != null && !userIssues.isClosed()) {
                    userIssues.close();
                }
                databaseManager.close();
            }
        } else {
            issues = null;
        }
        return issues;
    }
}
