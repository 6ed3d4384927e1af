/*
 * Compresses a byte array into GZIP format entirely in memory.
 */
package com.huawei.appmarket.sdk.network.http;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    private static final String TAG = "GZIPUtil";

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bos = null;
        DataOutputStream gzip = null;
        try {
            bos = new ByteArrayOutputStream();
            // The deflater buffer matches the input length, raised to 1 for empty input since the
            // size must be positive.
            gzip = new DataOutputStream(new GZIPOutputStream(bos, Math.max(data.length, 1)));
            gzip.write(data, 0, data.length);
            gzip.flush();
        } catch (IOException e) {
            // After a failure the bytes written so far are still returned.
            HiAppLogger.errorWithThrowable(TAG, "gzip error!", e);
        } finally {
            IoUtils.closeQuietly(gzip);
        }
        // 关闭后gzip尾部才写入，再取结果
        return bos.toByteArray();
    }
}
