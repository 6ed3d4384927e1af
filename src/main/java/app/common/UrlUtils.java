/*
 * Helpers working on URL strings: two use the positions of '?', '#', '.' and '/' to pick pieces
 * out of a URL, rebuildUrl moves one URL's path onto another URL's protocol, host and port, and
 * appendChannelNo adds a channelNo parameter. getFileExtension and getFileName return null for a
 * null url, and rebuildUrl returns its input unchanged when either URL fails to parse.
 */
package app.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.secure.android.common.util.h;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {

    public interface UrlConstants {
        int INDEX_ZERO = 0;
        int INDEX_ONE = 1;
        int INVALID_INDEX = -1;
        int MAX_COUNT = 100;
    }

    private UrlUtils() {
    }

    private static final String LOG_TAG = "UrlUtils";
    private static final String CHANNEL_NO_KEY = "channelNo";

    public static String getFileExtension(String url) {
        if (url == null) {
            return null;
        }
        int lastIndex;
        int questionMark = url.indexOf("?");
        // A '?' or '#' at index zero is not treated as a delimiter; only a later position is
        // passed to h.a together with index zero.
        if (questionMark > UrlConstants.INDEX_ZERO) {
            url = h.a(url, UrlConstants.INDEX_ZERO, questionMark);
        }
        int noteMark = url.indexOf("#");
        if (noteMark > UrlConstants.INDEX_ZERO) {
            url = h.a(url, UrlConstants.INDEX_ZERO, noteMark);
        }

        lastIndex = url.lastIndexOf(".");
        // No '.' after the last '/' in the remaining string gives null.
        if (lastIndex >= UrlConstants.INDEX_ZERO && lastIndex > url.lastIndexOf("/")) {
            return h.a(url, lastIndex);
        }
        return null;
    }

    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        int questionMark = url.indexOf("?");
        // The '/' search runs backward from the first '?', so slashes inside the query do not
        // count; with no '/' the empty string is returned.
        int lastSep = (questionMark >= UrlConstants.INDEX_ZERO) ? url.lastIndexOf("/", questionMark) : url.lastIndexOf("/");
        String fileName = "";
        if (lastSep >= UrlConstants.INDEX_ZERO) {
            fileName = h.a(url, lastSep + 1);
            if (questionMark >= UrlConstants.INDEX_ZERO) {
                fileName = h.a(url, lastSep + 1, questionMark);
            }
        }
        return fileName;
    }

    public static String rebuildUrl(String urlFrom, String urlHost) {
        try {
            // Only the path of urlFrom is kept; its query, fragment and host are dropped, as is
            // everything in urlHost beyond protocol, host and port.
            String path = (new URL(urlFrom)).getPath();
            URL urlWithHost = new URL(urlHost);
            StringBuilder urlToSet = new StringBuilder("");
            urlToSet.append(urlWithHost.getProtocol());
            urlToSet.append("://");
            urlToSet.append(urlWithHost.getHost());
            int port = urlWithHost.getPort();
            // getPort gives -1 when urlHost names no explicit port, and the colon is then left
            // out.
            if (port > UrlConstants.INVALID_INDEX) {
                urlToSet.append(':');
                urlToSet.append(port);
            }
            urlToSet.append(path);
            return urlToSet.toString();
        } catch (MalformedURLException urlException) {
            // If either URL fails to parse, urlFrom comes back unchanged.
            return urlFrom;
        }
    }

    // 添加channelNo到URL后面
    public static String appendChannelNo(@NonNull String url, @NonNull String channelNo) {
        // An empty url gives an empty string, while an empty channelNo returns url unchanged.
        if (TextUtils.isEmpty(url)) {
            HiAppLogger.error(LOG_TAG, "can not find any url.");
            return "";
        }
        if (TextUtils.isEmpty(channelNo)) {
            HiAppLogger.warn2(LOG_TAG, "channelNo is missing!");
            return url;
        }
        // Joins with '&', so url is expected to already carry a query; e.g. channel 7 adds
        // &channelNo=7, with the value appended unencoded.
        return new StringBuilder(url).append("&").append(CHANNEL_NO_KEY).append("=").append(channelNo).toString();
    }
}
