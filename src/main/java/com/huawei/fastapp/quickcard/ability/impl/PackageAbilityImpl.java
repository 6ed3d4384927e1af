/*
 * Answers a card's hasInstalled query by forwarding it to the hasInstalled method of the
 * quick.package module. The inherited getModuleMethodParams converts the param map to JSON, which
 * is sent as a JSON string. A QuickCardJsCallback holding the original map carries the module's
 * answer back to the card. A null map is ignored, and exceptions from the call are logged, not
 * thrown.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.PackageAbility;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.ability.framework.AbstractAbility;
import com.huawei.fastapp.quickcard.ability.framework.ModuleManager;
import com.huawei.fastapp.quickcard.ability.framework.QuickCardJsCallback;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

/**
 * Package Ability implement in engine
 */
public class PackageAbilityImpl extends AbstractAbility implements PackageAbility {
    private static final String TAG = "PackageAbilityImpl";

    /**
     * Constructor for Package Ability
     *
     * @param instance the instance
     */
    public PackageAbilityImpl(FastSdkInstance instance) {
        super(instance);
    }

    @Override
    public void hasInstalled(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        JSON methodParams = getModuleMethodParams(param);
        ModuleManager moduleManager = instance.getFrameworkAbility();
        try {
            moduleManager.invokeModuleMethod(
                    "quick.package",
                    "hasInstalled",
                    methodParams.toJSONString(),
                    new QuickCardJsCallback(instance, param));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "request app hasInstalled exception.");
        }
    }
}
