/*
 * Holds a service link and its parsed parts. setLink and fromJson, which reads the "link" key,
 * both trigger parsing into scheme, host, path and query. typeOf classifies a raw link string as a
 * fast app or a fast card by its prefix.
 */
package com.huawei.fastapp.app.management.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 服务信息
 *
 */

public class ServiceInfo {
    public static final String SCHEME_FASTAPP = "fastapp";
    public static final String SCHEME_FASTCARD = "fastcard";

    public static final int TYPE_FASTAPP = 1;
    public static final int TYPE_FASTCARD = 2;

    private String link;

    private String host;

    private String scheme;

    private String query;

    private String path;

    public static int typeOf(String link) {
        if (link == null) {
            return TYPE_FASTAPP;
        }
        if (link.startsWith(SCHEME_FASTAPP)) {
            return TYPE_FASTAPP;
        } else if (link.startsWith(SCHEME_FASTCARD)) {
            return TYPE_FASTCARD;
        } else {
            FastAppLog.debug("Other cases.");
            return TYPE_FASTAPP;
        }
    }

    private void parseLink() {
        if (link != null) {
            Uri uri = Uri.parse(link);
            scheme = uri.getScheme();
            host = uri.getHost();
            path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // Strips the leading slash, so "/pages/home" is stored as "pages/home".
                path = path.substring(1);
            }
            int startQuery = link.indexOf("?");
            if (startQuery != -1) {
                this.query = link.substring(startQuery + 1);
            }
        }
    }

    public void setLink(String link) {
        this.link = link;
        parseLink();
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

    public String getPath() {
        return path;
    }

    /**
     * A missing "link" key passes null to setLink, which then skips parsing and leaves every part
     * null.
     */
    public static ServiceInfo fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        ServiceInfo service = new ServiceInfo();
        service.setLink(jsonObj.getString("link"));
        return service;
    }

    public String getLink() {
        return link;
    }
}
