/*
 * Answers the JS battery query with a charging flag and a charge level read from the sticky
 * battery-changed broadcast. getInfo and getStatus give the same result, and each failure goes
 * back through the callback with code 200.
 */
package com.huawei.fastapp.api.module.battery;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * battery模块实现
 *
 */
public class BatteryModule extends WXModule {
    private static final String TAG = "BatteryModule";

    /**
     * 电量标准化的level
     */
    public static final String LEVEL = "level";

    public static final String CHARGE_FLAG = "charging";

    /**
     * 获取电池信息
     *
     * @param jsCallback 回调信息
     */
    @JSMethod(uiThread = false)
    public void getInfo(JSCallback jsCallback) {
        // Alias of getStatus for the JS side.
        getStatus(jsCallback);
    }

    /**
     * 获取电池信息
     *
     * @param jsCallback 回调信息
     */
    @JSMethod(uiThread = false)
    public void getStatus(JSCallback jsCallback) {
        // Without a callback there is nobody to answer, so the call ends silently.
        if (jsCallback == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            jsCallback.invoke(Result.builder().fail("sdk context is null!", 200));
            return;
        }
        obtainInfoNormal(context, jsCallback);
    }

    private void obtainInfoNormal(Context context, @NonNull JSCallback jsCallback) {
        FastLogUtils.d(TAG, "use battery intent in low version");
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        // Registering a null receiver subscribes to nothing and just returns the last sticky
        // battery intent, or null when there is none.
        final Intent powerInfo = contextWrapper.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        JSONObject batteryInfo = new JSONObject();
        if (powerInfo != null) {
            int status = powerInfo.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A FULL status also counts as charging; a missing status defaults to unknown and
            // gives false.
            batteryInfo.put(CHARGE_FLAG, (status == BatteryManager.BATTERY_STATUS_CHARGING)
                    || (status == BatteryManager.BATTERY_STATUS_FULL));

            Bundle bundle = powerInfo.getExtras();
            if (bundle != null) {
                // Multiplying by 1.0 makes the division double, so level 45 on scale 100 gives
                // 0.45 instead of the integer 0.
                batteryInfo.put(LEVEL, bundle.getInt(BatteryManager.EXTRA_LEVEL) * 1.0 / bundle
                        .getInt(BatteryManager.EXTRA_SCALE));
                jsCallback.invoke(Result.builder().success(batteryInfo));
            } else {
                jsCallback.invoke(Result.builder().fail("can not get battery intent extras", 200));
            }
        } else {
            jsCallback.invoke(Result.builder().fail("can not get battery intent", 200));
        }
    }

}
