/*
 * File helpers for reading a whole file into a string, closing a pair of streams without throwing,
 * and resolving app-relative paths and URLs through FilePathUtils.
 */
package com.huawei.fastapp.util;

import android.util.Log;

import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Returns "" for a null or missing file and for any read failure, so callers cannot tell an
     * empty file from a failed read. Bytes are copied in 4096-byte chunks until read returns -1
     * and are then decoded with the platform default charset.
     */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        FileInputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            input = new FileInputStream(file);
            byte[] buf = new byte[4096];
            while (true) {
                int len = input.read(buf);
                if (len < 0) {
                    break;
                }
                output.write(buf, 0, len);
            }
            return new String(output.toByteArray());

        } catch (Exception ex) {
            Log.e(TAG, "read file content exception");
            return "";
        } finally {
            // Runs on every path, including the returns made inside the try and the catch.
            closeQuietly(input, output);
        }
    }

    public static String resolveAppPath(AppInstance appInstance, String path) {
        return FilePathUtils.resolvePath(appInstance.getPackageName(), path);
    }

    /**
     * Either stream may be null. An IOException thrown while closing is logged and not rethrown.
     */
    public static void closeQuietly(InputStream input, OutputStream output) {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ex) {
            FastAppLog.error(TAG, ex.toString());
        }
    }

    public static String resolveAppUrl(AppInstance appInstance, String url) {
        return FilePathUtils.resolveUrl(appInstance, url);
    }
}
