/*
 * Stores each user's library in SQLite: users, their publications, the issues under each
 * publication, and per-issue reading view states. One shared instance holds a reference-counted
 * connection, so every open must be matched by a close, and the data methods work only between
 * them. Each user's publication gets a generated UserPubID, and issues point to it, so issue
 * queries join the two tables to filter by user. Methods that return a Cursor leave it for the
 * caller to close. Several of them have already moved it to the first row.
 */
package com.calnovo.samsung.android.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class DatabaseManager {
    private static DatabaseManager instance;

    private final LibraryDatabaseHelper helper;
    /**
     * Set by the first open and used by every data method. It is null until open is called. Before
     * that, every data method throws a NullPointerException except setIssueCoverDownloaded, which
     * checks for null and returns false.
     */
    private SQLiteDatabase database;
    /**
     * Counts open calls not yet matched by close. The connection is obtained when the count goes
     * from 0 to 1 and released when it goes from 1 to 0.
     */
    private int openCount;

    /**
     * Creates the single instance on the first call. Later calls return that instance and ignore
     * their context argument.
     */
    public static DatabaseManager getInstance(Context appContext) {
        if (instance == null) {
            instance = new DatabaseManager(appContext);
        }

        return instance;
    }

    private DatabaseManager(Context context) {
        this.helper = new LibraryDatabaseHelper(this, context);
        this.openCount = 0;
    }

    public final synchronized DatabaseManager open() {
        // Extra close calls can drive the count below zero, so it is reset here and the next open
        // gets a connection. Example: close without open leaves -1; open then resets it to 0,
        // opens the database and ends at 1.
        if (openCount < 0) {
            openCount = 0;
        }

        if (openCount == 0) {
            database = helper.getWritableDatabase();
        }
        openCount++;
        return this;
    }

    /**
     * Only the close that brings the count to exactly 0 closes the helper. Example: open, open,
     * close leaves 1 and the connection stays usable; the second close releases it.
     */
    public final synchronized void close() {
        openCount--;
        if (openCount == 0) {
            helper.close();
        }
    }

    /**
     * Adds the user only when no Users row has this UserID. Returns the new row id. It returns -1
     * both when the user already exists and when the insert fails.
     */
    public final long addUser(String calnovoId) {
        long rowId;

        Cursor cursor = database.query("Users", new String[] {"EditLibMsg"},
                "UserID = ?", new String[]{calnovoId}, null, null, null);

        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("UserID", calnovoId);
            rowId = database.insert("Users", null, values);
        } else {
            rowId = -1;
        }

        cursor.close();
        return rowId;
    }

    /**
     * Returns the UserPubID for this user and publication, creating the row first when it is
     * absent. Example: the first call for a pair inserts the row and returns the generated id, say
     * 7. A repeat call with another title finds the row and returns 7 again, leaving the stored
     * title and type unchanged. Returns -1 only when the insert fails.
     */
    public final long addPublication(String pubId, String pubTitle, String pubType, String calnovoId) {
        long result = -1;

        Cursor cursor = database.query("Lib_publications", new String[] {"UserPubID"},
                "UserID = ? AND PubID = ?", new String[]{calnovoId, pubId}, null, null, null);

        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("PubID", pubId);
            values.put("PubTitle", pubTitle);
            values.put("Type", pubType);
            values.put("UserID", calnovoId);

            Long insertId = database.insert("Lib_publications", null, values);
            if (insertId != -1) {
                cursor.close();

                // insert returns a row id, not the UserPubID column, so the row is read back by
                // its key to get the generated value.
                cursor = database.query("Lib_publications", new String[] {"UserPubID"},
                        "UserID = ? AND PubID = ?", new String[]{calnovoId, pubId}, null, null, null);

                cursor.moveToFirst();
                result = cursor.getInt(0);

                cursor.close();
            } else {
                cursor.close();
            }
        } else {
            cursor.moveToFirst();
            result = cursor.getInt(0);

            cursor.close();
        }

        return result;
    }

    /**
     * Adds an issue row under a publication unless a row with the same UserPubID and the same
     * IssueID value already exists. Returns the new row id, -1 if the insert fails, or -2 for an
     * existing row. The existence check uses the same argument that is written to IssueID, so
     * duplicates are judged by the stored value. New rows start with IsHidden 0.
     */
    public final long addIssue(String pubId, String issueId, String user, String thumbUrl, String entId,
                               String entDate, int isNew, long userPubId, int isDownloaded) {
        long rowId;

        Cursor cursor = database.query("Lib_issues", new String[] {"IsNew"},
                "UserPubID = ? AND IssueID = ?", new String[]{String.valueOf(userPubId), pubId}, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("IssueID", pubId);
            values.put("IssueTitle", issueId);
            values.put("Date", user);
            values.put("ThumbnailUrl", thumbUrl);
            values.put("EntitlementId", entId);
            values.put("EntitlementDate", entDate);
            values.put("IsNew", isNew);
            values.put("IsDownloaded", isDownloaded);
            values.put("UserPubID", userPubId);
            values.put("IsHidden", 0);

            rowId = database.insert("Lib_issues", null, values);
        } else {
            cursor.close();
            rowId = -2;
        }

        return rowId;
    }

    /**
     * Deletes from the bottom up. Issues go first, found through the user's publications, then the
     * publications, then the user. Deleting the publications first would leave the subquery empty
     * and strand the issues.
     */
    public final void deleteUser(String id) {
        database.delete("Lib_issues",
                "UserPubID IN (SELECT UserPubID FROM Lib_publications WHERE UserID = ?) ", new String[] { id });
        database.delete("Lib_publications", "UserID = ? ", new String[] { id });
        database.delete("Users", "UserID = ? ", new String[] { id });
    }

    /**
     * Inserts a view state only when none is stored for the key. Returns the row id, or -1 when
     * one already exists; use updateViewState in that case. The double-page flag is stored as 1 or
     * 0 in IsLandscape.
     */
    public final long addViewState(String userId, String pubId, String issueId, int currentPage,
                                   int previousPage, float zoomValue,
                                   boolean doublePage,
                                   double downloadedSize) {
        long result;
        // Only whether a row exists matters here; the selected columns are never read.
        Cursor cursor = database.query("View_states", new String[]{"UserId", "PubId", "IssueId"},
                "UserId = ? AND PubId = ? AND IssueId = ?", new String[]{userId, pubId, issueId},
                null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();

            ContentValues values = new ContentValues();
            values.put("UserId", userId);
            values.put("IssueId", issueId);
            values.put("PubId", pubId);
            values.put("CurrentPage", currentPage);
            values.put("PreviousCurrentPage", previousPage);
            values.put("ZoomLevel", zoomValue);
            values.put("DownloadedSize", downloadedSize);
            values.put("IsLandscape", (doublePage ? 1 : 0));

            result = database.insert("View_states", null, values);
        } else {
            result = -1;
            cursor.close();
        }

        return result;
    }

    /**
     * Overwrites position, zoom, size and double-page flag of an existing view state. Returns true
     * only if a row matched; a missing row is not created.
     */
    public final boolean updateViewState(String userId, String pubId, String issueId, int currentPage,
                                         int previousPage, float zoomValue,
                                         boolean doublePage, double downloadedSize) {
        ContentValues values = new ContentValues();
        values.put("CurrentPage", currentPage);
        values.put("PreviousCurrentPage", previousPage);
        values.put("ZoomLevel", zoomValue);
        values.put("DownloadedSize", downloadedSize);
        values.put("IsLandscape", (doublePage ? 1 : 0));

        return (database.update("View_states", values, "UserId = ? AND PubId = ? AND IssueId = ?",
                new String[]{userId, pubId, issueId}) > 0);
    }

    /**
     * Removes every view state row that matches all three keys. Nothing happens when none exists.
     */
    public final void deleteViewState(String userId, String pubId, String issueId) {
        database.delete("View_states", "UserId = ? AND PubId = ? AND IssueId = ?",
                new String[] { userId, pubId, issueId });
    }

    /**
     * The columns come back in this order, so index 0 is CurrentPage and index 4 is IsLandscape.
     * The cursor starts before the first row and is empty when no state is stored; the caller must
     * close it.
     */
    public final Cursor getViewState(String userId, String pubId, String issueId) {
        return database.query("View_states",
                new String[]{"CurrentPage", "PreviousCurrentPage", "ZoomLevel", "DownloadedSize",
                        "IsLandscape"},
                "UserId = ? AND PubId = ? AND IssueId = ?", new String[]{userId, pubId, issueId},
                null, null, null);
    }

    /**
     * Returns true if any row changed. getNewIssueCount sums this column, so storing 1 adds one to
     * that user's total.
     */
    public final boolean setIssueNew(String issueId, long userPubId, int isNew) {
        ContentValues values = new ContentValues();
        values.put("IsNew", isNew);

        return (database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?",
                new String[]{issueId, String.valueOf(userPubId)}) > 0);
    }

    public final boolean setIssueDownloaded(String issueId, long userPubId, int isDownloaded) {
        ContentValues values = new ContentValues();
        values.put("IsDownloaded", isDownloaded);

        return (database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?",
                new String[]{String.valueOf(issueId), String.valueOf(userPubId)}) > 0);
    }

    /**
     * Unlike the other setters, this one returns false instead of throwing when the database has
     * not been opened. getCoverDownloadedIssues selects the rows where this flag is 1.
     */
    public final boolean setIssueCoverDownloaded(String issueId, long userPubId, int isDownloaded) {
        boolean hasUpdated = false;
        ContentValues values = new ContentValues();
        values.put("IsIssueCoverDownloaded", isDownloaded);

        if(database != null) {
            hasUpdated = (database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?",
                            new String[]{String.valueOf(issueId), String.valueOf(userPubId)}) > 0);
        }
        return hasUpdated;
    }

    /**
     * Matches on IssueID and EntitlementId, not UserPubID, so every row holding that pair changes,
     * across publications and users. getLatestVisibleIssues and getBackIssueCounts skip hidden
     * rows; getUserIssues and getPublicationIssues still return them.
     */
    public final boolean setIssueHidden(String issueId, String entId, int isHidden) {
        ContentValues values = new ContentValues();
        values.put("IsHidden", isHidden);

        return (database.update("Lib_issues", values, "IssueID = ? AND EntitlementId = ?",
                new String[]{issueId, entId}) > 0);
    }

    /**
     * First finds the UserPubID for this publication and user, then updates the issue under it.
     * Returns false when there is no publication row or no issue row matches.
     */
    public final boolean setIssuePackageInfo(
            String pubId, String issueId, String userId, long packageSize, int pageCount) {
        Cursor cursor = database.query("Lib_publications", new String[] {"UserPubID"},
                "PubID = ? AND UserID = ?", new String[]{pubId, userId},
                null, null, null);

        if (cursor == null) {
            return false;
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int userPubId = cursor.getInt(0);
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("PackageSize", packageSize);
        values.put("PageCount", pageCount);

        return (database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?",
                new String[]{ String.valueOf(issueId), String.valueOf(userPubId) }) > 0);
    }

    /**
     * Returns every column of both tables for the user's issues whose cover flag is 1. The cursor
     * is not moved, and SELECT * makes both tables' UserPubID columns appear.
     */
    public final Cursor getCoverDownloadedIssues(String userId) {
        StringBuilder sql;

        sql = new StringBuilder()
                .append("SELECT ")
                .append("*")
                .append(" FROM ")
                .append("Lib_issues")
                .append(" LEFT JOIN ")
                .append("Lib_publications")
                .append(" ON ")
                .append("Lib_issues").append(".").append("UserPubID")
                .append(" = ")
                .append("Lib_publications").append(".").append("UserPubID")
                .append(" WHERE ")
                .append("IsIssueCoverDownloaded").append(" = 1 AND ")
                .append("UserID").append(" = ?");

        final String[] argUserId = new String[]{ userId };
        return database.rawQuery(sql.toString(), argUserId);
    }

    /**
     * Returns all of the user's issues, hidden ones included, in no stated order. The 16 columns
     * match getPublicationIssues and getLatestVisibleIssues, so callers can read all three by the
     * same indexes.
     */
    public final Cursor getUserIssues(String userId) {
        StringBuilder sql;

        // Although this is a LEFT JOIN, the filter on UserID, a publication column, drops any
        // issue without a matching publication.
        sql = new StringBuilder()
                .append("SELECT ")
                .append("PubID").append(", ")
                .append("PubTitle").append(", ")
                .append("Type").append(", ")
                .append("IssueID").append(", ")
                .append("IssueTitle").append(", ")
                .append("Date").append(", ")
                .append("ThumbnailUrl").append(", ")
                .append("EntitlementId").append(", ")
                .append("EntitlementDate").append(", ")
                .append("IsNew").append(", ")
                .append("IsDownloaded").append(", ")
                .append("Lib_issues").append(".").append("UserPubID").append(", ")
                .append("PackageSize").append(", ")
                .append("PageCount").append(", ")
                .append("IsIssueCoverDownloaded").append(", ")
                .append("IsHidden")
                .append(" FROM ").append("Lib_issues")
                .append(" LEFT JOIN ").append("Lib_publications")
                .append(" ON ").append("Lib_issues").append(".").append("UserPubID")
                .append(" = ").append("Lib_publications")
                .append(".").append("UserPubID")
                .append(" WHERE ")
                .append("UserID").append(" = ?");

        final String[] argUserId = new String[]{ userId };
        Cursor c  = database.rawQuery(sql.toString(), argUserId);
        if (c != null) {
            // The cursor is returned already on its first row, so a caller that loops with
            // moveToNext from here would skip that row.
            c.moveToFirst();
            String cursorCount = "Cursor c " + c.getCount() + " " + c.toString();
        }
        return c;
    }

    /**
     * Returns one publication's issues for the user, hidden ones included, with the oldest Date
     * first and the cursor on the first row.
     */
    public final Cursor getPublicationIssues(String userId, String pubId) {
        String issues = "getPublicationIssues( " + userId + ", " + pubId + ")";
        StringBuilder sql;

        sql = new StringBuilder()
                .append("SELECT ")
                .append("PubID").append(", ")
                .append("PubTitle").append(", ")
                .append("Type").append(", ")
                .append("IssueID").append(", ")
                .append("IssueTitle").append(", ")
                .append("Date").append(", ")
                .append("ThumbnailUrl").append(", ")
                .append("EntitlementId").append(", ")
                .append("EntitlementDate").append(", ")
                .append("IsNew").append(", ")
                .append("IsDownloaded").append(", ")
                .append("Lib_issues").append(".").append("UserPubID").append(", ")
                .append("PackageSize").append(", ")
                .append("PageCount").append(", ")
                .append("IsIssueCoverDownloaded").append(", ")
                .append("IsHidden")
                .append(" FROM ").append("Lib_issues")
                .append(" JOIN ").append("Lib_publications")
                .append(" ON ").append("Lib_issues").append(".").append("UserPubID")
                .append(" = ").append("Lib_publications")
                .append(".").append("UserPubID")
                .append(" WHERE ")
                .append("Lib_publications").append(".").append("UserID")
                .append(" = ?")
                .append(" AND ")
                .append("Lib_publications").append(".").append("PubID")
                .append(" = ?")
                .append(" ORDER BY ")
                .append("Lib_issues").append(".").append("Date")
                .append(" ASC ");

        final String[] queryParams = new String[]{ userId, pubId };
        Cursor c = database.rawQuery(sql.toString(), queryParams);
        if (c != null) {
            c.moveToFirst();
            String cursorCount = "Cursor c " + c.getCount() + " " + c.toString();
        }
        return c;
    }

    /**
     * Returns at most limit of the publication's visible issues, newest Date first. Example: with
     * five visible issues and limit 3, the cursor holds the three latest. The limit is appended to
     * the SQL as an integer rather than bound as a parameter.
     */
    public final Cursor getLatestVisibleIssues(String userID, String pubID, int limit) {
        String issues = "getLatestVisibleIssues( " + userID + ", " + pubID + ")";

        String sql = "SELECT "
            + "PubID" + ", "
            + "PubTitle" + ", "
            + "Type" + ", "
            + "IssueID" + ", "
            + "IssueTitle" + ", "
            + "Date" + ", "
            + "ThumbnailUrl" + ", "
            + "EntitlementId" + ", "
            + "EntitlementDate" + ", "
            + "IsNew" + ", "
            + "IsDownloaded" + ", "
            + "Lib_issues" + "." + "UserPubID" + ", "
            + "PackageSize" + ", "
            + "PageCount" + ", "
            + "IsIssueCoverDownloaded" + ", "
            + "IsHidden"
            + " FROM "
            + "Lib_issues"
            + " JOIN " + "Lib_publications"
            + " ON " + "Lib_issues" + "." + "UserPubID" + " = " + "Lib_publications"
                   + "."+ "UserPubID"
            + " WHERE "
            + "Lib_publications" + "." + "UserID" + " = ?"
            + " AND "
            + "Lib_publications" + "." + "PubID" + " = ?"
            + " AND " + "Lib_issues" + "." + "IsHidden" + " == 0 "
            + " ORDER BY " + "Date" + " DESC "
            + " LIMIT " + limit;

        final String[] queryParams = new String[]{ userID, pubID };
        Cursor cursor = database.rawQuery(sql, queryParams);
        if (cursor != null) {
            cursor.moveToFirst();
            String cursorCount = "Cursor c " + cursor.getCount() + " " + cursor.toString();
        }

        return cursor;
    }

    /**
     * Returns one row per publication of the user. backIssueCount holds the number of visible
     * issues, and the other columns come from one of that group's rows. Example: a publication
     * with four visible issues and one hidden one yields a single row with backIssueCount 4. A
     * publication whose issues are all hidden yields no row.
     */
    public final Cursor getBackIssueCounts(String userID) {
        final StringBuilder sql = new StringBuilder()
                .append("SELECT ")
                .append(" * ")
                .append(", COUNT(*) AS backIssueCount ")
                .append(" FROM ")
                .append("(")
                    .append(" SELECT ")
                    .append("PubID").append(", ")
                    .append("PubTitle").append(", ")
                    .append("Type").append(", ")
                    .append("IssueID").append(", ")
                    .append("IssueTitle").append(", ")
                    .append("Date").append(", ")
                    .append("ThumbnailUrl").append(", ")
                    .append("EntitlementId").append(", ")
                    .append("EntitlementDate").append(", ")
                    .append("IsNew").append(", ")
                    .append("IsDownloaded").append(", ")
                    .append("Lib_issues").append(".").append("UserPubID").append(", ")
                    .append("PackageSize").append(", ")
                    .append("PageCount").append(", ")
                    .append("IsIssueCoverDownloaded").append(", ")
                    .append("IsHidden")
                    .append(" FROM ")
                    .append("Lib_issues")
                    .append(" JOIN ")
                    .append("Lib_publications")
                    .append(" ON ")
                    .append("Lib_issues")
                    .append(".")
                    .append("UserPubID")
                    .append(" = ")
                    .append("Lib_publications")
                    .append(".").append("UserPubID")
                    .append(" WHERE ")
                    .append("Lib_publications").append(".").append("UserID")
                    .append(" = ?")
                    .append(" AND ")
                    .append("Lib_issues").append(".").append("IsHidden")
                    .append(" == 0 ")
                    .append(" ORDER BY ")
                    .append("Date")
                    .append(" ASC ")
                .append(")")
                .append(" GROUP BY ")
                .append("UserPubID");

        final String[] queryParams = new String[]{ userID };
        Cursor cursor  = database.rawQuery(sql.toString(), queryParams);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Sums IsNew over all of the user's issues, hidden ones included.
     */
    public final int getNewIssueCount(String userID) {
        final StringBuilder sql = new StringBuilder()
                .append("SELECT SUM(")
                .append("IsNew").append(") AS cnt FROM ")
                .append("Lib_issues")
                .append(" JOIN ")
                .append("Lib_publications")
                .append(" ON ")
                .append("Lib_issues").append(".").append("UserPubID")
                .append(" = ")
                .append("Lib_publications").append(".").append("UserPubID")
                .append(" WHERE ")
                .append("Lib_publications").append(".").append("UserID")
                .append(" = ?");

        final String[] queryParams = new String[]{userID};
        Cursor c = database.rawQuery(sql.toString(), queryParams);

        // Stays -1 only when rawQuery returns null.
        int iscnt = -1;
        if (c != null) {
            c.moveToFirst();
            iscnt = c.getInt(0);
            c.close();
        }

        return iscnt;
    }

    /**
     * Deletes the user's issues whose EntitlementId is not in the given list. The list length
     * varies, so each id is cast to String, quoted with DatabaseUtils.sqlEscapeString and written
     * into the SQL text. Only the user id is a bound parameter. Example: the ids a and b give NOT
     * IN ('a', 'b').
     */
    public final void deleteIssuesNotIn(String userId, ArrayList entitlementIds) {
        StringBuffer entitlementInParams = new StringBuffer();

        int count = entitlementIds.size();
        // The first value is written without a separator, and the loop adds ", " before each later
        // one.
        if(count > 0) {
            entitlementInParams.append(
                    DatabaseUtils.sqlEscapeString(String.valueOf((String) entitlementIds.get(0))));
        }

        for(int i=1; i<count; i++) {
            entitlementInParams.append(", ").append(
                    DatabaseUtils.sqlEscapeString(String.valueOf((String) entitlementIds.get(i))));
        }

        final String whereStatement = "EntitlementId" +
                " NOT IN (" + entitlementInParams.toString() + ") AND " +
                "UserPubID" +
                " IN (SELECT " + "UserPubID" +
                " FROM " +  "Lib_publications" +
                " WHERE " + "UserID" + " = ?)";

        final String[] whereArgs = new String[] { userId };
        database.delete("Lib_issues", whereStatement, whereArgs);
    }
}
