package com.huawei.fastapp;

/**
 * The data type of a content search result: a single card or content derived into cards.
 */
public enum ContentType {
    CARD("card"),
    CONTENT("content");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    /**
     * The type as the server names it in the result's dataType.
     */
    public String getValue() {
        return value;
    }

}
