package com.huawei.fastapp;

import java.util.Map;

public interface PackageAbility {
    default void hasInstalled(Map<String, Object> arg0) {
    }

}
