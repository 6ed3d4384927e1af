/*
 * Turns one service link of a scene into its scheme, host, path and query, computed eagerly in
 * setLink through the private parseLink. getSchemeType then sorts a scheme into the fast-app or
 * fast-card type. parseService builds an instance from the "link" key alone.
 */
package com.huawei.fastapp.app.management.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

public class SceneServiceInfo {
    private String host;

    private String link;

    private String path;

    private String scheme;

    private String query;

    public static final String FAST_APP_SCHEME = "fastapp";

    public static final String FAST_CARD_SCHEME = "fastcard";

    public static final int TYPE_FAST_APP = 1;

    public static final int TYPE_FAST_CARD = 2;

    private void parseLink() {
        // A null link returns early and leaves scheme, host, path and query as an earlier link set
        // them.
        if (link == null) {
            return;
        }
        Uri uri = Uri.parse(link);
        scheme = uri.getScheme();
        host = uri.getHost();
        path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            // Drops the leading slash that Uri.getPath() returns.
            path = path.substring(1);
        }

        // The query is cut from the raw link after the first '?', so it stays undecoded and keeps
        // any '#' fragment.
        int queryIndex = link.indexOf("?");
        // With no '?' the query is left as it was, so it keeps any value from an earlier link.
        if (queryIndex != -1) {
            query = link.substring(queryIndex + 1);
        }
    }

    /**
     * Prefix match, so null or any unrecognized scheme falls back to TYPE_FAST_APP.
     */
    public static int getSchemeType(String scheme) {
        if (scheme == null) {
            return TYPE_FAST_APP;
        } else {
            // The fast-app prefix is tested first. For example, "fastapp" and "fastappx" give 1
            // and "fastcard" gives 2, while "https" is logged and gives 1.
            if (scheme.startsWith(FAST_APP_SCHEME)) {
                return TYPE_FAST_APP;
            } else if (scheme.startsWith(FAST_CARD_SCHEME)) {
                return TYPE_FAST_CARD;
            } else {
                FastLogUtils.d("Other cases.");
                return TYPE_FAST_APP;
            }
        }
    }

    /**
     * A null object gives null. A missing "link" key yields an instance whose derived fields are
     * all null.
     */
    public static SceneServiceInfo parseService(JSONObject serviceObject) {
        if (serviceObject == null) {
            return null;
        }
        SceneServiceInfo service = new SceneServiceInfo();
        service.setLink(serviceObject.getString("link"));
        return service;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public String getQuery() {
        return query;
    }

    public void setLink(String link) {
        this.link = link;
        parseLink();
    }
}
