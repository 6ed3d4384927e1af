/*
 * Holds one string key and one string value, both null until set, with no link checked between
 * them.
 */
package com.huawei.fastapp.app.management.bean;

public class KeyValueBean {
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
