package com.huawei.fastapp;

/**
 * Config with an empty Builder; getProviderRegistry returns null.
 */
public class DataGroupConfig {
    public static class Builder {
    }

    public ProviderRegistry getProviderRegistry() {
        return null;
    }

}
