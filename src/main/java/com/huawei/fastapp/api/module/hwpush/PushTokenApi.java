/*
 * Talks to the push token server over HTTP: applyTokens asks for tokens for a set of package
 * names, and cancelTokens hands tokens back. Both build a JSON body with fastjson, take the base
 * URL from getServerUrl, send the body through postJson and read the reply's "rets" array into
 * either a list of AppTokenInfo or one success flag. getServerUrl reads a "belong_id" config value
 * from PushTool.INSTANCE, so the host prefix is only added once that store is set up by
 * PushTool.init. Network, HTTP and parse failures are not thrown; they surface as an empty list,
 * false or null. Each call does blocking network I/O on the calling thread.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppTokenInfo;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.GrsServerUrls;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.quickapp.QuickAppManager;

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
 * 与push服务器交互
 */
public class PushTokenApi {
    private static final String TAG = "PushRequest";

    // token服务路径
    private static final String TOKEN_SERVER_PATH = "/PushTokenServer/v1/pushtoken/";

    // 申请地址
    private static final String FAST_APPLY_PATH = TOKEN_SERVER_PATH + "fastApply";

    // 取消地址
    private static final String FAST_CANCEL_PATH = TOKEN_SERVER_PATH + "fastCancel";

    // 申请tokens
    public static List<AppTokenInfo> applyTokens(String agToken, String... pkgs) {
        // The request carries the caller's agToken, the host package name, the package names, a
        // fixed agentVersion string and the phone type code.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", agToken);
        jsonObject.put("mPkgName", QuickAppManager.getHostPackageName());
        JSONArray pkgArray = new JSONArray();

        // Null entries are skipped, so applyTokens(t, "a", null) sends pkgNames ["a"].
        for (String pkg : pkgs) {
            if (pkg != null) {
                pkgArray.add(pkg);
            }
        }

        jsonObject.put("pkgNames", pkgArray);
        jsonObject.put("agentVersion", String.valueOf(110402300));
        jsonObject.put("phoneType", getPhoneType());
        Application application = AppRuntime.INSTANCE.getApplication();
        // Without an Application the server URL can't be resolved, so no request is sent and an
        // immutable empty list is returned.
        if (application == null) {
            return Collections.emptyList();
        }
        String urlInstall = getServerUrl(application) + FAST_APPLY_PATH;
        // postJson gives null on any failure or non-200 reply; parseApplyResult then catches the
        // parse failure and returns an empty list.
        String resultStr = postJson(urlInstall, jsonObject.toJSONString());
        return parseApplyResult(resultStr);
    }

