/*
 * Keeps one shared OkHttpClient, set up with a custom socket factory and trust manager, short
 * timeouts and a small connection pool, and sends synchronous GET and POST calls through it.
 * getInstance has to run first because it builds the client, while get and both post methods read
 * the static client directly. The JSON post wraps its string in a single multipart form part and
 * hands it to the general post, which copies the header map onto the request.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.secure.android.common.ssl.i;
import com.huawei.secure.android.common.ssl.k;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * AuthUtil
 */
public class AuthUtil {
    private static final long DEFAULT_CONNECTION_TIME_OUT = 500;

    private static final long DEFAULT_TIME_OUT = 2000;

    private static final long DEFAULT_WRITE_TIME_OUT = 2000;

    /**
     * At most five idle connections are kept, each for up to five seconds.
     */
    private static final int MAX_CONNECTIONPOOL_NUM = 5;

    private static final int ALIVE_TIME = 5; // units SECONDS

    private static final String TAG = "AuthUtil";

    /**
     * Static, so a rebuild through getInstance changes the client for every holder of an AuthUtil.
     * It stays null when the constructor fails.
     */
    private static OkHttpClient sOkHttpClient;

    private static volatile AuthUtil instance = null;

    /**
     * Each of the listed exceptions is logged and swallowed, which leaves sOkHttpClient null so
     * that the next getInstance call tries again.
     */
    private AuthUtil(Context context) {
        try {
            // secure socket factory and trust manager from the secure SSL library
            SSLSocketFactory sslSocketFactory = i.f(context);
            X509TrustManager trustManager = new k(context);

            // Connecting times out after 500 ms and reads and writes after 2000 ms each. OkHttp
            // retries calls that fail while connecting, and the same listener instance sees the
            // events of every call.
            sOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(i.i)
                .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS))
                .eventListener(new NetworkMeterEventListener())
                .build();
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException!");
        } catch (NoSuchAlgorithmException e) {
            HiAILog.e(TAG, "NoSuchAlgorithmException!");
        } catch (CertificateException e) {
            HiAILog.e(TAG, "CertificateException!");
        } catch (KeyStoreException e) {
            HiAILog.e(TAG, "KeyStoreException!");
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "IllegalAccessException!");
        } catch (KeyManagementException e) {
            HiAILog.e(TAG, "KeyManagementException!");
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance, and builds it again while
     * the client is null. The context is used only when an instance is built and ignored otherwise.
     */
    public static AuthUtil getInstance(Context context) {
        if (instance == null || sOkHttpClient == null) {
            synchronized (AuthUtil.class) {
                if (instance == null || sOkHttpClient == null) {
                    // A rebuild replaces the shared instance and the static client together.
                    instance = new AuthUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the response arrives or a timeout fires. The caller owns the
     * returned Response and has to close it.
     */
    public Response get(String url) throws IOException {
        HiAILog.d(TAG, "pre connect before access");
        Request request = new Request.Builder()
            .url(url).get().build();
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * Post json req parts
     * jsonFile
     *
     * @param header header
     * @return OkHttp request response
     */
    public Response post(String url, String jsonFile, Map<String, String> header, String message) throws IOException {
        // The charset in this media type makes OkHttp encode the string as UTF-8.
        RequestBody fileBody = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), jsonFile);
        HiAILog.d(TAG, message);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(
            MultipartBody.FORM);
        // The single part carries Content-Disposition: form-data; name="json". The body uses the
        // fixed boundary hivoice-boundary, the same one named in the content type that the header
        // classes put in their maps.
        bodyBuilder.addPart(Headers.of(HttpConfig.CONTENT_DISPOSITION,
            HttpConfig.MULTIPART_HEADER + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE), fileBody);
        return post(url, bodyBuilder.build(), header);
    }

    /**
     * Post form-data req parts
     *
     * @param header  header
     * @return OkHttp request response
     */
    public Response post(String url, RequestBody requestBody, Map<String, String> header) throws IOException {
        HiAILog.i(TAG, "post body");
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // Each entry is added with addHeader. An entry that OkHttp rejects as an invalid name or
        // value is logged and skipped, and the remaining headers are still sent.
        for (Map.Entry<String, String> entry : header.entrySet()) {
            try {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            } catch (IllegalArgumentException exception) {
                HiAILog.e(TAG, "post IllegalArgumentException occurs");
            }
        }
        Request request = requestBuilder.post(requestBody).build();
        // Runs synchronously on the caller's thread, and the response is returned unread whatever
        // its status code.
        Response response = sOkHttpClient.newCall(request).execute();
        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }
}
