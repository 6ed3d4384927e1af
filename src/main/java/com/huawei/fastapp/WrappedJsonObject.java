/*
 * A type built from a JsonValueWrapper; it holds no fields.
 */
package com.huawei.fastapp;

public class WrappedJsonObject {
    public WrappedJsonObject(JsonValueWrapper value) {
    }

}
