/*
 * Gives one lazily created, process-wide SecurePreferences instance over the "is_flag" store;
 * getInstance is synchronized, so concurrent first calls create only one instance.
 */
package com.huawei.fastapp;

/**
 * sp存储
 */
public final class FlagStore extends SecurePreferences {
    private static FlagStore instance;

    private FlagStore() {
        super("is_flag");
    }

    /**
     * 获取FlagStore实例
     * @return FlagStore实例
     */
    public static synchronized FlagStore getInstance() {
        if (instance == null) {
            instance = new FlagStore();
        }
        return instance;
    }
}
