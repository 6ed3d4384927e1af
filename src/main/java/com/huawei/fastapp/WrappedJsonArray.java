/*
 * A type built from a JsonArrayAccessor; it holds no fields.
 */
package com.huawei.fastapp;

public class WrappedJsonArray {
    public WrappedJsonArray(JsonArrayAccessor array) {
    }

}
