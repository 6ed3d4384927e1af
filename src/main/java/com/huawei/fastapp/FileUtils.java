/*
 * Static file helpers: close a pair of streams while logging any IOException, read a whole file
 * into a string in the platform default charset, and map fastapp URIs to internal paths through
 * FileUriUtils.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * FileUtils.
 *
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Close the stream.
     *
     * @param is InputStream
     * @param bos OutputStream
     */
    public static void closeQuietly(InputStream is, OutputStream bos) {
        try {
            if (is != null) {
                is.close();
            }
            if (bos != null) {
                bos.close();
            }
        } catch (IOException e) {
            FastLogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Read file content to string.
     *
     * @param file File
     * @return String file content, or an empty string on failure
     */
    public static String readFileToString(File file) {
        // A missing file and a failed read both return "", so callers cannot tell either apart
        // from an empty file.
        if (file == null || !file.exists()) {
            return "";
        }
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        String js;
        try {
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            byte[] buf = new byte[4096];
            // read returns -1 at end of file; each pass copies only the len bytes actually filled.
            for (int len = fis.read(buf); len >= 0; len = fis.read(buf)) {
                bos.write(buf, 0, len);
            }
            js = new String(bos.toByteArray(), Charset.defaultCharset());
        } catch (Exception e) {
            Log.e(TAG, "read file content exception");
            return "";
        } finally {
            // Runs on both the normal and the catch path, including the early return.
            closeQuietly(fis, bos);
        }
        return js;
    }

    public static String resolvePath(AppInstance appInstance, String uri) {
        return FileUriUtils.resolveFastPath(appInstance, uri);
    }

    /**
     * 通过fastapp uri转换为内部实际路径。
     * @param appInstance
     *            app
     * @param fastAppUri
     *            路径
     */
    public static String resolvePathFromApp(AppInstance appInstance, String fastAppUri) {
        // Unlike resolvePath, this passes the instance's callback helper rather than the instance
        // itself.
        return FileUriUtils.toInternalUri(appInstance.getCallbackHelper(), fastAppUri);
    }
}
