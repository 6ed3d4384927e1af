/*
 * Each getter returns a constant: null for every string and for the query, and false for both
 * flags. As a result, RouterInfo's path match never hits for these pages and falls back to the
 * lookup by page name.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class RoutePageInfo {
    public String getEntryName() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getPageName() {
        return null;
    }

    public String getPageTag() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public JSONObject getQuery() {
        return null;
    }

    public boolean isCardMode() {
        return false;
    }

    public boolean isSinglePage() {
        return false;
    }

}
