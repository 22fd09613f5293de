package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Android's media provider, which Robolectric does not have. A run registers it
 * under authority "media". Each inserted row gets an id under the URI it was inserted at, keeps
 * its values in memory and has a file of its own in the cache folder.
 */
public class MediaProvider extends ContentProvider {

    private final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, ++lastId);
        ContentValues stored = new ContentValues(values);
        stored.put(BaseColumns._ID, lastId);
        rows.put(row, stored);
        return row;
    }

    /**
     * Answers the row at uri, or every row under it; selection is not applied.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sort order is ignored as well, so rows come back in insertion order, whereas the real
        // provider applies sortOrder in its database query.
        MatrixCursor cursor = null;
        for (Map.Entry<Uri, ContentValues> row : rows.entrySet()) {
            if (row.getKey().equals(uri) || row.getKey().toString().startsWith(uri + "/")) {
                if (cursor == null) {
                    cursor = new MatrixCursor(projection != null ? projection : row.getValue().keySet().toArray(new String[0]));
                }
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : cursor.getColumnNames()) {
                    builder.add(row.getValue().get(column));
                }
            }
        }
        return cursor != null ? cursor : new MatrixCursor(projection != null ? projection : new String[]{BaseColumns._ID});
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!rows.containsKey(uri)) {
            throw new FileNotFoundException("No row " + uri);
        }
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only an exact row URI is removed and selection is ignored, unlike the real provider,
        // which also deletes the rows matching a selection under a collection URI.
        if (rows.remove(uri) == null) {
            return 0;
        }
        file(uri).delete();
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), "media" + uri.getPath().replace('/', '_'));
    }
}
