/*
 * Answers read-only queries for three paths under one authority by picking a cursor builder
 * through the UriMatcher; insert, update, delete and getType do nothing and return null or zero.
 */
package com.calnovo.samsung.android.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class CalnovoContentProvider extends ContentProvider {
    private static final String TAG = CalnovoContentProvider.class.getSimpleName();
    /**
     * Shared by all instances; codes 1 to 3, registered in onCreate, select the explore, shop and
     * library builders in query.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        uriMatcher.addURI("com.calnovo.samsung.android", "explore", 1);
        uriMatcher.addURI("com.calnovo.samsung.android", "shop", 2);
        uriMatcher.addURI("com.calnovo.samsung.android", "library", 3);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor ret = null;

        String queryMessage = "Querying " + uri.toString();

        // The selection string is passed on as the category URL or shop tab, and selectionArgs as
        // the IDs; the library branch ignores both. An unmatched URI returns null.
        switch(uriMatcher.match(uri)) {
            case 1:
                ret = new ExploreCursor().buildExploreCursor(selection, selectionArgs);
                break;
            case 2:
                ret = new ShopCursor().buildShopCursor(selection, selectionArgs);
                break;
            case 3:
                ret = new LibraryCursor().buildCursor();
                break;
        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
