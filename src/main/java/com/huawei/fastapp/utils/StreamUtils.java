/*
 * Stream and file helpers built on one loop: copy moves bytes in 8192-byte chunks, and the file,
 * byte and string readers and writers all pass through it. Methods close only the streams they
 * open themselves, and they close them with closeQuietly, so a failing close is logged and never
 * thrown. The getString and putString pair share one app-private preferences file.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * utility for io stream handling: closing, copying, reading and writing streams and files,
 * and a small string store for one-time prompts.
 */
public class StreamUtils {
    private static final String TAG = "IoUtils";

    /**
     * Each read takes at most this many bytes; a 20000-byte stream is written as 8192, 8192 and
     * 3616 bytes.
     */
    private static final int BUFFER_SIZE = 8192;

    private static final String PREFS_NAME = "fastapp_io_prefs";

    private StreamUtils() {
    }

    /**
     * Closes the given object; null is ignored and an IOException from close is discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Runtime failures are caught too, so a close in a finally block never replaces the
            // IOException the copy threw.
            try {
                closeable.close();
            } catch (IOException e) {
                FastLogUtils.d(TAG, "closeQuietly failed");
            } catch (RuntimeException e) {
                FastLogUtils.d(TAG, "closeQuietly runtime failure");
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Copies everything from in to out; neither stream is closed.
     *
     * @return number of bytes copied
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        // A single flush after the loop pushes out anything a buffered output still holds; the
        // streams stay open for the caller.
        out.flush();
        return total;
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return copy(in, out);
    }

    public static void copyToFile(InputStream in, File target) throws IOException {
        FileOutputStream out = null;
        try {
            // Opening creates the file or truncates an existing one; if it throws, out is still
            // null and closeQuietly skips it.
            out = new FileOutputStream(target);
            copy(in, out);
        } finally {
            closeQuietly(out);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(source);
            // The output stream is opened and closed inside copyToFile, so this finally block
            // closes only the input.
            copyToFile(in, target);
        } finally {
            closeQuietly(in);
        }
    }

    public static void writeToFile(File target, byte[] data) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // Null data still leaves an empty file at target.
            if (data != null) {
                out.write(data);
            }
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole stream is held in memory before it is returned.
        copy(in, out);
        return out.toByteArray();
    }

    public static String readString(InputStream in, String charset) throws IOException {
        // A null stream gives an empty string; an unknown charset name makes new String throw
        // UnsupportedEncodingException, which is an IOException.
        if (in == null) {
            return "";
        }
        return new String(readBytes(in), charset);
    }

    public static String readToString(InputStream in, String charset) throws IOException {
        return readString(in, charset);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, while a later getString in the same process
        // already sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
