package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the album (media picker) screens: cache folder and names, mime types, file uris, the system file picker.
 */
public class AlbumUtils {
    private static final String TAG = "AlbumUtils";

    private static final String CACHE_DIR = "album";

    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    public static File getAlbumCacheDir(Context context) {
        return new File(context.getCacheDir(), CACHE_DIR);
    }

    /**
     * A file name made from the source path: the same path always gives the same name.
     */
    public static String getCacheFileName(String path) {
        String hash = CardHashUtil.hash(path == null ? "" : path);
        return hash != null ? hash : Integer.toHexString(String.valueOf(path).hashCode());
    }

    /**
     * The mime type from the file's extension, or null when unknown.
     */
    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (TextUtils.isEmpty(extension)) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /**
     * A content uri of the app's file provider from Android N on (plain file uri before, or when no provider serves it).
     */
    public static Uri getUriForFile(Context context, File file) {
        if (file == null) {
            return null;
        }
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            } catch (IllegalArgumentException e) {
                FastLogUtils.w(TAG, "no file provider for the file, use a file uri");
            }
        }
        return Uri.fromFile(file);
    }

    public static void setDrawableTint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
    }

    /**
     * Opens the system picker for an audio file; the result comes to the activity's onActivityResult.
     */
    public static void startFileSelect(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else if (context != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "no file picker");
        }
    }

}
