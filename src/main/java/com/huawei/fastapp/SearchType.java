package com.huawei.fastapp;

/**
 *         Define the type of search.
 *         SEARCH_TYPE_ALL specific search type includes all type of card.
 *         SEARCH_TYPE_CARD specific search type only include card type.
 *         SEARCH_TYPE_CONTENT specific search type only include content type.
 *         SEARCH_TYPE_APP specific search type only include app type.
 */
public enum SearchType {
    /**
     * Each constant carries a string code. The codes skip "2", so callers must use getValue rather
     * than the ordinal.
     */
    SEARCH_TYPE_ALL("0"),

    SEARCH_TYPE_CARD("1"),

    SEARCH_TYPE_CONTENT("3"),

    SEARCH_TYPE_APP("4");

    SearchType(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
