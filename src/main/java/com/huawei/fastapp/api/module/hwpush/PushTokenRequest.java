/*
 * Talks to the push token server over HTTP: applyTokens and cancelTokens each build a JSON body
 * with the agent version and phone type, post it through postJson to a URL from buildServerUrl,
 * and parse the reply. The host of that URL is taken from ServerUrls and gets the stored
 * "belong_id" spliced into it. Any network or parse failure produces an empty list or false
 * instead of an exception.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.hwpush.token.PushTokenInfo;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.fastapp.sdk.ssl.SslSettings;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 请求token
 */
public class PushTokenRequest {
    private static final String TAG = "PushRequest";

    /**
     * Both endpoint paths are appended to the host URL built per request.
     */
    private static final String BASE_PATH = "/PushTokenServer/v1/pushtoken/";

    private static final String FAST_APPLY_PATH = BASE_PATH + "fastApply";

    private static final String FAST_CANCEL_PATH = BASE_PATH + "fastCancel";

    /**
     * Null package names are skipped; when the runtime has no Application, no request is made and
     * an empty list is returned.
     */
    public static List<PushTokenInfo> applyTokens(String pushToken, String... pkgs) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", pushToken);
        // The sender package sent to the server is fixed and does not depend on the running host.
        jsonObject.put("mPkgName", "com.huawei.fastapp.dev");

        JSONArray jsonArray = new JSONArray();
        for (String pkg : pkgs) {
            if (pkg != null) {
                jsonArray.add(pkg);
            }
        }
        jsonObject.put("pkgNames", jsonArray);
        jsonObject.put("agentVersion", String.valueOf(20602301));
        jsonObject.put("phoneType", getPhoneType());

