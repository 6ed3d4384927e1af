package app.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.util.StringUtils;
import com.huawei.secure.android.common.intent.f;
import com.huawei.secure.android.common.util.h;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * WebView的工具类<br>
 */
public class WebViewUtil
{
    /**
     * tag
     */
    private static final String TAG = "WebViewUtil";

    /**
     * URL前缀扫描正则表达式
     */
    private static final String HTTP_PREFIX_PATTERN = "^(http://)";


    /**
     * Entries are matched with startsWith, so each includes '=' to avoid longer names: 'sign='
     * leaves 'signature=x' alone. Matching is case-sensitive, so 'Token=1' is kept.
     */
    private static final List<String> IGNORED_PARAMS = new ArrayList<>();

    static
    {
        IGNORED_PARAMS.add("serviceType=");
        IGNORED_PARAMS.add("sign=");
        IGNORED_PARAMS.add("hcrId=");
        IGNORED_PARAMS.add("devicetype=");
        IGNORED_PARAMS.add("clientPackage=");
        IGNORED_PARAMS.add("thirdId=");
        IGNORED_PARAMS.add("token=");
        IGNORED_PARAMS.add("iv=");
        IGNORED_PARAMS.add("terminalType=");
        IGNORED_PARAMS.add("userId=");
    }

    /**
     * Any exception, such as ActivityNotFoundException when nothing handles the URL, is only
     * logged, so callers get no failure signal.
     */
    public static void openInSystemBrowser(Context context, String url)
    {
        try
        {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // 当上下文为非Activity时，需要添加该标志位
            if (!(context instanceof Activity))
            {
                // Starting an activity from a non-Activity context without this flag makes Android
                // throw, which would land in the catch below.
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(webIntent);
        }
        catch (Exception e)
        {
            HiAppLogger.warn2(TAG, "openSystemView error");
        }
    }

    /**
     * 是否是暗黑色模式<br>
     *
     * @param context desc
     * @return boolean
     */
    public static boolean isDarkMode(Context context)
    {
        boolean isDarkMode = false;
        try
        {
            // Since && binds tighter than ||, the condition has three alternatives. Any exception
            // while checking leaves the result false.
            int emuiVersion = EMUISupportUtil.getInstance().getEmuiVersion();
            // EMUI 9、10 且建议前景色为0，或 EMUI 11 及以上，或 EMUI3 竖屏时，视为暗黑色模式
            if (emuiVersion >= 9 && emuiVersion < 11 && EMUISupportUtil.getSuggestionForgroundColor(context) == 0
                    || emuiVersion >= 11
                    || EMUISupportUtil.getInstance().isEMUI3()
                    && context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT)
            {
                isDarkMode = true;
            }
        }
        catch (Exception e)
        {
            HiAppLogger.errorWithThrowable(TAG, "isDarkMode error", e);
        }

        return isDarkMode;
    }

    /**
     * 判断是否是http://
     */
    public static boolean isHttpUrl(String url)
    {
        Pattern pattern = Pattern.compile(HTTP_PREFIX_PATTERN, Pattern.CASE_INSENSITIVE);

        return pattern.matcher(url).find();
    }


    /**
     * 判断URL是否合法
     *
     * @param url
     *            需要加载的URL
     * @return boolean
     */
    public static boolean isValidUrl(String url)
    {
        boolean isValid = true;
        try
        {
            new URL(url);
        }
        catch (MalformedURLException e)
        {
            HiAppLogger.error(TAG, "loadPage, MalformedURLException.");
            isValid = false;
        }

        return isValid;
    }

    /**
     * 分享url解析出分享的具体url
     *
     * @param uri
     * @return uri
     */
    public static String parseShareUrl(String uri)
    {
        // Null or empty input, or any exception from parsing or the lookup, yields null, so
        // callers must handle null.
        if (TextUtils.isEmpty(uri))
        {
            HiAppLogger.error(TAG, "uri is null.");
            return null;
        }
        try
        {
            // 从链接中获取动态参数
            String shareUrl = f.a(Uri.parse(uri), "shareUrl");
            // Only whether the value is empty is logged, never the value itself.
            HiAppLogger.debug2(TAG, "share url param is empty ? " + TextUtils.isEmpty(shareUrl));
            return shareUrl;
        }
        catch (Exception e)
        {
            HiAppLogger.warn2(TAG, "parserParamUrl exception.");
            return null;
        }
    }

    /**
     * 过滤掉URL中的部分可忽略的参数。需要过滤的参数，由{@link #IGNORED_PARAMS}中定义<br>
     *
     * @param url 原始链接
     * @return 去掉无用参数的链接
     */
    public static String stripIgnoredParams(String url)
    {
        if (url == null)
        {
            return null;
        }
        int queryIndex = url.indexOf("?");
        String protocolHostPath = url;
        String query = null;
        // The test is '> 0', not '>= 0'. A URL with no '?' or with '?' at index 0 keeps query null
        // and is returned unchanged.
        if (queryIndex > 0)
        {
            protocolHostPath = h.a(url, 0, queryIndex);
            query = h.a(url, queryIndex + 1);
        }
        if (query == null)
        {
            return url;
        }
        // String.split drops trailing empty pieces. Inner empty ones, as from '&&', are skipped by
        // the check below.
        String[] querys = query.split("&");
        List<String> usefulParams = new ArrayList<>();
        for (int i = 0; i < querys.length; i++)
        {
            String param = querys[i];
            // For example, query 'sign=1&x=2&&token=3' keeps only 'x=2'.
            if (param != null && !param.equals("") && !isIgnoredParam(param))
            {
                usefulParams.add(param);
            }
        }

        StringBuilder buf = new StringBuilder(protocolHostPath);
        int paramsCount = usefulParams.size();
        // If every parameter is dropped, no '?' is added and only protocolHostPath is returned.
        if (paramsCount > 0)
        {
            buf.append("?");
        }
        for (int i = 0; i < paramsCount; i++)
        {
            buf.append(usefulParams.get(i));
            if (i != paramsCount - 1)
            {
                buf.append('&');
            }
        }
        return buf.toString();
    }

    /**
     * 是否是可忽略的参数，需忽略的参数，由{@link #IGNORED_PARAMS}中定义.
     */
    private static boolean isIgnoredParam(String param)
    {
        for (String ignoredParam : IGNORED_PARAMS)
        {
            if (param.startsWith(ignoredParam))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除cookie
     */
    public static void clearCookies(Context context)
    {
        // CookieSyncManager.getInstance throws unless createInstance has run, so creation comes
        // first. sync then flushes the removal.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取URL不包括query的其他部分
     *
     * @param url URL
     * @return URL不包括query的其他部分
     */
    public static String getUrlWithoutQuery(String url)
    {
        if (StringUtils.isEmpty(url))
        {
            // Null or empty gives an empty string, whereas stripIgnoredParams returns null for
            // null.
            return "";
        }
        final int query = url.indexOf("?");
        if (query == -1)
        {
            return url;
        }
        return h.a(url, 0, query);
    }


}
