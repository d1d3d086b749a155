// Stand-in for ActiveAndroid's ContentProvider (the ORM is not served): opens the app's database
// and serves the rows of the table a uri content://<package>/<table>[/<id>] names.
package com.activeandroid.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class ContentProvider extends android.content.ContentProvider {

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getContext());
        return true;
    }

    public static Uri createUri(Class<? extends Model> type, Long id) {
        Uri.Builder uri = new Uri.Builder().scheme("content").authority(getAuthority())
                .appendPath(ActiveAndroid.getTableName(type));
        if (id != null) {
            uri.appendPath(id.toString());
        }
        return uri.build();
    }

    private static String getAuthority() {
        return ActiveAndroid.getContext() != null ? ActiveAndroid.getContext().getPackageName() : "com.finance.read";
    }

    /** The uri's table and, with an id, the row selection. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "Id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (ActiveAndroid.class) {
            return ActiveAndroid.getDatabase().query(table(uri), projection, selection(uri, selection),
                    selectionArgs, null, null, sortOrder);
        }
    }

    /**
     * Always null in this stub, whereas the library's provider answers with a cursor MIME type
     * built from the table.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts without notifying the content resolver of the change, which the library's provider
     * does after each write.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (ActiveAndroid.class) {
            return ContentUris.withAppendedId(uri, ActiveAndroid.getDatabase().insert(table(uri), null, values));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (ActiveAndroid.class) {
            return ActiveAndroid.getDatabase().delete(table(uri), selection(uri, selection), selectionArgs);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (ActiveAndroid.class) {
            return ActiveAndroid.getDatabase().update(table(uri), values, selection(uri, selection), selectionArgs);
        }
    }
}
