/*
 * Parses a launch URI string into its scheme, host, first path segment, an optional second segment
 * and its query parameters. parse returns null when the URI does not have the parts that are
 * required. The parsed values are then only read through getters.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Launching uri format.
 *
 */
public final class DeepLink {
    private final Uri uri;
    private final String scheme;
    private final String host;
    private final String path;
    private String subPath;
    private NameValueList queryParams;

    private DeepLink(Uri uri, String scheme, String host, String path) {
        this.uri = uri;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

    /**
     * parse.
     *
     * @param uri uri
     * @return deeplink
     */
    public static DeepLink parse(final String uri) {
        Uri parseUri = Uri.parse(uri);
        String parseScheme = parseUri.getScheme();
        if (TextUtils.isEmpty(parseScheme)) {
            return null;
        }
        String parseHost = parseUri.getHost();
        if (TextUtils.isEmpty(parseHost)) {
            return null;
        }
        // At least one path segment is required. A second segment becomes subPath only when there
        // are exactly two, so a URI with three or more segments keeps no subPath.
        List<String> pathSegments = parseUri.getPathSegments();
        if (pathSegments == null || pathSegments.size() == 0) {
            return null;
        }
        String parsePath = pathSegments.get(0);
        String parseSubPath = null;
        if (pathSegments.size() == 2) {
            parseSubPath = pathSegments.get(1);
        }
        if (TextUtils.isEmpty(parsePath)) {
            return null;
        }
        DeepLink deepLink = new DeepLink(parseUri, parseScheme, parseHost, parsePath);
        if (parseSubPath != null) {
            deepLink.subPath = parseSubPath;
        }
        try {
            // queryParams stays null when there is no query string, or when Uri throws
            // UnsupportedOperationException, which it does for opaque URIs.
            if (parseUri.getQueryParameterNames().size() > 0) {
                NameValueList parseQueryParams = new NameValueList();
                for (String paramName : parseUri.getQueryParameterNames()) {
                    // Parameters with empty names are skipped. For repeated names,
                    // getQueryParameter supplies only the first value.
                    if (TextUtils.isEmpty(paramName)) {
                        continue;
                    }
                    parseQueryParams.add(paramName, parseUri.getQueryParameter(paramName));
                }
              deepLink.queryParams = parseQueryParams;
            }
        } catch (UnsupportedOperationException e) {
            // do nothing
        }
        return deepLink;
    }

    /**
     * getSubPath.
     *
     * @return subPath
     */
    public String getSubPath() {
        return subPath;
    }

    /**
     * getHost.
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * getQueryParams.
     *
     * @return queryParams
     */
    public NameValueList getQueryParams() {
        return queryParams;
    }

    /**
     * getScheme.
     *
     * @return scheme
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * getPath.
     *
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * getUri.
     *
     * @return uri
     */
    public Uri getUri() {
        return uri;
    }
}
