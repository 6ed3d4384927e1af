package com.huawei.fastapp;

final class LookupEntry extends GservicesValue {
    /**
     * Passes the name and Integer default unchanged to GservicesValue.
     */
    LookupEntry(final String str, final Integer num) {
        super(str, num);
    }

    @Override
    protected final Object readValue(final String str) {
        // Reads through the provider if one is set, else gives the default.
        return valueProvider == null ? super.defaultValue : valueProvider.getInteger(super.name, (Integer) super.defaultValue);
    }
}
