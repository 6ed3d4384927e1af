package com.huawei.fastapp;

import java.util.Map;

public interface PackageAbility {
    void hasInstalled(Map<String, Object> arg0);

}
