package com.huawei.appgallery.globalconfig.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ConfigValues {
    /**
     * 通过key取出配置项的值
     *
     * @param key 配置项的key
     * @param clazz 配置项的值的类型
     * @param defaultVal 如果服务器未返回此配置，或者读取到的值为空，则使用此默认值
     * @param <T> 配置项的值的类型
     * @return Entry类型的配置项，通过Entry.getValue()取得真正的值
     */
    @NonNull
    <T> Entry<T> getConfig(@NonNull String key, @NonNull Class<T> clazz, @Nullable T defaultVal);

    /**
     * Holder returned by getConfig: the stored value or, failing that, the caller's default.
     */
    interface Entry<T> {
        T getValue();
    }
}
