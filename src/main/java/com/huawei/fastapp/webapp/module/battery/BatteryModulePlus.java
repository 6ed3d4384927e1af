/*
 * Returns the battery charging state and charge fraction to JS synchronously by reading the sticky
 * battery-changed broadcast. Registering a null receiver only returns the last sticky intent, so
 * no receiver stays registered.
 */
package com.huawei.fastapp.webapp.module.battery;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class BatteryModulePlus extends BatteryModule {
    @JSMethod(uiThread = false)
    public Map<String, Object> getStatusSync() {
        // Callers get these defaults, charging false and level -1, when the context, the sticky
        // intent or its extras are missing.
        Map<String, Object> batteryStatus = new LinkedHashMap();
        batteryStatus.put("charging", false);
        batteryStatus.put("level", -1);
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return batteryStatus;
        }
        Intent intent = new ContextWrapper(context.getApplicationContext())
                .registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return batteryStatus;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Both the charging and the full status count as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return batteryStatus;
        }
        int level = extras.getInt(BatteryManager.EXTRA_LEVEL);
        int scale = extras.getInt(BatteryManager.EXTRA_SCALE);
        // Level as a fraction of the scale, e.g. level 45 with scale 100 gives 0.45; the float
        // factor keeps the fraction that integer division would drop.
        float minimum = 1.f * level / scale;
        batteryStatus.put("charging", isCharging);
        batteryStatus.put("level", minimum);
        return batteryStatus;
    }
}
