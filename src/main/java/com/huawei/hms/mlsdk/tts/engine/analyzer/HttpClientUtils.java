/*
 * Sends the engine's JSON POST requests over OkHttp, trying a primary base URL and then a backup
 * base URL in that order. The single instance comes from InstanceHolder, and its constructor
 * resolves both base URLs once. sendRequest joins each base URL with a path, normalizes it, and
 * builds a POST whose headers come from buildHeaders. It stops at the first HTTP 200. Failures
 * become a numeric code on RequestResult (3 no network, 4 socket timeout, 1 other I/O error, 2
 * call already executed), which callers turn into listener errors; createHttpClient and cancelAll2
 * give callers a client they can cancel.
 */
package com.huawei.hms.mlsdk.tts.engine.analyzer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.ml.grs.CountryCodeHelper;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.tts.util.HmsPackageChecker;
import com.huawei.hms.mlsdk.tts.util.TtsLog;
import com.huawei.secure.mlkit.net.common.ssl.g;
import com.huawei.secure.mlkit.net.common.ssl.h;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpClientUtils {

    /**
     * Base URLs in the order sendRequest tries them: the "ROOT" lookup first, then "ROOTBACK".
     */
    public List<String> urls = new ArrayList<>();

    /**
     * Runs once, through InstanceHolder, so MLApplication must already have an app context when
     * getInstance is first called.
     */
    private HttpClientUtils() {
        GrsUtils.initGrsClient(MLApplication.getInstance().getAppContext());
        urls.add(GrsUtils.getUrl("ROOT"));
        urls.add(GrsUtils.getUrl("ROOTBACK"));
        TtsLog.info("HttpUtils", "Request url from GRS:[" + urls.size() + "]" + urls);
    }

    /**
     * Builds a new client on each call. If the socket factory setup throws one of the caught
     * exceptions, the error is only logged and the builder keeps OkHttp's default TLS settings.
     * Connect, call and read timeouts are 3600 seconds, and the pool keeps at most 5 idle
     * connections alive for 1 second.
     */
    public static OkHttpClient createHttpClient() {
        Context context = MLApplication.getInstance().getAppContext();
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        try {
            okHttpBuilder.sslSocketFactory(g.d(context), new h(context));
        } catch (IOException e) {
            TtsLog.error("HttpUtils", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            TtsLog.error("HttpUtils", e.getMessage());
        } catch (CertificateException e) {
            TtsLog.error("HttpUtils", e.getMessage());
        } catch (KeyStoreException e) {
            TtsLog.error("HttpUtils", e.getMessage());
        } catch (IllegalAccessException e) {
            TtsLog.error("HttpUtils", e.getMessage());
        } catch (KeyManagementException e) {
            TtsLog.error("HttpUtils", e.getMessage());
        }
        okHttpBuilder.hostnameVerifier(g.g).connectTimeout(3600, TimeUnit.SECONDS).callTimeout(3600, TimeUnit.SECONDS)
                .readTimeout(3600, TimeUnit.SECONDS).connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
        return okHttpBuilder.build();
    }

    /**
     * Returns the builder rather than the request, so the caller still calls build(). Headers are
     * rebuilt for every request, so each attempt gets a new X-Request-ID.
     */
    private static Request.Builder buildPostRequest(String url, String body) {
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(url);

        Headers.Builder header = new Headers.Builder();
        for (Map.Entry<String, String> entry : buildHeaders().entrySet()) {
            header.add(entry.getKey(), entry.getValue());
        }
        mBuilder.headers(header.build());
        TtsLog.debug("HttpUtils", "Request is " + body);

        mBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                body));
        return mBuilder;
    }

    /**
     * Uses the same header set as POST requests, Content-Type included, even though a GET carries
     * no body.
     */
    public static Request buildGetRequest(String url) {
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(url);
        TtsLog.info("HttpUtils", "requestSpeaker domian: " + url);
        Headers.Builder header = new Headers.Builder();
        for (Map.Entry<String, String> entry : buildHeaders().entrySet()) {
            header.add(entry.getKey(), entry.getValue());
        }
        mBuilder.headers(header.build());
        mBuilder.get();
        return mBuilder.build();
    }

    /**
     * Ignores null. Otherwise it cancels every queued and running call on that client's
     * dispatcher, and a blocked execute() or body read on it then fails with an IOException.
     */
    public static void cancelAll2(OkHttpClient mOkHttpClient) {
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
        }
    }

    public static String normalizeUrl(String urlStr) {
        urlStr = urlStr.trim().toLowerCase(Locale.ENGLISH);
        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
            urlStr = "https://" + urlStr;
        }
        int schemeEndIndex = urlStr.indexOf("//");
        // collapse repeated slashes in the part after the scheme
        String pathStr = urlStr.substring(schemeEndIndex + 2).replaceAll("/+", "/");
        return urlStr.substring(0, schemeEndIndex) + "//" + pathStr;
    }

    /**
     * Uses the setting held by MLApplication, or reads one from resources when none is set. The
     * country code is prepared again on every call, and "isHmsCore" is added only when the package
     * check passes.
     */
    private static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        Context context = MLApplication.getInstance().getAppContext();
        MLApplicationSetting setting;
        if (MLApplication.getInstance().getAppSetting() != null) {
            setting = MLApplication.getInstance().getAppSetting();
        } else {
            setting = MLApplicationSetting.fromResource(context);
        }
        UUID uuid = UUID.randomUUID();
        if (HmsPackageChecker.isHmsInstalled()) {
            TtsLog.info("HttpUtils", "Request from HMS Core!");
            headers.put("isHmsCore", "1");
        }
        headers.put("Content-Type", "application/json");
        headers.put("X-Request-ID", String.valueOf(uuid));
        headers.put("X-User-Agent", "X-User-Agent");
        headers.put("appId", setting.getAppId());
        headers.put("HMS-APPLICATION-ID", setting.getAppId());
        headers.put("X-Package-Name", setting.getPackageName());
        String countryCode = CountryCodeHelper.getInstance().prepare(context, false).getCountryCode();
        headers.put("X-Country-Code", countryCode);
        headers.put("supplierId", "supplierId");
        headers.put("accept", "application/json");
        headers.put("certFingerprint", setting.getCertFingerprint());
        headers.put("Authorization", "Bearer " + MLApplication.getInstance().getApiKey());
        headers.put("X-Mlkit-Version", "2.0.2.300");
        return headers;
    }

    /**
     * Tries each base URL in turn and breaks only on code 200. The response field is whatever the
     * last completed execute() returned, so after a non-200 reply followed by an exception on the
     * backup URL it is non-null while code is set. Callers check response before code.
     */
    public final RequestResult sendRequest(OkHttpClient client, String urlPath, String requestJson) {
        RequestResult requestResult = new RequestResult();
        Response response = null;
        boolean success = false;
        for (String url : urls) {
            url = url + urlPath;
            url = normalizeUrl(url);
            TtsLog.info("HttpUtils", "Target domian: " + url);
            Request request = HttpClientUtils.buildPostRequest(url, requestJson).build();
            try {
                response = client.newCall(request).execute();
                if (response != null) {
                    int code = response.code();
                    TtsLog.info("HttpUtils", "Response code: " + code);
                    // Only 200 stops the loop; any other status, including other 2xx codes, moves
                    // on to the backup URL.
                    success = code == 200;
                }
                if (success) {
                    break;
                }
            } catch (IOException e) {
                TtsLog.error("HttpUtils", "Got response failed:" + e.getClass().getSimpleName() + ";reasons:"
                        + e.getMessage() + ";cause:" + e.getCause());
                // Classifies the IOException: no usable active network gives 3, a
                // SocketTimeoutException cause gives 4, and anything else gives 1 with the
                // exception's class name.
                Context context = MLApplication.getInstance().getAppContext();
                boolean isNetworkAvailable = false;
                if (context != null) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                        isNetworkAvailable = true;
                    }
                }
                if (!isNetworkAvailable) {
                    requestResult.code = 3;
                } else if (e.getCause() != null && e.getCause() instanceof SocketTimeoutException) {
                    requestResult.code = 4;
                } else {
                    requestResult.code = 1;
                    requestResult.message = "Got response failed:" + e.getClass().getSimpleName();
                }
            } catch (IllegalStateException illegalException) {
                // execute() throws IllegalStateException when the same Call is executed twice.
                TtsLog.error("HttpUtils",
                        "The call has already been executed:" + illegalException.getMessage());
                requestResult.code = 2;
                requestResult.message = "The call has already been executed!";
            }
        }
        requestResult.response = response;
        return requestResult;
    }

    /**
     * Holder idiom: the JVM initializes this class, and so runs the constructor, only once, on the
     * first getInstance call.
     */
    public static final class InstanceHolder {
        private static final HttpClientUtils instance = new HttpClientUtils();

        public static HttpClientUtils getInstance() {
            return instance;
        }
    }
}
