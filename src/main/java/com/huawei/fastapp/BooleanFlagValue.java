package com.huawei.fastapp;

/**
 * Boolean-valued GservicesValue. readValue reads by the name field, as its siblings do.
 */
final class BooleanFlagValue extends GservicesValue {
    BooleanFlagValue(String name, boolean defaultValue) {
        super(name, Boolean.valueOf(defaultValue));
    }

    @Override
    protected final Object readValue(String name) {
        return valueProvider == null ? this.defaultValue : valueProvider.getBoolean(this.name, (Boolean) this.defaultValue);
    }
}
