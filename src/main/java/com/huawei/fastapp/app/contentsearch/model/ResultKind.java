/*
 * Maps result kinds to string codes, CARD "2", CONTENT "1", UNKNOWN "-1", via getValue.
 */
package com.huawei.fastapp.app.contentsearch.model;

public enum ResultKind {
    CARD("2"), CONTENT("1"), UNKNOWN("-1");

    private String value;

    private ResultKind(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
