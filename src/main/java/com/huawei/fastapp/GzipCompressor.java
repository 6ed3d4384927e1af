/*
 * Gzip-compresses a byte array in memory and returns the compressed bytes; an IOException is
 * logged rather than thrown.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.storage.FileUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {
    private static final String TAG = "GZIPUtil";

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream bout = null;
        DataOutputStream out = null;
        try {
            bout = new ByteArrayOutputStream();
            // The input length is the gzip buffer size, at least 1 so an empty array works.
            out = new DataOutputStream(new GZIPOutputStream(bout, Math.max(data.length, 1)));
            out.write(data, 0, data.length);
            out.flush();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "gzip error!", e);
        } finally {
            FileUtil.close(out);
        }
        // Read only after the finally block has passed the stream to FileUtil.close, so the array
        // reflects the stream after that call; after an IOException it holds whatever was written
        // before the failure.
        return bout.toByteArray();
    }

}
