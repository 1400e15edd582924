// Stands in for the system's MediaStore provider (the host's part): Robolectric has none. Rows
// live in SQLite, the bytes in real files under the external storage directory, e.g.
// <root>/Pictures/<app name>/<display name> for relative_path "Pictures/<app name>/".
// Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package host;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaStoreProvider extends ContentProvider {
    /** The methods, extras and result key MediaStore.createWriteRequest/createDeleteRequest use. */
    static final String CREATE_WRITE_REQUEST = "create_write_request";
    static final String CREATE_DELETE_REQUEST = "create_delete_request";
    static final String EXTRA_CLIP_DATA = "clip_data";
    static final String EXTRA_RESULT = "result";

    private static final String TABLE = "files";
    private static final int IMAGES = 1;
    private static final int IMAGES_ID = 2;
    private static final int THUMBNAILS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Any volume name: "external", "external_primary", ...
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/thumbnails", THUMBNAILS);
    }

    private SQLiteOpenHelper helper;
    private int requestCode;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "external.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaColumns.DISPLAY_NAME + " TEXT, "
                        + MediaColumns.MIME_TYPE + " TEXT, "
                        + MediaColumns.RELATIVE_PATH + " TEXT, "
                        + MediaColumns.SIZE + " INTEGER, "
                        + MediaColumns.DATA + " TEXT, "
                        + MediaColumns.OWNER_PACKAGE_NAME + " TEXT, "
                        + MediaColumns.DATE_ADDED + " INTEGER, "
                        + MediaColumns.DATE_MODIFIED + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (MATCHER.match(uri) == THUMBNAILS) {
            // No thumbnails are kept: no rows, as for an image whose thumbnail is not made yet.
            return new MatrixCursor(projection != null ? projection : new String[] {MediaColumns._ID});
        }
        String where = where(uri, selection);
        SQLiteDatabase db = helper.getWritableDatabase();
        refreshSizes(db);
        // Rows come back whatever their owner_package_name and whatever the caller's permissions,
        // whereas the platform provider shows an app without read permission only its own items.
        Cursor cursor = db.query(TABLE, projection, where, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), collection(uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) == IMAGES) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor c = query(uri, new String[] {MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Creates the row and an empty file; a taken name gets " (1)", " (2)", ... as on a device. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        ContentValues row = new ContentValues(values);
        String name = row.getAsString(MediaColumns.DISPLAY_NAME);
        if (name == null) {
            throw new IllegalArgumentException("Missing " + MediaColumns.DISPLAY_NAME);
        }
        String relativePath = relativePath(row.getAsString(MediaColumns.RELATIVE_PATH));
        File file = new File(Environment.getExternalStorageDirectory(), relativePath + name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(file.getParentFile(), base + " (" + i + ")" + extension);
        }
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        long now = System.currentTimeMillis() / 1000;
        row.put(MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaColumns.RELATIVE_PATH, relativePath);
        row.put(MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaColumns.SIZE, 0L);
        if (!row.containsKey(MediaColumns.OWNER_PACKAGE_NAME)) {
            row.put(MediaColumns.OWNER_PACKAGE_NAME, getContext().getPackageName());
        }
        row.put(MediaColumns.DATE_ADDED, now);
        row.put(MediaColumns.DATE_MODIFIED, now);
        // The table has only the nine columns created in onCreate, so values with any other
        // column, such as is_pending, width or height, make insertOrThrow throw an
        // SQLiteException, where the platform provider accepts them.
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        notifyChange(uri);
        return ContentUris.withAppendedId(collection(uri), id);
    }

    /** A new display name or relative path moves the file on disk and updates _data. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] columns = {MediaColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
                MediaColumns.RELATIVE_PATH};
        int count = 0;
        // There is no owner check: any row may be changed here, and delete likewise removes any
        // row, while the platform provider throws a SecurityException for another app's items
        // unless the user has agreed.
        try (Cursor c = db.query(TABLE, columns, where(uri, selection), selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues(values);
                String name = values.containsKey(MediaColumns.DISPLAY_NAME)
                        ? values.getAsString(MediaColumns.DISPLAY_NAME) : c.getString(2);
                String relativePath = values.containsKey(MediaColumns.RELATIVE_PATH)
                        ? relativePath(values.getAsString(MediaColumns.RELATIVE_PATH)) : c.getString(3);
                File oldFile = new File(c.getString(1));
                File newFile = new File(Environment.getExternalStorageDirectory(), relativePath + name);
                row.put(MediaColumns.RELATIVE_PATH, relativePath);
                if (!newFile.equals(oldFile)) {
                    if (newFile.exists()) {
                        throw new IllegalStateException(newFile + " already exists");
                    }
                    newFile.getParentFile().mkdirs();
                    if (oldFile.exists() && !oldFile.renameTo(newFile)) {
                        throw new IllegalStateException("Failed to move " + oldFile + " to " + newFile);
                    }
                    row.put(MediaColumns.DATA, newFile.getAbsolutePath());
                    row.put(MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                }
                count += db.update(TABLE, row, MediaColumns._ID + "=" + c.getLong(0), null);
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        try (Cursor c = db.query(TABLE, new String[] {MediaColumns.DATA}, where, selectionArgs,
                null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        int count = db.delete(TABLE, where, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** "r", "w", "wt", "rw", ...: the row's own file; writing creates it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != IMAGES_ID) {
            throw new FileNotFoundException("Not a media item: " + uri);
        }
        String path;
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[] {MediaColumns.DATA},
                where(uri, null), null, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No item at " + uri);
            }
            path = c.getString(0);
        }
        File file = new File(path);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Answers the consent requests of MediaStore.createWriteRequest and createDeleteRequest with a
     * PendingIntent that starts MediaConsentActivity for the URIs in the extras' ClipData.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!CREATE_WRITE_REQUEST.equals(method) && !CREATE_DELETE_REQUEST.equals(method)) {
            return super.call(method, arg, extras);
        }
        Context context = getContext();
        ClipData uris = extras.getParcelable(EXTRA_CLIP_DATA, ClipData.class);
        Intent intent = new Intent(context, MediaConsentActivity.class)
                .setAction(method);
        intent.setClipData(uris);
        Bundle result = new Bundle();
        // A new request code per request, so an earlier PendingIntent keeps its own URIs.
        result.putParcelable(EXTRA_RESULT,
                PendingIntent.getActivity(context, ++requestCode, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Sizes follow the files, which callers write through openFile after the insert. */
    private static void refreshSizes(SQLiteDatabase db) {
        try (Cursor c = db.query(TABLE, new String[] {MediaColumns._ID, MediaColumns.DATA,
                MediaColumns.SIZE}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                if (file.length() != c.getLong(2)) {
                    ContentValues row = new ContentValues();
                    row.put(MediaColumns.SIZE, file.length());
                    row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                    db.update(TABLE, row, MediaColumns._ID + "=" + c.getLong(0), null);
                }
            }
        }
    }

    private static String where(Uri uri, String selection) {
        // Only the images collection and single images match; Video, Audio, Files and Downloads
        // URIs, which the platform provider serves, throw IllegalArgumentException here.
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return selection;
            case IMAGES_ID:
                return DatabaseUtils.concatenateWhere(
                        MediaColumns._ID + "=" + ContentUris.parseId(uri), selection);
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /** Images go to "Pictures/" unless told otherwise; the path always ends with "/". */
    private static String relativePath(String relativePath) {
        if (relativePath == null || relativePath.isEmpty()) {
            return Environment.DIRECTORY_PICTURES + "/";
        }
        return relativePath.endsWith("/") ? relativePath : relativePath + "/";
    }

    private static Uri collection(Uri uri) {
        return MediaStore.Images.Media.getContentUri(uri.getPathSegments().get(0));
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(collection(uri), null);
    }
}
