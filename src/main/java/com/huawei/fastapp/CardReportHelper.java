/*
 * Sends analytics events through a tagged HiAnalytics instance that is created on the first
 * onEvent call. initSdk builds the instance under INSTANCE_TAG from the collection address and
 * records the outcome in sdkAvailable. onEvent later fetches that instance by the same tag from
 * HiAnalyticsManager. initialized is set on every path of initSdk, failures included, so setup
 * runs once and later events after a failure only log. reportEnabled, on by default, stops onEvent
 * before any setup.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;

import java.util.LinkedHashMap;

/**
 * 卡片数据上报工具类
 *
 */
public class CardReportHelper {
    private static final String TAG = "CardManagerReportHelper";
    public static final String INSTANCE_TAG = "quickCard";
    public static final int EVENT_TYPE = 1;
    private static volatile boolean sdkAvailable;
    private static volatile boolean initialized;
    private static volatile boolean reportEnabled = true;

    /**
     * 是否启用上报
     *
     * @param enabled true 开
     */
    public static void setReportEnabled(boolean enabled) {
        CardReportHelper.reportEnabled = enabled;
    }

    /**
     * Each exit sets initialized: a null context, an empty collection address or a thrown error
     * all leave sdkAvailable false for the rest of the process.
     */
    private static void initSdk(Context ctx) {
        if (ctx == null) {
            initialized = true;
            sdkAvailable = false;
            DebugLog.error(TAG, "init HA SDK failed ctx is null");
            return;
        }

        String configAddress = HaUrlProvider.getCollectUrl(ctx);
        if (TextUtils.isEmpty(configAddress)) {
            initialized = true;
            sdkAvailable = false;
            DebugLog.info(TAG, "initSDK: get url from grs fail");
            return;
        }
        try {
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(configAddress).build();
            HiAnalyticsInstance instance = new HiAnalyticsInstance.Builder(ctx)
                    .setMaintConf(config)
                    .create(INSTANCE_TAG);
            instance.setAppid(QuickCardVersionInfo.getPackageName());
            initialized = true;
            sdkAvailable = true;
        } catch (Throwable e) {
            initialized = true;
            sdkAvailable = false;
            DebugLog.error(TAG, "HA SDK not found");
        }
    }

    /**
     * 上报api
     *
     * @param ctx      上下文
     * @param eventId  事件ID
     * @param mapValue 扩展字段
     */
    public static void onEvent(Context ctx, String eventId,
                               LinkedHashMap<String , String> mapValue) {
        if (!reportEnabled) {
            return;
        }

        // 首次上报时初始化SDK
        if (!initialized) {
            initSdk(ctx);
        }

        String logMsg;
        if (!initialized || !sdkAvailable) {
            logMsg = "onEvent:HA sdk init fail";
        } else {
            // The instance is looked up by the tag it was created under in initSdk, not kept in a
            // field, so a null here returns without logging the event.
            HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(INSTANCE_TAG);
            if (instance == null) {
                DebugLog.error(TAG, "onEvent: instance is empty");
                return;
            }
            instance.onEvent(EVENT_TYPE, eventId, mapValue);
            logMsg = "eventId: " + eventId + " mapValue:" + mapValue;
        }
        DebugLog.debug(TAG, logMsg);
    }
}