        Application app = QuickAppManager.INSTANCE.getApplication();
        if (app == null) {
            return Collections.emptyList();
        } else {
            String urlStr = buildServerUrl(app) + FAST_APPLY_PATH;
            // postJson returns null on any failure, and parseTokens then produces an empty list.
            String result = postJson(urlStr, jsonObject.toJSONString());

            return parseTokens(result);
        }
    }

    /**
     * True only if the reply parses and every non-null entry in "rets" has ret 0, so
     * [{"ret":0},{"ret":1}] gives false; getIntValue reads a missing ret as 0, an empty array
     * gives true, and a null or malformed reply gives false.
     */
    private static boolean isAllSucceeded(String resultStr) {
        boolean isAllSucceeded = false;
        try {
            JSONObject jsonObjectRet = JSON.parseObject(resultStr);
            JSONArray jsonArray = jsonObjectRet.getJSONArray("rets");
            int size = jsonArray.size();
            boolean success = true;
            for (int i = 0; i < size; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item != null) {
                    int code = item.getIntValue("ret");
                    success = success && (code == 0);
                }
            }
            isAllSucceeded = success;
        } catch (Exception ex) {
            FastAppLog.error(TAG, "parse resultStr exception");
        }

        return isAllSucceeded;
    }

    /**
     * Each entry of "rets" becomes a record stamped with the current time; if parsing throws
     * partway, the entries added so far are returned, so a null or malformed reply yields an empty
     * list.
     */
    private static List<PushTokenInfo> parseTokens(String resultStr) {
        List<PushTokenInfo> tokenInfos = new ArrayList<>();
        try {
            JSONObject jsonObjectRet = JSON.parseObject(resultStr);
            JSONArray jsonArray = jsonObjectRet.getJSONArray("rets");
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String token = jsonObject.getString("token");
                String pkg = jsonObject.getString("pkgName");
                tokenInfos.add(new PushTokenInfo(pkg, token, System.currentTimeMillis()));
            }
        } catch (Exception ex) {
            FastAppLog.error(TAG, "parse rpk token result exception");
        }

        return tokenInfos;
    }

    /**
     * Each non-null record is sent as a pkgName/token pair; the result is false without an
     * Application, and otherwise reflects isAllSucceeded on the reply.
     */
    public static boolean cancelTokens(PushTokenInfo... tokens) {
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        for (PushTokenInfo token : tokens) {
            if (token != null) {
                JSONObject tokenJson = new JSONObject();
                tokenJson.put("pkgName", token.getPackageName());
                tokenJson.put("token", token.getPushToken());
                jsonArray.add(tokenJson);
            }
        }
        jsonObject.put("tokens", jsonArray);
        jsonObject.put("agentVersion", String.valueOf(20602301));
        jsonObject.put("phoneType", getPhoneType());

        Application app = QuickAppManager.INSTANCE.getApplication();
        if (app == null) {
            return false;
        } else {
            String urlStr = buildServerUrl(app) + FAST_CANCEL_PATH;
            String result = postJson(urlStr, jsonObject.toJSONString());

            return isAllSucceeded(result);
        }
    }

    /**
     * Returns the response body only for HTTP 200; a non-HTTP connection, any other status or any
     * exception yields null.
     */
    private static String postJson(String urlStr, String jsonStr) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        InputStreamReader reader = null;

        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection) {
                urlConnection = HttpURLConnection.class.cast(connection);
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsUrlConn = (HttpsURLConnection) urlConnection;
                    // HTTPS connections get the SslSettings setup before the request is
                    // configured.
                    SslSettings.setupHttpsSsl(httpsUrlConn);
                }
            } else {
                FastAppLog.error(TAG, "connection can not cast to HttpURLConnection");
                return null;
            }

            byte[] content = jsonStr.getBytes(Charset.forName("UTF-8"));
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // The body length is fixed up front from the UTF-8 bytes, so the request streams
            // without buffering and must write exactly that many bytes.
            urlConnection.setFixedLengthStreamingMode(content.length);

            outputStream = urlConnection.getOutputStream();
            outputStream.write(content);
            outputStream.flush();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder resultBuilder = new StringBuilder();
                char[] resultBuf = new char[512];

                inputStream = urlConnection.getInputStream();
                reader = new InputStreamReader(inputStream, "UTF-8");
                int offset = 0;
                // Reads in 512-char chunks and appends only the count read each time.
                while ((offset = reader.read(resultBuf)) != -1) {
                    resultBuilder.append(resultBuf, 0, offset);
                }

                // Streams closed here are set to null, so the finally block only gets streams left
                // open by an early exit or an exception.
                closeQuietly(outputStream);
                outputStream = null;
                closeQuietly(inputStream);
                inputStream = null;
                closeQuietly(reader);
                reader = null;

                return resultBuilder.toString();
            }
        } catch (Exception ex) {
            // do nothing
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(reader);
        }

        return null;
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                FastAppLog.error("close error");
            }
        }
    }

    /**
     * Initializes GRS and then inserts the stored belong_id before the first dot of the push URL,
     * so "a.b.c" with belong_id "x1" becomes "ax1.b.c"; a null belong_id leaves the URL unchanged.
     */
    private static String buildServerUrl(Context context) {
        ServerUrls.initGrs(context);

        String url = ServerUrls.getPushUrl();
        String belongId = PushManager.INSTANCE.getToken("belong_id");
        FastAppLog.debug(TAG, "belongId is " + belongId);
        if (belongId != null) {
            url = url.replaceFirst("\\.", belongId + ".");
        } else {
            FastAppLog.error(TAG, "belongId is null.");
        }
        return url;
    }

    /**
     * 获取设备类型
     *
     * @return 类型
     */
    private static int getPhoneType() {
        // An empty or non-numeric value of this system property is sent as -1.
        String phoneType = SystemProperties.get("ro.logsystem.usertype", "");
        if (TextUtils.isEmpty(phoneType)) {
            return -1;
        }
        try {
            return Integer.parseInt(phoneType);
        } catch (NumberFormatException e) {
            FastAppLog.error(TAG, "format error, phoneType is error.");
            return -1;
        }
    }
}
