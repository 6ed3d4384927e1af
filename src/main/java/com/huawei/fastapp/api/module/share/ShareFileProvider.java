/*
 * Maps the app's files to content URIs and back through one resolver per authority, built on first
 * use and kept in a static map shared by every provider instance. getUriForFile and getFileUri
 * hand out URIs, while query, getType and openFile turn an incoming URI back into a File through
 * that same resolver. They answer with its name and size, a MIME type guessed from its extension,
 * or a read-only descriptor. Inserts and updates throw, and delete reports zero rows without
 * touching anything.
 */
package com.huawei.fastapp.api.module.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Content provider that lends the app's own files to other apps (share, open with): a file under
 * the app's files, cache or external files directory gets a content URI
 * content://authority/root/relative/path, read-only.
 */
public class ShareFileProvider extends ContentProvider {
    private static final String ROOT_FILES = "files";

    private static final String ROOT_CACHE = "cache";

    private static final String ROOT_EXTERNAL_FILES = "external_files";

    /**
     * Keyed by authority and guarded by synchronizing on the map itself, because HashMap alone
     * does not make the check-then-put below atomic.
     */
    private static final Map<String, ShareFileResolver> RESOLVERS = new HashMap<>();

    private static ShareFileResolver getResolver(Context context, String authority) {
        synchronized (RESOLVERS) {
            ShareFileResolver resolver = RESOLVERS.get(authority);
            if (resolver == null) {
                ConfiguredRootResolver rootResolver = new ConfiguredRootResolver(authority);
                rootResolver.addRoot(ROOT_FILES, context.getFilesDir());
                rootResolver.addRoot(ROOT_CACHE, context.getCacheDir());
                // getExternalFilesDir returns null when shared storage is unavailable; the
                // external root is then left out, and since the resolver is cached it stays out
                // for the life of the process.
                File externalFiles = context.getExternalFilesDir(null);
                if (externalFiles != null) {
                    rootResolver.addRoot(ROOT_EXTERNAL_FILES, externalFiles);
                }
                resolver = rootResolver;
                RESOLVERS.put(authority, resolver);
            }
            return resolver;
        }
    }

    /**
     * The content URI of a file under one of the roots; IllegalArgumentException for any other file.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return getResolver(context, authority).getUriForFile(file);
    }

    public static Uri getFileUri(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    /**
     * Uses the provider's own context and the URI's authority, so it reaches the same cached
     * resolver that getUriForFile built for that authority.
     */
    private File fileOf(Uri uri) {
        return getResolver(getContext(), uri.getAuthority()).getFileForUri(uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        // Without a projection the cursor offers display name and size; any other requested column
        // stays null, e.g. projection {"_data", "_size"} gives the row {null, file length}.
        String[] columns = projection != null ? projection
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        // One row is enough, since a URI names exactly one file.
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileOf(uri).getName();
        // The extension is taken after the last dot, e.g. "report.pdf" looks up "pdf"; a name with
        // no dot or an unknown extension falls through to the generic binary type.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored: every descriptor is read-only, and a missing file
        // surfaces as FileNotFoundException from open.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes are refused silently by reporting zero rows instead of throwing like insert and
        // update.
        return 0;
    }
}
