/*
 * Sends an "apkSignature" analytics event on a background task. reportIfNeeded gates it: it needs
 * a non-null context, finished setup, an accepted protocol, a non-empty country and a full day
 * since the last check. It also sends only when the saved sign status differs from the current
 * launch URL; it saves the new value first, then calls report.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.LinkedHashMap;

/**
 * REPORT_APK_SIGNATURE
 *
 */
public class ApkSignatureReporter {

    private static final String TAG = "DFXAPKSignature";

    private static final String CHECK_TIME_KEY = "checktime_apk_signature";

    /**
     * 86,400,000 ms, which is below Integer.MAX_VALUE, so the int does not overflow.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * report
     *
     * @param context 上下文
     */
    public static void report(Context context) {
        // The null check runs inside the task, so a null context is only logged on the executor
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "reportAPKSignature");
                if (context == null) {
                    FastLogUtils.e(TAG, "reportAPKSignature error context is null");
                    return;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("type", "newly");
                HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "apkSignature", linkedHashMap);
                FastLogUtils.d(TAG, "apkSignature: " + linkedHashMap.toString());
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * report
     *
     * @param context 上下文
     */
    public static void reportIfNeeded(Context context) {
        FastLogUtils.d(TAG, "reportAPKSignature");
        long currentTimeMillis;
        boolean needReport;
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return;
        }
        if (ProtocolUtils.isSetupRequired(context) || !ProtocolUtils.INSTANCE.checkProtocolBackground()) {
            FastLogUtils.e(TAG, "is in OOBE or not agree protocol");
            return;
        }
        String country = AgreementRegionHelper.INSTANCE.getCountry();
        if (country != null && !TextUtils.isEmpty(country)) {
            long lastCheckTime = CheckUpdatePreferences.getInstance(context).getLong(CHECK_TIME_KEY, -1);
            // 获取当前时间
            currentTimeMillis = System.currentTimeMillis();
            // -1 marks a first run. Example: last check at 1,000 and now 86,401,000 differ by
            // exactly ONE_DAY_MILLIS, so a report is due.
            if (-1 == lastCheckTime || currentTimeMillis - lastCheckTime >= ONE_DAY_MILLIS) {
                // 更新上报时间, 一天一次
                CheckUpdatePreferences.getInstance(context).putLong(CHECK_TIME_KEY, currentTimeMillis);
                // The check time is saved before the status comparison, so an unchanged status
                // still waits a further full day.
                needReport = true;
            } else {
                needReport = false;
            }
            if (needReport) {
                String signatureInfo = FastAppPreferences.getInstance(context).getString("fast_app_sign_status", "");
                String quickAppInfo = QuickAppManager.getInstance().getLaunchUrl();
                if (signatureInfo.equals(quickAppInfo)) {
                    FastLogUtils.i(TAG, "currentSignStatus not change");
                    return;
                }
                // The status is saved before the asynchronous send, so the same value is not
                // reported again even if that send fails.
                FastAppPreferences.getInstance(context).putString2("fast_app_sign_status", QuickAppManager.getInstance().getLaunchUrl());
                // 上报
                report(context);
            }
            return;
        }
        FastLogUtils.e(TAG, "serviceCountry is null");
    }
}
