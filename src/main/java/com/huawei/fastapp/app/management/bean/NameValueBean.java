/*
 * Simple pair of a name string and a value string, both null until set.
 */
package com.huawei.fastapp.app.management.bean;

public class NameValueBean {
    private String name;
    private String value;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
