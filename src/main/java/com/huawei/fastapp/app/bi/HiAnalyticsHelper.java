/*
 * Decides whether analytics events may be sent and, if so, sends them through the HiAnalytics
 * library. Every report and checkAndInit first run a gate of checks, then lazily initialise the
 * library once before recording the event; the flush variants also call f() right after. Two
 * shared static fields, initialized and upid, link the methods: setUpid and resetAnalytics change
 * them, and initAnalytics hands upid to the library. Outside the China service area the gate fails
 * until setUpid has stored a non-empty upid, so it must be called before those reports can go out.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

import java.util.LinkedHashMap;

public class HiAnalyticsHelper {
    private static final String tag = "HiAnalyticsManager";

    /**
     * Read by isReportAllowed and written by setAllowReport; a missing value reads as false, so
     * reporting stays off until setAllowReport(context, true) has run.
     */
    private static final String allowReportPrefKey = "com.huawei.fastapp.api.bi.APP_ALLOW_REPORT_BI";

    private static final String userExpSwitchKey = "user_exp_switch_opened_flag";

    /**
     * Set only as the last step of initAnalytics and cleared by resetAnalytics; every sender
     * checks it so that initialisation happens lazily.
     */
    private static volatile boolean initialized = false;

    /**
     * An empty value means no upid; it gates non-China reporting through hasUpid and is passed to
     * the library at init and on each change.
     */
    private static volatile String upid = "";


    public static void setUserExpSwitchOpened(String value) {
        // Only a false result is acted on, and only by logging an error; nothing is retried.
        if (!QuickAppManager.INSTANCE.isApiAllowed(userExpSwitchKey, value)) {
            FastAppLog.error(tag, "setUserExpSwitchOpened failed");
        }
    }

    public static boolean isUserExpSwitchOpened() {
        String value = QuickAppManager.INSTANCE.invokeBridge(userExpSwitchKey);
        // A null or empty bridge value counts as opened, so the switch defaults to on; any other
        // value, e.g. "false" or "TRUE" (equals is case-sensitive), counts as closed.
        return TextUtils.isEmpty(value) || "true".equals(value);
    }


    public static void reportEvent(Context context, String eventName, LinkedHashMap<String, String> mapValue) {
        if (!allowReportBI(context)) {
            return;
        }
        if (!initialized) {
            initAnalytics(context);
        }
        // Unlike the flush variants, this uses the three-argument call with 1 and does not call
        // f() afterwards.
        com.huawei.hianalytics.w2.a_2.a(1, eventName, mapValue);
    }

    /**
     * Report priority BI data immediately
     */
    public static void reportPriorityEventAndFlush(Context context, String eventName, LinkedHashMap<String, String> mapValue) {
        if (!allowReportBI(context)) {
            return;
        }
        if (!initialized) {
            initAnalytics(context);
        }
        com.huawei.hianalytics.w2.a_2.a(1, eventName, mapValue);
        com.huawei.hianalytics.w2.a_2.f();
    }

    /**
     * Whether BI reporting is allowed by the stored preference; true when context is null.
     *
     * @param context context
     * @return whether reporting is allowed
     */
    public static boolean isReportAllowed(Context context) {
        // A null context yields true here, but allowReportBI rejects null before reaching this
        // call, so that case only affects direct callers.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getBoolean(allowReportPrefKey, false);
        }
        return true;
    }

    public static void resetAnalytics(Context context) {
        // Both fields are cleared before re-initialising so that the fresh init passes an empty
        // upid; with a null context the helper stays uninitialised until the next send initialises
        // it lazily.
        initialized = false;
        upid = "";
        if (context == null) {
            return;
        }
        initAnalytics(context);
    }


    public static void setAllowReport(Context context, boolean allow) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background; a null context is ignored without any log.
            sharedPreferences.edit().putBoolean(allowReportPrefKey, allow).apply();
        }
    }


    /**
     * Same check chain as allowReportBI except that the user experience switch is skipped;
     * reportEventWithoutUserExp is its only caller here.
     */
    private static boolean allowReportWithoutUserExp(Context context) {
        if (context == null) {
            FastAppLog.debug(tag, "allowReportBIWithoutUserExp false");
            return false;
        }
        // Checks run in order and the first that fails returns false; for example, agreement shown
        // and reporting allowed, but outside China with upid "" gives false.
        if (WXEnvironment.isApkLoader()) {
            FastAppLog.debug(tag, "allowReportBIWithoutUserExp false");
            return false;
        }
        if (AgreementPrefs.isAgreementNeeded(context)) { //未展示弹框不上报
            FastAppLog.debug(tag, "allowReportBIWithoutUserExp false");
            return false;
        }
        if (!HiAnalyticsHelper.isReportAllowed(context)) { //用户主动关闭不上报
            FastAppLog.debug(tag, "allowReportBIWithoutUserExp false");
            return false;
        }
        // Outside the China service area a valid upid is required
        if (!(AgreementUtil.INSTANCE.isChinaCountry())) {
            if (!hasUpid()) {
                FastAppLog.error(tag, "service country not china and upid not valid");
                return false;
            } else {
                FastAppLog.debug(tag, "allowReportBI true not service china");
                return true;
            }
        } else {
            FastAppLog.debug(tag, "allowReportBI true service china");
            return true;
        }

    }

    /**
     * Synchronized initialization of HiAnalytics.
     *
     * @param context context
     */
    private static synchronized void initAnalytics(Context context) {
        // 首先，请通过如下方式给HiAnalytics建立一个配置实例。
        com.huawei.hianalytics.w2.b_2.a_2 config = new com.huawei.hianalytics.w2.b_2.a_2(context);
        //初始化 国家地服务器
        config.a(0, ServerUrls.getRootUrl());
        config.a(1, ServerUrls.getRootUrl());

        // The type of the unique id picks which config setter receives it; any type other than 0
        // or 9 leaves the id unset and only logs.
        HwDeviceIdEx.UniqueId id = DeviceInfoUtil2.getUniqueIdInfo(context);
        if (id.type == 0) {
            config.d(id.id);
        } else if (id.type == 9) {
            config.f(id.id);
        } else {
            FastAppLog.debug(tag, "Other cases.");
        }
        // 设置安全通道
        if (com.huawei.hianalytics.w2.a_2.c()) {
            config.a(true);
        } else {
            config.a();
        }

        // Passes the current upid, which is "" before any setUpid call and after resetAnalytics.
        com.huawei.hianalytics.w2.a_2.b(upid);
        // Set last, so if an earlier step throws, the flag stays false and the next send tries to
        // initialise again.
        initialized = true;
    }

    /**
     * A true result means the gate passed and the library is initialised, so the caller may record
     * events itself.
     */
    public static boolean checkAndInit(Context context) {
        if (!allowReportBI(context)) {
            return false;
        }
        if (!initialized) {
            initAnalytics(context);
        }
        return true;
    }

    private static boolean allowReportBI(Context context) {
        if (context == null) {
            FastAppLog.debug(tag, "allowReportBI false");
            return false;
        }
        if (WXEnvironment.isApkLoader()) {
            FastAppLog.debug(tag, "allowReportBI false");
            return false;
        }
        if (AgreementPrefs.isAgreementNeeded(context)) { //未展示弹框不上报
            FastAppLog.debug(tag, "allowReportBI false");
            return false;
        }

        if (!HiAnalyticsHelper.isReportAllowed(context)) { //用户主动关闭不上报
            FastAppLog.debug(tag, "allowReportBI false");
            return false;
        }
        // This check is the only difference from allowReportWithoutUserExp.
        if (!isUserExpSwitchOpened()) { //用户大数据开关关闭 不上报
            FastAppLog.debug(tag, "allowReportBI false");
            return false;
        }

        // Outside the China service area a valid upid is required
        if (!(AgreementUtil.INSTANCE.isChinaCountry())) {
            if (!hasUpid()) {
                FastAppLog.error(tag, "service country not china and upid not valid");
                return false;
            } else {
                FastAppLog.debug(tag, "allowReportBI true not service china");
                return true;
            }
        } else {
            FastAppLog.debug(tag, "allowReportBI true service china");
            return true;
        }

    }

    /**
     * BIWithoutUserExp接口
     */
    public static void reportEventWithoutUserExp(Context context, String eventName, LinkedHashMap<String, String> mapValue) {
        // Skips the user experience switch but otherwise follows the same init-record-f() order as
        // reportEventAndFlush.
        if (allowReportWithoutUserExp(context)) {
            FastAppLog.debug(tag, "onEventAndReportWithoutUserExp " + eventName);
            if (!initialized) {
                initAnalytics(context);
            }
            com.huawei.hianalytics.w2.a_2.a(eventName, mapValue);
            //立即上报生效
            com.huawei.hianalytics.w2.a_2.f();
        }
    }

    public static void reportEventAndFlush(Context context, String eventName, LinkedHashMap<String, String> mapValue) {
        if (!allowReportBI(context)) {
            return;
        }
        if (!initialized) {
            initAnalytics(context);
        }
        com.huawei.hianalytics.w2.a_2.a(eventName, mapValue);
        //立即上报生效
        com.huawei.hianalytics.w2.a_2.f();
    }


    /**
     * Sets the upid used by HiAnalytics.
     *
     * @param oaUpid the upid, "0" is treated as empty
     */
    public static void setUpid(Context context, String oaUpid) {
        // "0" is turned into "" so that it counts as missing for hasUpid.
        if ("0".equals(oaUpid)) {
            oaUpid = "";
        }
        //本次设置值与上次相同 不做任何操作
        if (upid != null && upid.equals(oaUpid)) {
            return;
        }
        upid = oaUpid;
        if (!initialized) {
            initAnalytics(context);
        }
        com.huawei.hianalytics.w2.a_2.b(upid);
    }


    private static boolean hasUpid() {
        // A null upid and an empty one both count as missing.
        return !TextUtils.isEmpty(upid);
    }

}
