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
        // Reads through a provider reference that is always null here.
        return ((GservicesValue.ValueProvider) null).getFloat(this.name, (Float) this.defaultValue);
    }
}