    // 解析申请结果
    private static List<AppTokenInfo> parseApplyResult(String resultStr) {
        // Each "rets" entry becomes an AppTokenInfo stamped with the current time. Any exception,
        // such as a null body, a missing "rets" or a null entry, is caught and logged, and entries
        // added before it stay in the returned list.
        List<AppTokenInfo> resultList = new ArrayList<>();
        try {
            JSONObject jsonObject = JSON.parseObject(resultStr);
            JSONArray jsonArray = jsonObject.getJSONArray("rets");
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject tempJson = jsonArray.getJSONObject(i);
                String token = tempJson.getString("token");
                String pkgName = tempJson.getString("pkgName");
                resultList.add(new AppTokenInfo(pkgName, token, System.currentTimeMillis()));
            }
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "parse rpk token result exception");
        }
        return resultList;
    }

    // 取消申请 token
    public static boolean cancelTokens(AppTokenInfo... tokens) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (AppTokenInfo appPushMsgInfo : tokens) {
            // Only non-null tokens are sent, each as an object with pkgName and token; the time
            // field is not part of the request.
            if (appPushMsgInfo != null) {
                JSONObject pkg = new JSONObject();
                pkg.put("pkgName", appPushMsgInfo.getPkgName());
                pkg.put("token", appPushMsgInfo.getToken());
                jsonArray.add(pkg);
            }
        }
        jsonObject.put("tokens", jsonArray);
        jsonObject.put("agentVersion", String.valueOf(110402300));
        jsonObject.put("phoneType", getPhoneType());
        Application application = AppRuntime.INSTANCE.getApplication();
        // Returns false before sending anything when there is no Application.
        if (application == null) {
            return false;
        }
        String urlInstall = getServerUrl(application) + FAST_CANCEL_PATH;
        String result = postJson(urlInstall, jsonObject.toJSONString());
        return parseCancelResult(result);
    }

    // 解析取消结果
    private static boolean parseCancelResult(String resultStr) {
        // Success needs every non-null "rets" entry to have ret 0; for example [{ret:0},{ret:1}]
        // gives false. An empty "rets" array gives true. A null or unparsable body, or a missing
        // "rets", ends in the catch and gives false.
        try {
            JSONObject jsonObject = JSON.parseObject(resultStr);
            JSONArray jsonArray = jsonObject.getJSONArray("rets");
            int size = jsonArray.size();
            boolean retBool = true;
            for (int i = 0; i < size; i++) {
                JSONObject tempJson = jsonArray.getJSONObject(i);
                if (tempJson != null) {
                    int ret = tempJson.getIntValue("ret");
                    retBool = retBool && (ret == 0);
                }
            }
            return retBool;
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "parse resultStr exception");
        }
        return false;
    }

    // 获取服务器地址
    private static String getServerUrl(Context context) {
        String serverUrl;
        // The base URL comes from GrsServerUrls after it is initialised with this context.
        GrsServerUrls.initGrsUrl(context);
        serverUrl = GrsServerUrls.getPushServerUrl();
        String belongId = PushTool.INSTANCE.queryToken("belong_id");
        FastLogUtils.d(TAG, "belongId is " + belongId);
        // A stored belong_id is inserted before the first dot of the URL, so "a.b" with belong_id
        // "x" becomes "ax.b". replaceFirst reads the replacement as a pattern replacement, so $
        // and \ in belong_id are treated specially. With no belong_id the URL is used unchanged.
        if (belongId != null) {
            serverUrl = serverUrl.replaceFirst("\\.", belongId + ".");
        } else {
            FastLogUtils.e(TAG, "belongId is null.");
        }
        return serverUrl;
    }

    // 获取终端类型
    private static int getPhoneType() {
        // The build's user type is parsed as an int; an empty or non-numeric value gives -1, so
        // "3" gives 3 and "abc" gives -1.
        String phoneTypeString = BuildInfoUtil.getUserType();
        if (TextUtils.isEmpty(phoneTypeString)) {
            return -1;
        }
        int phoneType;
        try {
            phoneType = Integer.parseInt(phoneTypeString);
        } catch (NumberFormatException nfe) {
            phoneType = -1;
            FastLogUtils.e(TAG, "format error, phoneType is error.");
        }
        return phoneType;
    }

    // 发送post到服务器
    private static String postJson(String mUrl, String jsonStr) {
        OutputStream output = null;
        InputStream stream = null;
        InputStreamReader inputStreamReader = null;
        // The body is encoded as UTF-8 once so that its byte length can set the fixed streaming
        // length below.
        byte[] data = jsonStr.getBytes(Charset.forName("UTF-8"));
        String result = null;

        try {
            URL url = new URL(mUrl);
            URLConnection connection = url.openConnection();
            // A scheme that does not yield an HttpURLConnection makes the method return null
            // without sending anything.
            if (!(connection instanceof HttpURLConnection)) {
                FastLogUtils.e(TAG, "connection can not cast to HttpURLConnection");
                return null;
            }
            HttpURLConnection conn = (HttpURLConnection) connection;
            // HTTPS connections go through HttpClientConfigurer.configureHttps, and this must
            // happen before the connection is opened by getOutputStream.
            if (conn instanceof HttpsURLConnection) {
                HttpClientConfigurer.configureHttps((HttpsURLConnection) conn);
            }

            conn.setRequestMethod("POST");
            // Connect and read each time out after 10 seconds; a timeout throws, is caught, and
            // the method returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Fixed-length mode sends data.length as the content length and streams the body
            // without buffering it, so exactly that many bytes must be written.
            conn.setFixedLengthStreamingMode(data.length);
            output = conn.getOutputStream();
            output.write(data);
            output.flush();
            int responseCode = conn.getResponseCode();
            // Only a 200 response is read; any other code leaves result null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[512];
                stream = conn.getInputStream();
                inputStreamReader = new InputStreamReader(stream, "UTF-8");
                // The UTF-8 body is read in chunks of up to 512 chars until read returns -1.
                while (true) {
                    int rsz = inputStreamReader.read(buffer);
                    if (rsz == -1) {
                        break;
                    }
                    builder.append(buffer, 0, rsz);
                }
                // Each stream is closed here and its variable set to null so the finally block
                // does not close it a second time.
                closeQuietly(output);
                output = null;
                closeQuietly(stream);
                stream = null;
                closeQuietly(inputStreamReader);
                inputStreamReader = null;
                result = builder.toString();
            }
        } catch (Exception ex) {
            // 出错时返回 null
        } finally {
            // Closes whatever is still open when the body was not read, for example after a
            // non-200 code or an exception.
            StreamUtils.close(output);
            StreamUtils.close(stream);
            StreamUtils.close(inputStreamReader);
        }
        return result;
    }

    /**
     * Closes a non-null Closeable and logs an IOException instead of throwing it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                FastLogUtils.e("close error");
            }
        }
    }
}
