/*
 * Static helpers for web pages: clearing cookies, checking URL form and scheme, reading a share
 * parameter, deciding dark mode from the EMUI version, opening a URL in an external app, and
 * removing listed query parameters. Most helpers catch exceptions, log them and return a default
 * value instead of throwing.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewUtil {
    private static final String TAG = "WebViewUtil";

    /**
     * 匹配http协议头的正则表达式
     */
    private static final String HTTP_PATTERN = "^(http://)";

    /**
     * 需要从url中移除的参数前缀
     */
    private static final List<String> FILTERED_PARAMS = new ArrayList<String>();

    static {
        // Each entry is matched as a case-sensitive prefix of one query parameter, so "token="
        // matches "token=abc" but not "Token=abc" or "mytoken=abc".
        FILTERED_PARAMS.add("serviceType=");

        FILTERED_PARAMS.add("sign=");

        FILTERED_PARAMS.add("hcrId=");

        FILTERED_PARAMS.add("devicetype=");

        FILTERED_PARAMS.add("clientPackage=");

        FILTERED_PARAMS.add("thirdId=");

        FILTERED_PARAMS.add("token=");
        FILTERED_PARAMS.add("iv=");

        FILTERED_PARAMS.add("terminalType=");

        FILTERED_PARAMS.add("userId=");
    }

    public static void clearCookies(Context context) {
        // 清除cookie
        try {
            // createInstance must run before CookieSyncManager.getInstance, which fails without an
            // existing instance; any exception is logged and ignored.
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "clearCookie exception.");
        }
    }

    public static String stripQuery(String url) {
        // Null or empty input gives the empty string, and a URL with no '?' comes back unchanged.
        if (StringCheckUtils.isEmpty(url)) {
            return "";
        }

        final int idx = url.indexOf("?");
        if (idx == -1) {
            return url;
        }
        return com.huawei.secure.android.common.util.i.c(url, 0, idx);
    }

    /**
     * 判断黑白主题
     *
     * @param context context
     * @return true表示黑模式
     */
    public static boolean isDarkMode(Context context) {
        try {
            // Returns true for EMUI 11 and above, for 9.x and 10.x when the suggested foreground
            // color is 0, and for EMUI 3 in portrait; any exception gives false.
            int currEmuiVersion = EMUISupportUtil.getInstance().getEmuiVersion();
            // EMUI 9.x 10.x
            if ((currEmuiVersion >= 9
                    && currEmuiVersion < 11
                    && EMUISupportUtil.getSuggestionForgroundColor(context) == 0)
                    // EMUI 11.x
                    || currEmuiVersion >= 11
                    // EMUI 3 and portrait
                    || (EMUISupportUtil.getInstance().isEMUI3()
                    && context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT)) {
                return true;
            }
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "isDarkMode error: " + e.toString());
        }
        return false;
    }

    /**
     * 判断url的schema是否是http
     *
     * @param url 传入的URL
     * @return true是http
     */
    public static boolean isHttpUrl(String url) {
        final Pattern pattern = Pattern.compile(HTTP_PATTERN, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /**
     * 判断URL是否合法
     *
     * @param url 传入的URL
     * @return true是合法URL
     */
    public static boolean isValidUrl(String url) {
        try {
            // Only the java.net.URL parse is checked: a missing or unknown protocol, such as
            // "foo/bar", gives false.
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            AppLogger.traceLog(TAG, "loadPage, MalformedURLException.");
            return false;
        }
    }

    public static void openWithSystemView(Context context, String url) {
        try {
            Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                // 非Activity上下文启动时需要新建任务栈
                externalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any failure, such as no app handling the URL, is logged and the call returns
            // quietly.
            context.startActivity(externalIntent);
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "openSystemView error");
        }
    }

    public static String parseShareUrl(String uri) {
        // Returns null for empty input or when parsing throws; the log records only whether the
        // parameter came back empty.
        if (TextUtils.isEmpty(uri)) {
            AppLogger.traceLog(TAG, "uri is null.");
            return null;
        }

        try {
            String shareUrlParam = com.huawei.secure.android.common.intent.f.b(Uri.parse(uri), "shareUrl");
            AppLogger.infoLog(TAG, "share url param is empty ? " + TextUtils.isEmpty(shareUrlParam));
            return shareUrlParam;
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "parserParamUrl exception.");
        }
        return null;
    }

    public static String removeFilteredParams(String url) {
        // Null stays null.
        if (url == null) {
            return null;
        }

        String baseUrl = url;
        String query = null;

        final int idx = url.indexOf("?");
        // The check is idx > 0, so a URL that starts with '?' keeps query null and is returned
        // unchanged.
        if (idx > 0) {
            baseUrl = com.huawei.secure.android.common.util.i.c(url, 0, idx);
            query = com.huawei.secure.android.common.util.i.b(url, idx + 1);
        }

        if (query == null) {
            return url;
        }

        // Empty pieces from repeated or trailing '&' are dropped. For example, the pieces "x=1",
        // "token=2", "" and "y=3" keep "x=1" and "y=3".
        String[] params = query.split("&");
        List<String> rightParams = new ArrayList<String>();
        // 挑出符合条件的参数
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null && !params[i].equals("")) {
                if (!isFilteredParam(params[i])) {
                    rightParams.add(params[i]);
                }
            }
        }

        StringBuilder sb = new StringBuilder(baseUrl);
        int size = rightParams.size();
        // If every parameter is removed, no '?' is appended and only the base URL remains;
        // otherwise the kept parameters are joined with '&' in their original order.
        if (size > 0) {
            sb.append("?");
            for (int i = 0; i < size; i++) {
                sb.append(rightParams.get(i));
                if (i != size - 1) {
                    sb.append('&');
                }
            }
        }
        return sb.toString();
    }

    private static boolean isFilteredParam(String param) {
        boolean found = false;
        for (int i = 0; i < FILTERED_PARAMS.size(); i++) {
            // Stops at the first matching prefix.
            if (param.startsWith(FILTERED_PARAMS.get(i))) {
                found = true;
                break;
            }
        }
        return found;
    }
}
