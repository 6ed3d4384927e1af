/*
 * Each of the three methods ignores a null map and converts the map with the inherited
 * getModuleMethodParams. It then calls the method of the same name on the quick.prompt module,
 * passing the JSON as text, and logs instead of throwing if the call fails. The methods differ
 * only in whether a result callback is passed.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.PopupApi;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.ability.framework.AbstractAbility;
import com.huawei.fastapp.quickcard.ability.framework.ModuleManager;
import com.huawei.fastapp.quickcard.ability.framework.QuickCardJsCallback;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

/**
 * Forwards prompt calls of cards to the quick.prompt module.
 */
public class PromptAbilityImpl extends AbstractAbility implements PopupApi {
    private static final String TAG = "PromptAbilityImpl";

    /**
     * PromptAbilityImpl
     *
     * @param fastSdkInstance the fastsdkinstance
     */
    public PromptAbilityImpl(FastSdkInstance fastSdkInstance) {
        super(fastSdkInstance);
    }

    @Override
    public void showContextMenu(Map<String, Object> param) {
        if (param == null) {
            return;
        }
        JSON methodParams = getModuleMethodParams(param);
        ModuleManager moduleManager = instance.getFrameworkAbility();
        try {
            // A QuickCardJsCallback built from the instance and the original param map gives the
            // module a way to report its result back to the card.
            moduleManager.invokeModuleMethod(
                    "quick.prompt",
                    "showContextMenu",
                    methodParams.toString(),
                    new QuickCardJsCallback(instance, param));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "prompt showContextMenu exception.");
        }
    }

    @Override
    public void showDialog(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        JSON methodParams = getModuleMethodParams(param);
        ModuleManager moduleManager = instance.getFrameworkAbility();
        try {
            // Uses the same callback form as showContextMenu, so the card's param map goes to the
            // callback that receives the dialog's result.
            moduleManager.invokeModuleMethod(
                    "quick.prompt",
                    "showDialog",
                    methodParams.toString(),
                    new QuickCardJsCallback(instance, param));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "prompt showDialog exception.");
        }
    }

    @Override
    public void showToast(Map<String, Object> param) {
        if (param == null) {
            return;
        }
        JSON methodParams = getModuleMethodParams(param);
        ModuleManager moduleManager = instance.getFrameworkAbility();
        try {
            // No callback is passed here, unlike the other two prompts, so this module call has no
            // way to report a result back to the card.
            moduleManager.invokeModuleMethod(
                    "quick.prompt", "showToast", methodParams.toString());
        } catch (Exception e) {
            FastLogUtils.e(TAG, "prompt showToast exception.");
        }
    }
}
