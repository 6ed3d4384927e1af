/*
 * Holds one name and value of a multipart form as plain mutable properties; neither is checked, so
 * either may stay null.
 */
package com.huawei.fastapp.api.module.request;

/**
 * A name/value field of a multipart form.
 */
public class FormField {
    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
