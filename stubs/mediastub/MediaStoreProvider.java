// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: image and video tables in SQLite.
package mediastub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

/**
 * Serves content://media/external/images/media and content://media/external/video/media (and
 * /&lt;id&gt; under each). An insert needs only _data: like the real provider it fills the bucket id
 * and name from the file's folder, the names, dates, size and type from the file.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER, duration INTEGER,"
            + " latitude REAL, longitude REAL)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name keeps the tables in memory, so rows last only as long as this helper; the
        // real media store keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images " + COLUMNS);
                db.execSQL("CREATE TABLE video " + COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table of a uri, and in where[0] the row selection that its id adds. */
    private String table(Uri uri, String selection, String[] where) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        where[0] = selection;
        if (segments.size() > 3) {
            String byId = "_id = " + Long.parseLong(segments.get(3));
            where[0] = selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        if ("images".equals(segments.get(1))) {
            return "images";
        }
        if ("video".equals(segments.get(1))) {
            return "video";
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] where = new String[1];
        String table = table(uri, selection, where);
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where[0], selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri, null, new String[1]);
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            File folder = file.getParentFile();
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            long modified = file.lastModified();
            putIfAbsent(row, "_display_name", name);
            putIfAbsent(row, "title", dot > 0 ? name.substring(0, dot) : name);
            putIfAbsent(row, "mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(dot > 0 ? name.substring(dot + 1).toLowerCase() : ""));
            putIfAbsent(row, "_size", file.length());
            putIfAbsent(row, "date_added", System.currentTimeMillis() / 1000);
            putIfAbsent(row, "date_modified", modified / 1000);
            putIfAbsent(row, "datetaken", modified);
            if (folder != null) {
                row.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
                row.put("bucket_display_name", folder.getName());
            }
        }
        long id = helper.getWritableDatabase().insert(table, null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key) && value != null) {
            if (value instanceof Long) {
                row.put(key, (Long) value);
            } else {
                row.put(key, value.toString());
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] where = new String[1];
        String table = table(uri, selection, where);
        int count = helper.getWritableDatabase().delete(table, where[0], selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = new String[1];
        String table = table(uri, selection, where);
        int count = helper.getWritableDatabase().update(table, values, where[0], selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the real provider returns a directory type for the table URIs and the
        // row's MIME type for an id URI.
        return null;
    }
}
