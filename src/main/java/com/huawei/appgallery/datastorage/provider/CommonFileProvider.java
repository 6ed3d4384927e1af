/*
 * A ContentProvider that serves files read-only through content URIs, using one static
 * PathStrategy (a MyPathStrategy) to map between files and URIs. Callers register named roots with
 * addPathStrategy and get URIs from getUriForFile. The provider then turns incoming URIs back into
 * files in openFile and query. attachInfo refuses to attach unless the provider is not exported
 * and grants URI permissions. delete, insert and update do nothing except log an error.
 */
package com.huawei.appgallery.datastorage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * provide file system .
 *
 */
public class CommonFileProvider extends ContentProvider {

    private static final String TAG = "CommonFileProvider";
    private static final String[] COLUMNS = {"_display_name", "_size"};

    /**
     * Static, so every instance in the process shares it: roots added through addPathStrategy are
     * visible to openFile and query whether they were added before or after the provider was
     * created.
     */
    private static PathStrategy pathStrategy = new MyPathStrategy();
    /**
     * Set in attachInfo from the manifest entry and compared in openFile. URIs built by
     * getUriForFile carry the package name plus ".storagedata.provider", so openFile accepts them
     * only when the manifest authority is exactly that.
     */
    private String authority;

    /**
     * add rootConfig.
     *
     * @param name
     * @param config
     */
    public static void addPathStrategy(String name, @NonNull RootConfig config) {
        // Duplicate names, empty names and configs with an empty suffix are logged and dropped by
        // the strategy; no exception reaches the caller.
        pathStrategy.addRoot(name, config);
    }

    /**
     * get uri for file.
     *
     * @param context Context
     * @param file file need access
     * @return uri
     */
    @Nullable
    public static Uri getUriForFile(Context context, @NonNull File file) {
        // Null when the file's canonical path lies under no registered root whose suffix also
        // matches the path's end.
        return pathStrategy.getUriForFile(context,file);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Runs after super.attachInfo; the exception stops the provider from being attached, so a
        // manifest entry that is exported or lacks grantUriPermissions fails at startup.
        if (info.exported) {
            throw new SecurityException("WiseDist Provider must not be exported");
        }

        if (!info.grantUriPermissions) {
            throw new SecurityException("WiseDist Provider must grant uri permissions");
        }

        authority = info.authority;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    	DataStorageLog.LOG.e(TAG, "unsupport delete");
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {

        // The type is chosen from the end of the whole URI string. For example, ".../apps/a.apk"
        // asks MimeTypeMap for the "apk" extension. If the map has no entry, control falls through
        // to the generic binary type below.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            if (uri.toString().endsWith("apk")) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                String mimeType = map.getMimeTypeFromExtension("apk");
                if (mimeType != null) {
                    return mimeType;
                }
            } else if (uri.toString().endsWith("zip")) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                String mimeType = map.getMimeTypeFromExtension("zip");
                if (mimeType != null) {
                    return mimeType;
                }
            } else {
                return "application/octet-stream";
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
    	DataStorageLog.LOG.e(TAG, "unsupport insert");
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
            throws FileNotFoundException {
        if (uri == null) {
            return null;
        }

        // A URI for another authority, or one with no authority, yields null rather than an
        // exception.
        if ((uri.getAuthority() == null) || (!uri.getAuthority().equals(authority))) {
            return null;
        }

        // By this point the strategy has already canonicalized the path and rejected any result
        // that lies outside its root or lacks the root's suffix.
        File file = pathStrategy.getFileForUri(uri);
        if (file == null) {
            return null;
        }

        // A second filter on top of the root suffix: only names ending in "apk" or "zip" are
        // opened.
        if (!file.getName().endsWith("apk") && !file.getName().endsWith("zip")) {
        	DataStorageLog.LOG.e(TAG, "can not open this file.");
            return null;
        }

        // The requested mode is ignored; the descriptor is always read-only.
        int fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
        return ParcelFileDescriptor.open(file, fileMode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file = pathStrategy.getFileForUri(uri);
        if (file == null) {
            return null;
        }

        // A null projection returns both supported columns: display name and size.
        if (projection == null) {
            projection = COLUMNS;
        }

        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];

        // i counts only the recognized columns, and unknown names are skipped. For example, the
        // projection {"_size", "title", "_display_name"} fills two slots, so i = 2.
        int i = 0;
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) { // file name

                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) { // file size
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }

        // Trims both arrays to the i recognized entries so the cursor has no null column names.
        cols = copyOf(cols, i);
        values = copyOf(values, i);

        // There is exactly one row, describing the single resolved file.
        final MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    /**
     * Returns the first newLength entries; callers pass i, which never exceeds the array length.
     */
    private static String[] copyOf(String[] original, int newLength) {
        final String[] result = new String[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private static Object[] copyOf(Object[] original, int newLength) {
        final Object[] result = new Object[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
    	DataStorageLog.LOG.e(TAG, "unsupport update");
        // Unlike delete, which returns 0, update reports -1.
        return -1;
    }
}
