package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.framework.CdnHttpClientProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RpkTypeDetector {
    private static final String TAG = "RpkTypeDetectTask";

    private static final String FILE_PREFIX = "file://";
    /**
     * Bit mask 0x80|0x20|0x10|0x08|0x04|0x02, that is 0xBE; a first byte counts as STREAM only
     * when all six bits are set. Example: 0xBE or 0xFF gives STREAM, while 0x3E lacks bit 7 and
     * gives NORMAL.
     */
    private static final int STREAM_MARKER = (0x1 << 7 | 0x1 << 5 | 0x1 << 4 | 0x1 << 3 | 0x1 << 2 | 0x1 << 1);
    private static final int SAMPLE_SIZE = 1;
    private static final int MAX_IDLE_CONNECTIONS = 5;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final OkHttpClient CLIENT = createClient();

    private static OkHttpClient createClient() {
        Interceptor directInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // The host is read on every request, so each call uses whatever host
                // RpkDownloadManager holds at that moment; scheme, path and query of the original
                // URL are kept.
                String hostTmp = RpkDownloadManager.getInstance().getDirectHost();
                HttpUrl newUrl = originalRequest.url().newBuilder().host(hostTmp).build();
                Request newRequest = originalRequest.newBuilder()
                        .url(newUrl).build();

                Request realRequest = newRequest.newBuilder().build();
                return chain.proceed(realRequest);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectionPool(
                        new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS));
        builder.interceptors().add(directInterceptor);
        return builder.build();
    }

    public static String toFilePath(String input) {
        return (!TextUtils.isEmpty(input) && input.startsWith(FILE_PREFIX))
                ? input.replaceFirst(FILE_PREFIX, "")
                : "";
    }

    public static boolean isRemoteUrl(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String scheme = Uri.parse(uri).getScheme();
        // Any other scheme, such as content or file, is handled as a local file.
        return "https".equals(scheme) || "http".equals(scheme);
    }

    private Request buildRangeRequest(String url, int length) {
        final Headers.Builder headerBuilder = new Headers.Builder();
        // A length of zero or less sends no Range header; for length 1023 the header is
        // "bytes=0-1023".
        if (length > 0) {
            headerBuilder.add("Range", "bytes=0-" + length);
        }

        return new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .build();
    }

    private Response executeRangeRequest(final String uri, int length) {
        Request request = buildRangeRequest(uri, length);

        Response response = null;
        try {
            // An IOException is logged and becomes a null response, which detectType treats as
            // unsuccessful.
            response = CLIENT.newCall(request).execute();
        } catch (IOException ex) {
            FastLogUtils.eF(TAG, "error detect remote rpk type, uri " + uri + " with io exception" + ex.getMessage());
        }
        return response;
    }

    /**
     * detect rpk type
     *
     * @param uri url
     * @param length detect length
     * @param isDirect whether to use the framework http client
     * @param callback result call back
     */
    public void detectType(final String uri, int length, boolean isDirect, final RpkTypeCallback callback) {
        if (callback == null) {
            return;
        }

        StreamType type = StreamType.UNKNOWN;
        int numberRead = 0;
        byte[] bytes = new byte[SAMPLE_SIZE];
        Response response = null;

        if (isRemoteUrl(uri)) {
            try {
                TraceCompat.beginSection("rpk-type-detect-response");
                if (isDirect) {
                    response = downloadRangeResponse(uri, length);
                } else {
                    response = executeRangeRequest(uri, length);
                }
                TraceCompat.endSection();
                // Only a successful response with a body is sampled; a null, failed or bodiless
                // response leaves numberRead at 0 and the type UNKNOWN.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    FastLogUtils.iF(TAG, "detect response successful: " + response.code());
                    InputStream is = response.body().byteStream();
                    // An empty body makes read return -1, which also keeps UNKNOWN; the body is
                    // not closed here, so the callback gets the response with its first byte
                    // already consumed.
                    numberRead = is.read(bytes, 0, SAMPLE_SIZE);
                } else {
                    FastLogUtils.eF(TAG, "detect response return not successful: " + (response != null ? response.code() : "UnknownCode"));
                }
            } catch (IOException ex) {
                numberRead = 0;
                FastLogUtils.eF(TAG, "error detect remote rpk type, uri " + uri + " with io exception" + ex.getMessage());
            }
        } else {
            FileInputStream is = null;
            try {
                String path = toFilePath(uri);
                // Will throw FileNotFoundException if path points to folder.
                is = new FileInputStream(new File(path));
                numberRead = is.read(bytes, 0, SAMPLE_SIZE);
            } catch (IOException ex) {
                HbsLogger.logError("error detect local rpk type, io exception");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        HbsLogger.logError("error detect local rpk type, close io exception");
                    }
                }
            }
        }

        if (numberRead > 0) {
            type = (bytes[0] & STREAM_MARKER) == STREAM_MARKER ? StreamType.STREAM : StreamType.NORMAL;
        }
        // The response is null on the local path and may be null on the remote one; bytes[0] is
        // meaningful only when numberRead was positive.
        callback.onTypeDetected(type, response, bytes);
    }

    public Response downloadRangeResponse(String url,int length) {
        long startTime = System.currentTimeMillis();
        // CLIENT's host-rewriting interceptor and timeouts do not apply on this path.
        OkHttpClient client = CdnHttpClientProvider.getInstance().getHttpClient();
        Request request = buildRangeRequest(url,length);
        Response response;
        try {
            response=client.newCall(request).execute();
            FastLogUtils.iF(TAG,"Download rpk cost:"+(System.currentTimeMillis()-startTime));
        } catch (IOException e) {
            response=null;
            FastLogUtils.e(TAG,"start download failed. exception:"+e.toString());
        }
        return response;
    }
}
