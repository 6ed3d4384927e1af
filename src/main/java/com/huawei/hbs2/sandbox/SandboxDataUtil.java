/*
 * Prepares data to cross a process boundary. Large strings are gzipped and Base64-encoded behind a
 * text marker, and decoded again on the other side. Objects are measured by their marshalled
 * parcel size against a fixed limit. Byte arrays sent alongside JSON arguments are put back where
 * their index placeholders were. compressString and decompressString undo each other and return
 * input they do not apply to unchanged, closeQuietly releases the streams they open, and
 * callSafely runs a call with bounded retries and a fallback value.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SandboxDataUtil {
    private static final String LOG_TAG = "HbsV8Util";
    /**
     * Pause between failed attempts in callWithRetry.
     */
    private static final long RETRY_DELAY_MS = 100L;
    /**
     * Total number of attempts, so a call runs at most three times.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Counted in UTF-16 chars of the input, not bytes; a 99,999-char string is returned as is.
     */
    private static final int COMPRESS_THRESHOLD = 100000;
    private static final String GZIP_PREFIX = "[GZIP]";
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Marker text inside a JSON string value; mergeExtraData reads the digits between it and the
     * first ARRAY_BUFFER_SUFFIX.
     */
    private static String ARRAY_BUFFER_PREFIX = "ArrayBuffer[";
    private static String ARRAY_BUFFER_SUFFIX = "]";

    // Large strings become GZIP_PREFIX followed by the Base64 text of their gzipped UTF-8 bytes.
    public static String compressString(final String data) {
        if (!TextUtils.isEmpty(data) && data.length() >= COMPRESS_THRESHOLD) {
            byte[] bytes = data.getBytes(Charset.forName(CHARSET_NAME));
            String result = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
                // The marker is written raw, before the Base64 stream wraps the buffer, so it
                // stays readable and decompressString can detect it with startsWith.
                byteArrayOutputStream.write(GZIP_PREFIX.getBytes(Charset.forName(CHARSET_NAME)));
                Base64OutputStream base64OutputStream = null;
                GZIPOutputStream gzipOutputStream = null;
                try {
                    base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP);
                    // Data flows through gzip, then Base64, then the buffer; finish writes the
                    // gzip trailer before the flush.
                    gzipOutputStream = new GZIPOutputStream(base64OutputStream, bytes.length);
                    gzipOutputStream.write(bytes);
                    gzipOutputStream.finish();
                    base64OutputStream.flush();
                } catch (IOException ex) {
                    WXLogUtils.e(LOG_TAG, "compressString error in GZIP:" + ex.getMessage());
                } finally {
                    // Closing the Base64 stream writes its final block before the buffer is read.
                    closeQuietly(gzipOutputStream, base64OutputStream);
                }
                // Runs after the inner close so the buffer holds the complete encoded text; an
                // error here leaves result null.
                result = byteArrayOutputStream.toString(CHARSET_NAME);
            } catch (IOException ex) {
                WXLogUtils.e(LOG_TAG, "compressString error:" + ex.getMessage());
            } finally {
                closeQuietly(byteArrayOutputStream);
            }
            return result;
        }
        return data;
    }

    public static String decompressString(final String data) {
        if (!TextUtils.isEmpty(data) && data.startsWith(GZIP_PREFIX)) {
            // Strips the marker so only Base64 text reaches the decoder.
            String afterGzipPrefix = data.substring(GZIP_PREFIX.length(), data.length());
            byte[] bytes = afterGzipPrefix.getBytes(Charset.forName(CHARSET_NAME));
            String result = null;
            GZIPInputStream gzipInputStream = null;
            ByteArrayInputStream byteArrayInputStream = null;
            Base64InputStream base64InputStream = null;
            try {
                byteArrayInputStream = new ByteArrayInputStream(bytes);
                base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.NO_WRAP);
                // Reading reverses the compress chain: Base64 decode, then gunzip, then UTF-8
                // decode in the reader.
                gzipInputStream = new GZIPInputStream(base64InputStream, bytes.length);
                InputStreamReader inputStreamReader = null;
                StringWriter stringWriter = null;
                try {
                    inputStreamReader = new InputStreamReader(gzipInputStream, Charset.forName(CHARSET_NAME));
                    stringWriter = new StringWriter();
                    char[] buffer = new char[bytes.length];
                    int bytesRead;
                    // read returns -1 at end of stream, which ends the loop; the buffer size only
                    // sets how many chars each pass copies.
                    while ((bytesRead = inputStreamReader.read(buffer)) > 0) {
                        stringWriter.write(buffer, 0, bytesRead);
                    }
                    stringWriter.flush();
                    result = stringWriter.toString();
                } catch (IOException ex) {
                    WXLogUtils.e(LOG_TAG, "decompressString error in GZIP:" + ex.getMessage());
                } finally {
                    closeQuietly(stringWriter, inputStreamReader);
                }
            } catch (IOException ex) {
                WXLogUtils.e(LOG_TAG, "decompressString error:" + ex.getMessage());
            } finally {
                closeQuietly(gzipInputStream, base64InputStream, byteArrayInputStream);
            }
            // Null when a stream step failed, otherwise the restored text.
            return result;
        }
        return data;
    }

    public static int getParcelableSize(final Parcelable parcelable) {
        // Marshals into a pooled Parcel with flags 0 and then returns the Parcel to the pool; the
        // count is the marshalled byte length, not the in-memory size.
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes.length;
    }

    public static boolean isOverSizeLimit(final int size) {
        // 102,400 bytes, compared with strictly greater, so 102,400 is within the limit and
        // 102,401 is over.
        final int threshold = 1024 * 100;
        return size > threshold;
    }

    public static boolean isOverSizeLimit(final WXJSObject jsObject) {
        int size = getParcelableSize(jsObject);
        return isOverSizeLimit(size);
    }

    public static boolean isOverSizeLimit(final WXJSObject[] jsObjects) {
        int totalSize = 0;
        // Each element is marshalled and measured on its own, and the sizes are added.
        for (WXJSObject jsObj : jsObjects) {
            totalSize += getParcelableSize(jsObj);
        }
        return isOverSizeLimit(totalSize);
    }

    // Replaces "ArrayBuffer[n]" placeholders in the first parameter object with the n-th extra byte array.
    public static void mergeExtraData(final JSONArray params, final Object[] extraData) {
        if (extraData != null) {
            if (params.size() > 0) {
                // Only the first element's top-level keys are scanned; later elements and nested
                // values are left as they are.
                final JSONObject jsonObject = params.getJSONObject(0);
                for (String key : jsonObject.keySet()) {
                    Object value = jsonObject.get(key);
                    // Non-string values become an empty string, so they fail the prefix test and
                    // are skipped.
                    String valueStr = value instanceof String ? (String)value : "";
                    if (valueStr.startsWith(ARRAY_BUFFER_PREFIX)) {
                        String index = valueStr.substring(ARRAY_BUFFER_PREFIX.length(), valueStr.indexOf(ARRAY_BUFFER_SUFFIX));
                        WXLogUtils.w(LOG_TAG, "mergeExtraData find index:" + index);
                        try {
                            final int arrayBufferIndex = Integer.parseInt(index);
                            // An out-of-range index leaves the placeholder string in place:
                            // "ArrayBuffer[2]" becomes extraData[2] when extraData has three
                            // entries, but stays as text when it has two.
                            if (arrayBufferIndex >= 0 && arrayBufferIndex < extraData.length) {
                                byte[] arrayBuffer = (byte[])extraData[arrayBufferIndex];
                                // Overwrites the value of a key that is already present, so the
                                // key set being iterated keeps the same keys.
                                jsonObject.put(key, arrayBuffer);
                            }
                        } catch (NumberFormatException ex) {
                            // A non-numeric index such as "ArrayBuffer[x]" is logged and the value
                            // stays a string.
                            WXLogUtils.e(LOG_TAG, "callNativeModule failed to parse index value");
                        }
                    }
                }
            }
        }
    }

    public static void closeQuietly(final Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (final Throwable t) {
                        WXLogUtils.e("fail to close given stream");
                    }
                }
            }
        }
    }

    public static <T> T callSafely(Callable<T> callable, T defaultValue) {
        // Returns the result of the first call that does not throw, or defaultValue after
        // MAX_RETRIES failures.
        return callWithRetry(callable, defaultValue, MAX_RETRIES);
    }

    private static <T> T callWithRetry(Callable<T> callable, T defaultValue, int remRet) {
        // Base case once every attempt has been used.
        if (remRet == 0) {
            return defaultValue;
        }
        try {
            return callable.call();
        } catch (Throwable error) {
            WXLogUtils.e(LOG_TAG, "submitIpcRequestSafely, Throwable error:" + error.getMessage());
            try {
                // Also sleeps after the last failed attempt, so three failures add about 300 ms
                // before defaultValue comes back.
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException ex) {
                WXLogUtils.e(LOG_TAG, "submitIpcRequestSafely, InterruptedException:" + ex.getMessage());
                // Restores the interrupt flag for the caller; later sleeps then throw at once, so
                // the remaining retries run with no delay.
                Thread.currentThread().interrupt();
            }
            return callWithRetry(callable, defaultValue, remRet - 1);
        }
    }
}
