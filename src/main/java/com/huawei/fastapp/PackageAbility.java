/*
 * Declares one QuickMethod, hasInstalled, which takes its arguments as a single map.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

public interface PackageAbility {
    @QuickMethod
    void hasInstalled(Map<String, Object> param);

}
