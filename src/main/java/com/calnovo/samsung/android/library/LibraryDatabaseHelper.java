/*
 * Opens the SQLite file libraries.db at schema version 6. A new database gets all four tables in
 * their current shape from onCreate. An existing older database is brought forward by onUpgrade,
 * which adds the columns introduced after its version.
 */
package com.calnovo.samsung.android.library;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class LibraryDatabaseHelper extends SQLiteOpenHelper {

    private DatabaseManager manager;

    public LibraryDatabaseHelper(DatabaseManager manager, Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases. A new
        // version needs a matching case in onUpgrade and the new columns in onCreate as well.
        super(context, "libraries.db", null, 6);
        this.manager = manager;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder builder = null;
        try {
            builder = new StringBuilder();
            // One row per user id, with EditLibMsg defaulting to 1.
            db.execSQL(builder.append("CREATE TABLE ").append("Users").append
                    (" (").append("UserID").append(" STRING PRIMARY KEY, ")
                    .append("EditLibMsg").append(" INTEGER NOT NULL DEFAULT (1));")
                    .toString());

            builder = new StringBuilder();
            // Each publication gets an autoincrement UserPubID, which Lib_issues rows reference,
            // and a UserID pointing at Users.
            db.execSQL(builder.append("CREATE TABLE ").append("Lib_publications").append
                    (" (").append("UserPubID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("PubID")
                    .append(" TEXT NOT NULL, ").append("PubTitle").append(" TEXT NOT NULL, ")
                    .append("Type").append(" TEXT NOT NULL, ").append("UserID").append(" INTEGER NOT NULL, FOREIGN KEY(")
                    .append("UserID").append(") REFERENCES ")
                    .append("Users").append("(").append("UserID").append("));")
                    .toString());

            builder = new StringBuilder();
            // Each issue row belongs to one publication through UserPubID. The counters and flags
            // default to 0, except IsNew, which has no default and must be supplied on insert.
            db.execSQL(builder.append("CREATE TABLE ").append("Lib_issues").append
                    (" (").append("IssueID").append(" TEXT NOT NULL, ").append("IssueTitle").append
                    (" TEXT NOT NULL, ").append("Date").append(" TEXT NOT NULL, ")
                    .append("ThumbnailUrl").append(" TEXT NOT NULL, ")
                    .append("PackageSize").append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("PageCount").append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("EntitlementId").append(" TEXT NOT NULL, ")
                    .append("EntitlementDate").append(" TEXT NOT NULL, ")
                    .append("IsNew").append(" INTEGER NOT NULL, ").append("IsDownloaded").append
                            (" INTEGER NOT NULL DEFAULT (0), ")
                    .append("IsIssueCoverDownloaded").append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("UserPubID").append(" INTEGER NOT NULL, ")
                    .append("IsHidden").append(" INTEGER NOT NULL DEFAULT (0), FOREIGN KEY(")
                    .append("UserPubID").append(") REFERENCES ")
                    .append("Lib_publications").append("(").append("UserPubID").append("));")
                    .toString());

            builder = new StringBuilder();
            // Holds page, zoom, downloaded-size and orientation columns per user, publication and
            // issue id; only the three id columns are NOT NULL.
            db.execSQL(builder.append("CREATE TABLE ").append("View_states").append
                    (" (").append("UserId").append(" INTEGER NOT NULL, ").append("PubId")
                    .append(" TEXT NOT NULL, ").append("IssueId").append(" TEXT NOT NULL, ")
                    .append("CurrentPage").append(" INTEGER, ").append("PreviousCurrentPage").append
                            (" INTEGER, ")
                    .append("ZoomLevel").append(" REAL, ").append("DownloadedSize").append(" REAL, ")
                    .append("IsLandscape").append(" INTEGER); ").toString());
        } catch (SQLException throwable) {
            throw throwable;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new StringBuilder().append("Upgrading DB from ").append(oldVersion).append(" to ").append
                (newVersion).toString();
        // When newVersion is not above oldVersion, nothing is changed.
        if (newVersion > oldVersion) {
            // The cases have no break, so an old database runs its own case and every later one.
            // Example: oldVersion 3 adds PageCount, IsIssueCoverDownloaded and IsHidden, in that
            // order, and stops at the return after case 5. Any other oldVersion, including 6 or
            // above, changes nothing.
            switch (oldVersion) {
                case 1:
                    db.execSQL("ALTER TABLE View_states ADD COLUMN UserId INTEGER NOT NULL DEFAULT (0)");
                case 2:
                    db.execSQL("ALTER TABLE Lib_issues ADD COLUMN PackageSize INTEGER NOT NULL DEFAULT (0)");
                case 3:
                    db.execSQL("ALTER TABLE Lib_issues ADD COLUMN PageCount INTEGER NOT NULL DEFAULT (0)");
                case 4:
                    db.execSQL("ALTER TABLE Lib_issues ADD COLUMN IsIssueCoverDownloaded INTEGER NOT NULL DEFAULT (0)");
                case 5:
                    db.execSQL("ALTER TABLE Lib_issues ADD COLUMN IsHidden INTEGER NOT NULL DEFAULT (0)");
                    return;
                default:
                    return;
            }
        }
    }

}
