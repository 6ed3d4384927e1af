/*
 * String-valued GservicesValue that reads through valueProvider and falls back to its default
 * whenever no provider is set.
 */
package com.huawei.fastapp;

final class SharedPrefString extends GservicesValue {
    SharedPrefString(String name, String defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected final Object readValue(String name) {
        return valueProvider == null ? defaultValue : valueProvider.getString(this.name, (String) defaultValue);
    }
}
