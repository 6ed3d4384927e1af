package com.huawei.fastapp;

/**
 * Float-typed value. str is read back as the name and f as the default.
 */
final class FloatParamValue extends GservicesValue {
    FloatParamValue(String str, Float f) {
        super(str, f);
    }

    @Override
    protected final Object readValue(String key) {
        // Reads through the provider if one is set, else gives the default.
        return valueProvider == null ? this.defaultValue : valueProvider.getFloat(this.name, (Float) this.defaultValue);
    }
}
