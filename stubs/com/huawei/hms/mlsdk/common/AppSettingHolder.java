// Stands in for the maker's ML kit (com.huawei.hms.mlsdk / com.huawei.hms.ml): mlsdk.common.AppSettingHolder, a setting tied to an app instance (a map key).
package com.huawei.hms.mlsdk.common;

import java.util.Objects;

public class AppSettingHolder<T> {
    private final String appKey;

    private final T setting;

    private AppSettingHolder(String appKey, T setting) {
        this.appKey = appKey;
        this.setting = setting;
    }

    public static <T> AppSettingHolder<T> create(String appKey, T setting) {
        return new AppSettingHolder<>(appKey, setting);
    }

    public T getSetting() {
        return setting;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppSettingHolder)) {
            return false;
        }
        AppSettingHolder<?> that = (AppSettingHolder<?>) other;
        return Objects.equals(appKey, that.appKey) && Objects.equals(setting, that.setting);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appKey, setting);
    }
}
