/*
 * String helpers for URLs: appending the channel number as a query parameter, putting one URL's
 * path onto another base, and taking the file name or extension from a URL. The last two cut their
 * ranges at the query and fragment markers found by index.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用来处理URL相关的逻辑
 *
 */
public final class UrlUtils {
    /**
     * URL相关常量值
     *
     */
    public interface UrlCode {
        /**
         * invalid
         */
        int INVALID = -1;
        /**
         * default value.
         */
        int DEFAULT = 0;
        /**
         * enable value
         */
        int ENABLED = 1;
        /**
         * 默认最大占比
         */
        int MAX_PERCENT = 100;
    }

    /**
     * 渠道号参数名
     */
    private static final String CHANNEL_NO_KEY = "channelNo";

    private static final String TAG = "UrlUtils";

    private UrlUtils() {
    }

    /**
     * 附加渠道号到URL参数中去
     *
     * @param url         加载的URL
     * @param appChannelNo 应用渠道号
     * @return 加上渠道号的URL
     */
    public static String appendChannelNo(@NonNull String url, @NonNull String appChannelNo) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.traceLog(TAG, "can not find any url.");
            return "";
        }

        if (TextUtils.isEmpty(appChannelNo)) {
            AppLogger.warnLog(TAG, "channelNo is missing!");
            return url;
        } else {
            return new StringBuilder(url).append("&")
                    .append(CHANNEL_NO_KEY)
                    .append("=")
                    .append(appChannelNo).toString();
        }
    }

    /**
     * rebase URL, replace the base URL
     *
     * @param src srcURL
     * @param uri new base
     * @return rebased URL
     */
    public static String rebaseUrl(String src, String uri) {
        String path;
        URL setUri;
        try {
            URL urlRes = new URL(src);
            path = urlRes.getPath();
            setUri = new URL(uri);
        } catch (MalformedURLException e) {
            return src;
        }

        StringBuilder builder = new StringBuilder("");

        builder.append(setUri.getProtocol());
        builder.append("://");
        builder.append(setUri.getHost());

        int port = setUri.getPort();
        // getPort returns -1 when uri names no port, and then no colon is written.
        if (port > -1) {
            builder.append(':');
            builder.append(port);
        }

        builder.append(path);
        return builder.toString();
    }

    /**
     * 获取URI后缀名
     *
     * @param url 文件URI
     * @return 后缀名
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return null;
        }
        // The query and then the fragment are cut away only when their marker lies past index 0.
        int n = url.indexOf("?");
        if (n > 0) {
            url = com.huawei.secure.android.common.util.i.c(url, 0, n);
        }
        n = url.indexOf("#");
        if (n > 0) {
            url = com.huawei.secure.android.common.util.i.c(url, 0, n);
        }
        // With no '.' after the last '/' left, the result is null.
        int dot = url.lastIndexOf(".");
        return (dot >= 0 && dot > url.lastIndexOf("/")) ? com.huawei.secure.android.common.util.i.b(url, dot) : null;
    }

    /**
     * 获取文件名with extension from URI
     *
     * @param url 文件URI
     * @return 文件名称
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }

        String fileName = "";
        int indexEnd = url.indexOf("?");
        int indexBegin = (indexEnd >= 0) ? url.lastIndexOf("/", indexEnd) : url.lastIndexOf("/");
        if (indexBegin >= 0) {
            indexBegin += 1;
            fileName = com.huawei.secure.android.common.util.i.b(url, indexBegin);
            if (indexEnd >= 0) {
                fileName = com.huawei.secure.android.common.util.i.c(url, indexBegin, indexEnd);
            }
        }

        return fileName;
    }
}
