/*
 * Declares one fetch operation, marked @QuickMethod, taking a name-to-value parameter map.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

public interface FetchAbility {
    @QuickMethod
    void fetch(Map<String, Object> param);

}
