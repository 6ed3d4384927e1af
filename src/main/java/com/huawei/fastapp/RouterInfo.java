package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The manifest's router as RpkParser reads it: entry page, error page and the page routes by
 * page name (sub package pages merged in).
 */
public class RouterInfo {
    private final Map<String, RoutePageInfo> pages = new HashMap<>();

    private String entry;

    private String errorPage;

    public Map<String, RoutePageInfo> getPages() {
        return pages;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getErrorPage() {
        return errorPage;
    }

    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
    }

    /**
     * The page a full uri (with scheme) opens: the route whose path equals the uri's path, else the
     * page named by that path without its leading "/"; an empty path opens the entry page.
     */
    public RoutePageInfo getPageByUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String path = Uri.parse(uri).getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            return entry == null ? null : pages.get(entry);
        }
        for (RoutePageInfo page : pages.values()) {
            if (path.equals(page.getPath())) {
                return page;
            }
        }
        return pages.get(path.startsWith("/") ? path.substring(1) : path);
    }

}
