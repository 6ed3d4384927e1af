package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The manifest's router as RpkParser reads it: entry page, error page and the page routes by
 * page name (sub package pages merged in).
 */
public class RouterInfo {
    private final Map<String, PageRoute> pages = new HashMap<>();

    private String entry;

    private String errorPage;

    public Map<String, PageRoute> getPages() {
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

}
