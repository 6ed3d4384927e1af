/*
 * Static front over the HiAnalytics SDK. Each call first asks the registered IBiReportDelegateData
 * whether the report type may be sent. On an allowed event, the delegate adds base parameters to
 * the map, SupplementDataUtils adds its data, and the event is sent only if the SDK is
 * initialized. A refused event is handed to SupplementDataUtils.saveCatheData instead. The
 * delegate lives in one static field set by setBiReportDelegateData. Until it is set, every call
 * is refused, so events go only to saveCatheData and lifecycle and report calls do nothing.
 */
package com.huawei.appgallery.bireport.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.BiReportLog;
import com.huawei.appgallery.bireport.utils.SupplementDataUtils;
import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

/**
 * HiAnalysisSDK的接口调用封装
 */
public class HiAnalysisApi {
    private static final String TAG = "HiAnalysisApi";
    private static IBiReportDelegateData mAnalyticDelegateData;

    /**
     * Returns false with no delegate registered, so nothing reaches the SDK before
     * setBiReportDelegateData runs.
     */
    private static boolean allowReport(int type) {
        if (mAnalyticDelegateData == null) {
            return false;
        }

        return mAnalyticDelegateData.allowReport(type);
    }

    public static void onEvent(int type,
                               String events, LinkedHashMap<String, String> maps) {
        if (allowReport(type)) {
            if (mAnalyticDelegateData != null) {
                // The delegate and SupplementDataUtils change the caller's map in place before it
                // is sent, so the caller sees the added keys afterward.
                mAnalyticDelegateData.setBasicParameters(type, maps);
            }
            SupplementDataUtils.supplementData(type, events, maps);
            // If reporting is allowed but the SDK is not initialized yet, the enriched event is
            // neither sent nor handed to saveCatheData.
            if (HiAnalytics.getInitFlag()) {
                HiAnalytics.onEvent(type, events, maps);
            }
        } else {
            SupplementDataUtils.saveCatheData(type, events, maps);
        }
    }

    /**
     * 事件响应函数
     *
     * @param mContext
     * @param eventID
     * @param label
     * @deprecated use {@link #onEvent(String, LinkedHashMap)}
     */
    @Deprecated
    public static void onEvent(Context mContext, String eventID, String label) {
        // Sends only when operational reporting is allowed. SDK exceptions are logged and
        // swallowed so that the caller is not interrupted.
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            try {
                HiAnalytics.onEvent(mContext, eventID, label);
            }catch (Exception e) {
                BiReportLog.LOG.i(TAG, "HiAnalysisApi onevent thress params is error");
            }
        }
    }

    /**
     * Called when the event occurs.
     *
     * @param eventID
     * @param maps
     */
    public static void onEvent(String eventID, @NonNull LinkedHashMap<String, String> maps) {
        // Same flow as the typed onEvent, with the type fixed to OPERATIONAL.
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            if (mAnalyticDelegateData != null) {
                mAnalyticDelegateData.setBasicParameters(AnalyticsType.OPERATIONAL, maps);
            }
            SupplementDataUtils.supplementData(AnalyticsType.OPERATIONAL, eventID, maps);
            if (HiAnalytics.getInitFlag()) {
                HiAnalytics.onEvent(eventID, maps);
            }
        } else {
            SupplementDataUtils.saveCatheData(AnalyticsType.OPERATIONAL, eventID, maps);
        }
    }

    @Deprecated
    public static void onEventWithPrefix(String eventID, LinkedHashMap<String, String> maps) {
        // Sends under the maintenance type with the prefix that BiReportConfig.initConfig set. For
        // example, prefix "AG_" and eventID "click" give "AG_click".
        onEvent(AnalyticsType.OPERATION_AND_MAINTENANCE,
                SupplementDataUtils.getAppOperationEventIdPrefix() + eventID, maps);
    }

    public static void onPause(Context mContext) {
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            try {
                HiAnalytics.onPause(mContext);
            } catch (Exception e) {
                BiReportLog.LOG.i(TAG, "HiAnalysisApi onpause one param is error");
            }
        }
    }
    /**
     * 运营类统计接口，配合onResume使用，用于统计页面停留时长。pageName需要和onResume中的pageName一致，否则会导致统计不正确。
     *
     * @param pageName 页面名称
     *
     */

    public static void onPause(String pageName, LinkedHashMap<String, String> maps) {
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            try {
                HiAnalytics.onPause(pageName, maps);
            } catch (Exception e) {
                BiReportLog.LOG.i(TAG, "HiAnalysisApi onpause tow param is error");
            }
        }
    }

    /**
     * 上传埋点
     */

    public static void onReport() {
        // Flushes if either report type is allowed, because the SDK report covers both types.
        if (allowReport(AnalyticsType.OPERATIONAL) || allowReport(AnalyticsType.OPERATION_AND_MAINTENANCE)) {
            try {
                HiAnalytics.onReport();
            } catch (Exception e) {
                BiReportLog.LOG.i(TAG, "HiAnalysisApi onreport is error");
            }
        }
    }

    /**
     * 运营类统计接口，配合onPause使用，用于统计页面停留时长。
     *
     * @param mContext
     */
    public static void onResume(Context mContext) {
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            try {
                HiAnalytics.onResume(mContext);
            } catch (Exception e) {
                BiReportLog.LOG.i(TAG, "HiAnalysisApi onresume one param is error");
            }
        }
    }

    /**
     * 运营类统计接口，配合onPause使用，用于统计页面停留时长。pageName需要和onPause中的pageName一致，否则会导致统计不正确。
     *
     * @param pageName 页面名称
     */

    public static void onResume(String pageName, LinkedHashMap<String, String> maps) {
        if (allowReport(AnalyticsType.OPERATIONAL)) {
            try {
                HiAnalytics.onResume(pageName, maps);
            } catch (Exception e) {
                BiReportLog.LOG.i(TAG, "HiAnalysisApi onresume tow params is error");
            }
        }
    }

    /**
     * 设置代理监听
     *
     */
    public static void setBiReportDelegateData(IBiReportDelegateData iAnalyticDelegateData) {
        // Replaces any earlier delegate. Passing null makes every later call refused again.
        mAnalyticDelegateData = iAnalyticDelegateData;
    }

}
