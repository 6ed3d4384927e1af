package com.huawei.hbs2.framework.download.url;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells a network url from a local one, and gives the file path of a local one.
 */
public final class UrlCheck {
    private static final String FILE_SCHEME = "file";

    private UrlCheck() {
    }

    /**
     * Whether the url is fetched over the network (http, https, ftp, ftps or rtsp).
     */
    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")
            || lower.startsWith("ftps://") || lower.startsWith("rtsp://");
    }

    /**
     * The file path of a local url: the path of a file:// url, any other text as it is.
     */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        if (trimmed.toLowerCase(Locale.ENGLISH).startsWith(FILE_SCHEME + ":")) {
            String path = Uri.parse(trimmed).getPath();
            return path == null ? trimmed.substring(FILE_SCHEME.length() + 1) : path;
        }
        return trimmed;
    }
}
