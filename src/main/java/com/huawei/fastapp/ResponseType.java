package com.huawei.fastapp;

/**
 * the response type
 *
 */
public enum ResponseType {
    /**
     * text
     */
    TEXT("text"),

    /**
     * json
     */
    JSON("json"),

    /**
     * file
     */
    FILE("file"),

    /**
     * arrayBuffer
     */
    ARRAY_BUFFER("arrayBuffer"),

    /**
     * empty
     */
    EMPTY("empty");

    /**
     * The wire names differ from the constant names, e.g. ARRAY_BUFFER has the value
     * "arrayBuffer".
     */
    private final String value;

    /**
     * ResponseType
     *
     * @param val value
     */
    ResponseType(String val) {
        this.value = val;
    }

    /**
     * get value
     *
     * @return value
     */
    public String getValue() {
        return value;
    }
}
