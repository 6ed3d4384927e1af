/*
 * Answers step-count queries from script with fixed replies and never reads the device. Both step
 * getters fail with code 1001, while the support check succeeds.
 */
package com.huawei.fastapp.api.module.health;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

public class HealthModule extends WXModule {
    @JSMethod
    public void getLastWeekSteps(JSCallback callback) {
        callback.invoke(Result.builder().fail("not support getLastWeekSteps", 1001));
    }

    @JSMethod
    public void getTodaySteps(JSCallback callback) {
        callback.invoke(Result.builder().fail("not support getTodaySteps", 1001));
    }

    @JSMethod
    public void hasStepsOfDay(JSCallback callback) {
        // The support check is reported as a success whose payload carries support=false, so
        // callers learn the feature is absent without going through an error path.
        JSONObject payload = new JSONObject();
        payload.put("support", false);
        callback.invoke(Result.builder().success(payload));
    }
}
