package com.huawei.fastapp.app.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The router of an rpk's manifest: the entry page, the error page and the declared pages, keyed by
 * page name (sub-package pages merged in).
 */
public class AppLoader {
    private String entry;

    private String errorPage;

    private final Map<String, PageInfo> pages = new HashMap<>();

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

    public Map<String, PageInfo> getPages() {
        return pages;
    }

    /**
     * The page declared under the given name, or null.
     */
    public PageInfo getPage(String name) {
        return name == null ? null : pages.get(name);
    }
}
