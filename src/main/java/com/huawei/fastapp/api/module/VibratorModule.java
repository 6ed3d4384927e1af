/*
 * Triggers the device vibrator from a JS call, choosing the duration from an options "mode" value:
 * "short" vibrates 35 ms and anything else 1000 ms. Calls are ignored without an instance, in
 * prefetch mode, or when there is no context or vibrator.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * vibrator
 *
 */
public class VibratorModule extends WXModule {
    private final static String TAG = "VibratorModule";
    private final static int VIBRATOR_DURATION_SHORT_TIME = 35;
    private final static int VIBRATOR_DURATION_LONG_TIME = 1000;
    private final static Map<String, Integer> VIBRATOR_VALUE_MAP;

    static {
        VIBRATOR_VALUE_MAP = new HashMap<>();
        VIBRATOR_VALUE_MAP.put("long", VIBRATOR_DURATION_LONG_TIME);
        VIBRATOR_VALUE_MAP.put("short", VIBRATOR_DURATION_SHORT_TIME);
    }

    /**
     * API : call PHONE System vibrator.
     */
    @JSMethod(promise = false)
    public void vibrate(Object object) {
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return;
        }
        if (mWXSDKInstance.isPrefetchMode()) {
            return;
        }
        JSONObject options = null;
        if (object instanceof JSONObject) {
            options = (JSONObject) object;
        } else if (object instanceof String) {
            try {
                options = JSON.parseObject((String) object);
            } catch (Exception jse) {
                // no dispose
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        String mode = "long";
        if (options != null) {
            // An options object without "mode" yields null, which finds no map entry, so the 1000
            // ms default applies; e.g. {"mode":"short"} gives 35 ms and {"mode":"medium"} gives
            // 1000 ms.
            mode = options.getString("mode");
        }
        int time = 1000;
        Integer modeTime = VIBRATOR_VALUE_MAP.get(mode);
        if (modeTime != null) {
            time = modeTime;
        }
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            Vibrator vibrator = CommonUtils.castTo(
                context.getSystemService(Context.VIBRATOR_SERVICE), Vibrator.class, true);
            if (vibrator != null) {
                vibrator.vibrate(time);
            }
        } else {
            FastLogUtils.e(TAG, "context is null ");
            return;
        }
    }
}
