/*
 * Static helpers for passing data between processes. They retry a Callable with short pauses and
 * gzip plus Base64 encode long strings behind a "[GZIP]" marker, with a matching decoder. They
 * also swap "ArrayBuffer[n]" placeholders in a JSON object for byte arrays, measure a Parcelable's
 * marshalled size, and close streams while ignoring failures. decompressString only acts on
 * strings carrying the prefix that compressString adds, so other strings pass through both
 * unchanged. Both methods release their streams through closeQuietly.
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
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HbsV8Util {

    private static final String TAG = "HbsV8Util";

    private static final long RETRY_DELAY_MS = 100L;
    private static final int MAX_RETRIES = 3;
    /**
     * Strings shorter than this many chars are returned unchanged by compressString.
     */
    private static final int GZIP_THRESHOLD = 100000;
    /**
     * Written before the Base64 text so decompressString can tell compressed strings from plain
     * ones.
     */
    private static final String GZIP_PREFIX = "[GZIP]";
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * A placeholder such as "ArrayBuffer[2]" in mergeExtraData refers to extraParams[2].
     */
    private static String ARRAY_BUFFER_PREFIX = "ArrayBuffer[";
    private static String ARRAY_BUFFER_SUFFIX = "]";

    /**
     * Runs a request with retry.
     *
     * @param callable The callable request to be run.
     * @param ifFailed The value to return if the maximum number of retries is exceeded.
     * @param <T>      The return type of the callable request.
     * @return The result of executing the callable request or the fail value if retries are exhausted.
     */
    public static <T> T submitWithRetry(Callable<T> callable, T ifFailed) {
        return submitWithRetry(callable, ifFailed, MAX_RETRIES);
    }

    /**
     * Each failure sleeps and recurses with one fewer retry, so a count of 3 allows at most three
     * calls. After the third failure the next entry sees 0 and returns ifFailed without calling.
     */
    private static <T> T submitWithRetry(Callable<T> callable, T ifFailed, int maxRetries) {
        if (maxRetries == 0) {
            return ifFailed;
        }
        try {
            return callable.call();
        } catch (Throwable e) {
            WXLogUtils.e(TAG, "submitIpcRequestSafely, Throwable error:" + e.getMessage());
            // retry
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException error) {
                WXLogUtils.e(TAG, "submitIpcRequestSafely, InterruptedException:" + error.getMessage());
                // Restores the interrupt flag that sleep cleared; later sleeps in the remaining
                // retries then throw at once, so those retries run without delay.
                Thread.currentThread().interrupt();
            }
            return submitWithRetry(callable, ifFailed, maxRetries - 1);
        }
    }

    public static String compressString(String script) {
        // Null, empty or short input is returned as-is, so null comes back only for null input or
        // an outer IOException.
        if (TextUtils.isEmpty(script) || script.length() < GZIP_THRESHOLD) {
            return script;
        }

        String compressedString = null;
        ByteArrayOutputStream buffer = null;

        try {
            final byte[] bytes = script.getBytes(Charset.forName(CHARSET_NAME));
            buffer = new ByteArrayOutputStream(bytes.length);
            // Output layout is the ASCII prefix followed by unwrapped Base64 of the gzip bytes, so
            // decoding the whole buffer as UTF-8 yields "[GZIP]" plus Base64 text.
            buffer.write(GZIP_PREFIX.getBytes(Charset.forName(CHARSET_NAME)));
            // try to apply gzip
            GZIPOutputStream gzipOutputStream = null;
            Base64OutputStream base64OutputStream = null;

            try {
                base64OutputStream = new Base64OutputStream(buffer, Base64.NO_WRAP);
                gzipOutputStream = new GZIPOutputStream(base64OutputStream, bytes.length);
                gzipOutputStream.write(bytes);
                gzipOutputStream.finish();
                base64OutputStream.flush();
            } catch (IOException e) {
                WXLogUtils.e(TAG, "compressString error in GZIP:" + e.getMessage());
            } finally {
                // Runs before buffer.toString, so whatever the gzip and Base64 streams emit on
                // close is already in the buffer when it is read.
                closeQuietly(gzipOutputStream, base64OutputStream);
            }

            compressedString = buffer.toString(CHARSET_NAME);
        } catch (IOException e) {
            WXLogUtils.e(TAG, "compressString error:" + e.getMessage());
        } finally {
            closeQuietly(buffer);
        }

        return compressedString;
    }

    public static String decompressString(String script) {
        if (TextUtils.isEmpty(script) || !script.startsWith(GZIP_PREFIX)) {
            return script;
        }

        String decompressedString = null;

        // Drops the prefix and decodes the remaining Base64 text through the stream chain built
        // below.
        final byte[] rawBytes = script.substring(GZIP_PREFIX.length(), script.length()).getBytes(Charset.forName(CHARSET_NAME));
        ByteArrayInputStream buffer = null;
        Base64InputStream base64InputStream = null;
        GZIPInputStream gzipInputStream = null;

        try {
            buffer = new ByteArrayInputStream(rawBytes);
            base64InputStream = new Base64InputStream(buffer, Base64.NO_WRAP);
            gzipInputStream = new GZIPInputStream(base64InputStream, rawBytes.length);
            // The read buffer is sized to the encoded length, for example 40,000 chars for 40,000
            // Base64 bytes. The loop keeps appending until read returns -1.
            final int MAX_INITIAL_SIZE = rawBytes.length;

            InputStreamReader inputStreamReader = null;
            StringWriter stringWriter = null;
            try {
                inputStreamReader = new InputStreamReader(gzipInputStream, Charset.forName(CHARSET_NAME));
                stringWriter = new StringWriter();
                char[] buffer4K = new char[MAX_INITIAL_SIZE];
                int charsRead;
                while ((charsRead = inputStreamReader.read(buffer4K)) > 0) {
                    stringWriter.write(buffer4K, 0, charsRead);
                }
                stringWriter.flush();
                decompressedString = stringWriter.toString();
            } catch (IOException e) {
                WXLogUtils.e(TAG, "decompressString error in GZIP:" + e.getMessage());
            } finally {
                closeQuietly(stringWriter, inputStreamReader);
            }
        } catch (IOException e) {
            WXLogUtils.e(TAG, "decompressString error:" + e.getMessage());
        } finally {
            // Closes the chain from the outermost stream inward.
            closeQuietly(gzipInputStream, base64InputStream, buffer);
        }

        return decompressedString;
    }

    /**
     * Only the first element of fastParams is examined. Values that are not Strings are treated as
     * "" and never match the prefix.
     */
    public static void mergeExtraData(JSONArray fastParams, Object[] extraParams) {
        if (extraParams == null || fastParams.size() <= 0) {
            return;
        }

        JSONObject paramsJson = fastParams.getJSONObject(0);
        Set<String> keySet = paramsJson.keySet();

        for (String key: keySet) {
            Object value = paramsJson.get(key);
            String strValue = value instanceof String ? (String)value : "";
            if(strValue.startsWith(ARRAY_BUFFER_PREFIX)){
                // The index text lies between the prefix and the first "]". For "ArrayBuffer[1]"
                // it is "1", so the key's value becomes extraParams[1].
                String indexStr = strValue.substring(ARRAY_BUFFER_PREFIX.length(), strValue.indexOf(ARRAY_BUFFER_SUFFIX));
                WXLogUtils.w(TAG,"mergeExtraData find index:" + indexStr);
                int index = -1;
                try{
                    index = Integer.parseInt(indexStr);
                }catch(NumberFormatException e){
                    WXLogUtils.e(TAG,"callNativeModule failed to parse index value");
                }
                // Unparsable text leaves index at -1, and an out-of-range index is skipped; both
                // leave the placeholder string in place.
                if (index >= 0 && index < extraParams.length) {
                    // The cast requires the element to be a byte[]; otherwise a ClassCastException
                    // propagates to the caller.
                    paramsJson.put(key, (byte[]) extraParams[index]);
                }
            }
        }
    }

    /**
     * Writes the object into a pooled Parcel and marshals it to count the bytes. The Parcel is
     * recycled before the length is returned.
     */
    public static int parcelSize(Parcelable parcelable) {
        Parcel dest = Parcel.obtain();
        parcelable.writeToParcel(dest, 0);
        byte[] marshall = dest.marshall();
        dest.recycle();
        return  marshall.length;
    }

    /**
     * A null array and null elements are skipped. A Throwable from one close is logged and the
     * remaining closeables are still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable closeable: closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    WXLogUtils.e("fail to close given stream");
                }
            }
        }
    }
}
