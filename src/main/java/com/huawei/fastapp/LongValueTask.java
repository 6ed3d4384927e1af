package com.huawei.fastapp;

/**
 * long type value
 *
 */
final class LongValueTask extends ConfigValue {

    /**
     * Name and default are passed to ConfigValue unchanged.
     */
    LongValueTask(String name, Long defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected final Object readValue(String name) {
        ConfigValue.ValueProvider valueProvider = null;
        return valueProvider.getLong(this.name, (Long)this.defaultValue);
    }
}
