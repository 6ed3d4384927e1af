package com.huawei.fastapp.app.contentsearch.model;

/**
 * Each type carries the string code sent for it. The codes skip "2", so send getValue() and never
 * ordinal().
 */
public enum SearchType {
    /**
     * search all types
     */
    SEARCH_TYPE_ALL("0"),

    /**
     * card search
     */
    SEARCH_TYPE_CARD("1"),

    /**
     * content search
     */
    SEARCH_TYPE_CONTENT("3"),
    /**
     * app search
     */
    SEARCH_TYPE_APP("4");

    private String value;

    SearchType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
