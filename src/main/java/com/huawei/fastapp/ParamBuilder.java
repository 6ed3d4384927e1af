/*
 * Fluent wrapper that fills one ParamStore with string pairs. Its equality and hash are both based
 * on the store's text form.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Objects;

/**
 * param builder ,support build a new param
 */
public class ParamBuilder {
    private ParamStore params;

    public ParamBuilder() {
        this.params = new ParamStore();
    }

    public ParamBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ParamStore getParams() {
        return params;
    }

    @Override
    public boolean equals(Object obj) {
        // Two builders are equal when they are the same class and their text forms match, so
        // different stores that render the same are equal.
        return this == obj || (obj != null && ParamBuilder.class == obj.getClass() && Objects.equals(toString(), obj.toString()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(toString());
    }

    @Override
    public String toString() {
        String paramStr = params.toString();
        // A null rendering from the store becomes "", so equals and hashCode never see null.
        if (TextUtils.isEmpty(paramStr)) {

            return "";
        }
        return paramStr;
    }
}
