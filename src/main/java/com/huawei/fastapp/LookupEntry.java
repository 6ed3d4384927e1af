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
        // the value source is a null reference here, so this call always fails
        return ((GservicesValue.ValueProvider) null).getInteger(super.name, (Integer) super.defaultValue);
    }
}
