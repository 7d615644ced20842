/*
 * Exposes two SQLite tables through content URIs. URI_MATCHER maps each contract's authority and
 * last path segment to a code, and query, insert, delete and update all resolve their table
 * through getTable first. Queries register the URI for change notification, and each write
 * notifies the resolver only when a row changed, so a loader watching the URI reloads after
 * writes. One DatabaseHelper, created in onCreate, serves every call.
 */
package com.fenvotor.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fenvotor.database.contracts.BlockModelContract;
import com.fenvotor.database.contracts.ServerModelContract;

/**
 * Serves the ServerModel and BlockModel tables of DatabaseHelper at the contracts' CONTENT_URIs.
 */
public class AppContentProvider extends ContentProvider {

    private static final int SERVERS = 1;
    private static final int BLOCKS = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the collection path is registered: a URI with an id appended, like the one insert
        // returns, has an extra segment and does not match.
        URI_MATCHER.addURI(ServerModelContract.CONTENT_URI.getAuthority(),
                ServerModelContract.CONTENT_URI.getLastPathSegment(), SERVERS);
        URI_MATCHER.addURI(BlockModelContract.CONTENT_URI.getAuthority(),
                BlockModelContract.CONTENT_URI.getLastPathSegment(), BLOCKS);
    }

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    private String getTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SERVERS:
                return ServerModelContract.TABLE_NAME;
            case BLOCKS:
                return BlockModelContract.TABLE_NAME;
            default:
                // Unknown URIs throw in query, insert, delete and update, while getType returns
                // null for them.
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets observers of this URI, such as a loader, requery when notifyChange is sent below.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SERVERS:
                return ServerModelContract.CONTENT_TYPE;
            case BLOCKS:
                return BlockModelContract.CONTENT_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        long id = databaseHelper.getWritableDatabase().insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no
        // notification is sent.
        if (id == -1)
            return null;
        notifyChange(uri);
        // E.g. row id 7 on the servers URI gives that URI with /7 appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        int count = databaseHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        if (count > 0)
            notifyChange(uri);
        return count;
    }

    /**
     * An update that matches no row inserts the values, so a table emptied first can be filled by
     * a batch of update operations.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = db.update(table, values, selection, selectionArgs);
        // E.g. on an empty table no row matches, so the values are inserted and 1 is returned; if
        // that insert fails, 0 is returned and nothing is notified. The inserted row holds only
        // the given values, and the selection plays no part in it.
        if (count == 0 && db.insert(table, null, values) != -1)
            count = 1;
        if (count > 0)
            notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        // A null observer means no registered observer is skipped when the change is delivered.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
