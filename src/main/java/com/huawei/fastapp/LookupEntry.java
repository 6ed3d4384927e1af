package com.huawei.fastapp;

final class LookupEntry extends ConfigValue {
    /**
     * Passes the name and Integer default unchanged to ConfigValue.
     */
    LookupEntry(final String str, final Integer num) {
        super(str, num);
    }

    @Override
    protected final Object readValue(final String str) {
        // the value source is a null reference here, so this call always fails
        return ((ConfigValue.ValueSource) null).getInteger(super.name, (Integer) super.defaultValue);
    }
}
