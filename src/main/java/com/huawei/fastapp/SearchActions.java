/*
 * Holds a search action string and its query key; it cannot be instantiated.
 */
package com.huawei.fastapp;

public class SearchActions {
    public static final String QUERY_PARAM = "query";
    public static final String SEARCH_ACTION_NAME = "com.google.android.gms.actions.SEARCH_ACTION";

    private SearchActions() {
    }
}
