/*
 * Forwards a card's fetch call to the fetch method of the quick.fetch module. The inherited
 * getModuleMethodParams turns the param map into a JSONObject, and that object itself is passed,
 * not its string form. A QuickCardJsCallback built from the instance and the original map receives
 * the module's result. A null map is ignored, and any exception from the module call is logged
 * instead of being passed back to the caller.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FetchAbility;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.ability.framework.AbstractAbility;
import com.huawei.fastapp.quickcard.ability.framework.ModuleManager;
import com.huawei.fastapp.quickcard.ability.framework.QuickCardJsCallback;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

/**
 * API:
 * fetch
 */
public class FetchAbilityImpl extends AbstractAbility implements FetchAbility {
    private static final String TAG = "FetchAbilityImpl";

    /**
     * FetchAbilityImpl
     *
     * @param fastSdkInstance the fastSdkInstance
     */
    public FetchAbilityImpl(FastSdkInstance fastSdkInstance) {
        super(fastSdkInstance);
    }

    @Override
    public void fetch(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        JSONObject methodParams = getModuleMethodParams(param);
        ModuleManager moduleManager = instance.getFrameworkAbility();
        try {
            moduleManager.invokeModuleMethod(
                    "quick.fetch", "fetch", methodParams, new QuickCardJsCallback(instance, param));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "fetch exception.");
        }
    }
}
