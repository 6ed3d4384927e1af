/*
 * Static helpers that open the system network settings from an activity and initialize the quick
 * card API looked up through the interface bus.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

/**
 * 打开网络设置相关设置
 */
public abstract class NetworkSettingsUtils {
    private static final String TAG = "NetConfigUtils";

    /**
     * 打开系统网络设置
     *
     * @param context context
     */
    public static void openWirelessSettings(@NonNull final Context context) {
        // 只支持activity打开
        if (!(context instanceof Activity)) {
            AppLogger.warnLog(TAG, "error call method.");
            return;
        }
        // On EMUI 14 or later, the wireless settings page is tried first with an EMUI-UI flag; if
        // no activity handles it, control falls through to the general settings page.
        boolean isEmui14 = EMUISupportUtil.getInstance().getEmuiVersion() >= 14;
        if (isEmui14) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                intent.putExtra("use_emui_ui", true);
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                AppLogger.warnLog(TAG, "can not find ACTION_WIRELESS_SETTINGS");
            }
        }
        // Also reached directly on EMUI versions below 14.
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * 打开网络配置
     *
     * @param context context
     */
    public static void openNetConfig(Context context) {
        // The implementation is looked up through the interface bus and then initialized with the
        // given context.
        QuickCardApi quickCardApi = InterfaceBusManager.callMethod(QuickCardApi.class);
        quickCardApi.initialize(context);
    }


}
