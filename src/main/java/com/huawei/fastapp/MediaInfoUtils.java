/*
 * Builds a MediaDataInfo for a video Uri. The path and size come from the Uri itself or from
 * content resolver columns, with the file length as a fallback size. Duration, width and height
 * come from MediaMetadataRetriever. A metadata failure, or a result without a path, gives null.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Facts about a picked or recorded video: its file path, duration (seconds), size (bytes), width
 * and height (pixels).
 */
public class MediaInfoUtils {
    private static final String TAG = "MediaInfoUtils";

    public static class MediaDataInfo {
        public String path;
        public long duration;
        public long size;
        public int width;
        public int height;
    }

    /**
     * The info of the video at {@code uri}, or null when it cannot be read.
     */
    public static MediaInfoUtils.MediaDataInfo getMediaInfo(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        MediaDataInfo info = new MediaDataInfo();
        // A Uri with no scheme is treated like a file Uri, and its path is used as is.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            info.path = uri.getPath();
        } else {
            readContentColumns(context, uri, info);
        }
        // Covers a size column that is missing, zero or unreadable; File.length gives 0 for a
        // missing file.
        if (info.size <= 0 && !TextUtils.isEmpty(info.path)) {
            info.size = new File(info.path).length();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // Duration metadata is in milliseconds and the division truncates, e.g. "61500" gives
            // 61 seconds.
            info.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000L;
            info.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "read media metadata failed");
            return null;
        } finally {
            // Release runs on both the success and failure paths; a failure to release is only
            // logged.
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                FastLogUtils.w(TAG, "release retriever failed");
            }
        }
        // A content Uri without a DATA column leaves the path empty, so it yields null even when
        // the metadata was read.
        return TextUtils.isEmpty(info.path) ? null : info;
    }

    private static void readContentColumns(Context context, Uri uri, MediaDataInfo info) {
        String[] projection = {MediaStore.MediaColumns.DATA, OpenableColumns.SIZE};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // getColumnIndex returns -1 for an absent column, which leaves that field at its
                // default.
                if (dataIndex >= 0) {
                    info.path = cursor.getString(dataIndex);
                }
                if (sizeIndex >= 0) {
                    info.size = cursor.getLong(sizeIndex);
                }
            }
        } catch (RuntimeException e) {
            // The query failure is swallowed, so the caller falls back to the file length and the
            // metadata.
            FastLogUtils.e(TAG, "query media columns failed");
        }
    }

    /**
     * Null, empty or non-numeric text gives 0; surrounding spaces are trimmed, so " 1920 " gives
     * 1920.
     */
    private static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
