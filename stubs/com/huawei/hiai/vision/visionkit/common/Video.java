// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: video input (a file path).
package com.huawei.hiai.vision.visionkit.common;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class Video {
    /** The video can be analysed. */
    public static final int VIDEO_VALID = 210;

    /** The video is missing, unreadable or of a length outside the limits. */
    public static final int VIDEO_INVALID = 200;

    private String path;

    public Video(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Checks that the file exists and that its length in milliseconds lies above minLength and not
     * above maxLength.
     */
    public int checkVideoValid(Context context, int maxLength, int minLength) throws IOException {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return VIDEO_INVALID;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                return VIDEO_INVALID;
            }
            long length = Long.parseLong(duration);
            return length > minLength && length <= maxLength ? VIDEO_VALID : VIDEO_INVALID;
        } catch (RuntimeException e) {
            throw new IOException("cannot read video " + path, e);
        } finally {
            retriever.release();
        }
    }
}
