package com.huawei.fastapp;

/**
 * long type value
 *
 */
final class LongValueTask extends GservicesValue {

    /**
     * Name and default are passed to GservicesValue unchanged.
     */
    LongValueTask(String name, Long defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected final Object readValue(String name) {
        return valueProvider == null ? this.defaultValue : valueProvider.getLong(this.name, (Long)this.defaultValue);
    }
}
