/*
 * Sends BI events through one HiAnalytics instance looked up by tag, created lazily from a
 * BiConfig on first use. Each public entry point syncs the user id, runs initHiAnalytics while the
 * class-wide initialized flag is false, then fetches the instance and records the event, some
 * variants uploading at once with onReport. The user-experience variants need report level 1, and
 * outside China every gated variant needs a non-empty user id; reportEvent and reportWithType have
 * no gate. The gated variants pass maps through fillCommonParams first, and reinit clears the flag
 * to rebuild the instance.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppVersionUtils;
import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.taobao.weex.WXEnvironment;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 通过 HiAnalytics 上报 BI 数据
 *
 */

public class HiAnalyticsReporter {
    private static final String INSTANCE_TAG = "QuickAppAnalytics";
    private static final String TAG = "HiAnalyticsManager";
    /**
     * User id last pushed to the instance, already normalized by getUserIdValue; it starts empty,
     * so an empty or "0" id never triggers setUpid.
     */
    private static volatile String lastUserId = "";

    /**
     * Set only after a successful refresh in initHiAnalytics; volatile so the unlocked checks in
     * the report methods see the update, while the synchronized init checks it again.
     */
    private static volatile boolean initialized;
    /**
     * Passed as the type argument to onEvent, onReport and setUpid; their meaning is defined by
     * the HiAnalytics library.
     */
    private static final int MODE_ONE = 1;
    private static final int MODE_ZERO = 0;

    /**
     * useBrandCust gets "1" or "0" from the system boolean property below, which defaults to false
     * when unset.
     */
    private static final String USE_BRAND_CUST_KEY = "useBrandCust";
    private static final String BRAND_CUST_PROPERTY_KEY = "hw_sc.product.useBrandCust";

    private static final String RUN_MODE_KEY = "runMode";
    /**
     * runMode is "3" at report level 3 and "2" at every other level.
     */
    private static final String RUN_MODE_NORMAL = "2";
    private static final String RUN_MODE_MINI = "3";

    private static final String USER_ID_KEY = "userId";

    /**
     * Adds common fields in place and returns the same map; a null or empty map comes back
     * untouched, so an event sent with no parameters carries no common fields either.
     */
    private static LinkedHashMap<String, String> fillCommonParams(Context context,
                                                                  LinkedHashMap<String, String> valueMap,
                                                                  BiConfig biConfig) {
        if (valueMap == null || valueMap.isEmpty()) {
            return valueMap;
        }

        valueMap.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        valueMap.put("engineVersion", AppVersionUtils.getAppVersionName(context));
        valueMap.put("osVersion", Build.VERSION.RELEASE);
        valueMap.put("model", Build.MODEL);
        valueMap.put("language", Locale.getDefault().getLanguage());
        valueMap.put("region", Locale.getDefault().getCountry());
        valueMap.put("displayId", BuildInfoUtil.getDisplayVersion());
        // A missing or empty detail becomes "", so the key is always present; a non-empty detail
        // is put back unchanged.
        if (TextUtils.isEmpty(valueMap.get("detail"))) {
            valueMap.put("detail", "");
        } else {
            valueMap.put("detail", valueMap.get("detail"));
        }
        // extChannel is added only when the build reports a non-empty value.
        if (!TextUtils.isEmpty(BuildInfoUtil.getExtChannel())) {
            valueMap.put("extChannel", BuildInfoUtil.getExtChannel());
        }
        // The int is turned into a string by concatenation, for example realType 2 becomes "2".
        valueMap.put("deviceIdRealType", "" + getDeviceIdRealType(context));
        // autoModel carries the config's model field, which BiHelper fills from the callback's
        // optional key.
        if (biConfig.getModel() != null) {
            valueMap.put("autoModel", biConfig.getModel());
        }
        addBrandCust(valueMap);
        // Mode handling runs last, so at level 3 it also removes a userId key that callers such as
        // BiReport put in.
        dealMiniMode(valueMap, biConfig);

        return valueMap;
    }

    private static LinkedHashMap<String, String> addBrandCust(LinkedHashMap<String, String> valueMap) {
        if (valueMap == null || valueMap.isEmpty()) {
            return valueMap;
        }

        // The system property is read twice, once for this log and once for the value put below.
        FastLogUtils.i(TAG, BRAND_CUST_PROPERTY_KEY + " :" +
                CommonUtils.getSystemBoolean(BRAND_CUST_PROPERTY_KEY, false));
        valueMap.put(USE_BRAND_CUST_KEY, CommonUtils.getSystemBoolean(BRAND_CUST_PROPERTY_KEY, false)
                ? "1" : "0");
        FastLogUtils.d(TAG, "addUserBrandCust ："+valueMap.toString());
        return valueMap;
    }

    /**
     * 是否允许上报(将会上报带用户体验日志)
     *
     * @param context Context
     * @return 是否允许上报
     */
    private static boolean allowReportWithUserExp(Context context, BiConfig config) {
        // Checks run in order: a null context or APK-loader mode refuses first, then any report
        // level other than 1, then the region rule.
        if (context == null || WXEnvironment.isApkLoader()) {
            return false;
        }
        if (config.getReportLevel() != 1) {
            return false;
        }
        // In China no user id is needed; elsewhere an empty user id blocks the report, for example
        // level 1 outside China with userId "" returns false.
        if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            FastLogUtils.d(TAG, "allowReportBI true service china");
            return true;
        } else {
            if (TextUtils.isEmpty(config.getUserId())) {
                FastLogUtils.e(TAG, "service country not china and upid not valid");
                return false;
            }
            FastLogUtils.d(TAG, "allowReportBI true not service china");
            return true;
        }
    }

    /**
     * 是否允许上报(不会上报带用户体验日志)
     *
     * @param context Context
     * @return 是否允许上报
     */
    private static boolean allowReportWithoutUserExp(Context context, BiConfig config) {
        // Same region and user id rule as allowReportWithUserExp but with no report level check,
        // so it also passes at level 3.
        if (context == null || WXEnvironment.isApkLoader()) {
            FastLogUtils.d(TAG, "context is null or isApkLoader is true, allowReportBIWithoutUserExp return false");
            return false;
        }
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            if (TextUtils.isEmpty(config.getUserId())) {
                FastLogUtils.e(TAG, "service country not china and upid not valid");
                return false;
            }
            FastLogUtils.d(TAG, "allowReportBI true not service china");
            return true;
        }
        FastLogUtils.d(TAG, "allowReportBI true service china");
        return true;
    }

    public static int getDeviceIdRealType(Context context) {
        // A new HwDeviceIdEx is built on every call from the application context; context must be
        // non-null, which the gated callers of fillCommonParams have already checked.
        HwDeviceIdEx hwDeviceIdEx = new HwDeviceIdEx(context.getApplicationContext());
        HwDeviceIdEx.UniqueId mUniqueId = hwDeviceIdEx.getUniqueId();
        FastLogUtils.d(TAG, "getUniqueId.realType :"+mUniqueId.realType);

        return mUniqueId.realType;
    }

    private static HiAnalyticsConfig buildHiAnalyticsConfig(BiConfig biConfig) {
        HiAnalyticsConfig.Builder mBuilder = new HiAnalyticsConfig.Builder();
        // The collect URL comes from the config's appId, which BiHelper sets from GrsServerUrls;
        // appVersion becomes the IMEI and channel becomes the UDID, each only when non-empty.
        mBuilder.setCollectURL(biConfig.getAppId());
        if (!TextUtils.isEmpty(biConfig.getAppVersion())) {
            FastLogUtils.d(TAG, "setImei");
            mBuilder.setImei(biConfig.getAppVersion());
        }

        if (!TextUtils.isEmpty(biConfig.getChannel())) {
            FastLogUtils.d(TAG, "setUdid");
            mBuilder.setUdid(biConfig.getChannel());
        }
        return mBuilder.build();
    }

    /**
     * The instance is looked up by tag on each call instead of cached, so a refresh under the same
     * tag is picked up; it can be null before any successful init.
     */
    private static HiAnalyticsInstance getReportInstance() {
        HiAnalyticsInstance hiAnalyticsInstance =
                HiAnalyticsManager.getInstanceByTag(INSTANCE_TAG);
        if (hiAnalyticsInstance == null) {
            FastLogUtils.eF(TAG, "getReportInstance instance is null.");
        }
        return hiAnalyticsInstance;
    }

    private static String getUserIdValue(BiConfig biConfig) {
        String userId = biConfig.getUserId();
        // Both empty and "0" normalize to "", so syncUserId treats a change from "0" to "" as no
        // change.
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "0")) {
            userId = "";
        }
        return userId;
    }

    /**
     * 初始化HiAnalyticsInstance
     *
     * @param context Context
     */
    private static synchronized void initHiAnalytics(Context context, BiConfig config) {
        // Checked again under the class lock because callers test the flag without locking;
        // threads that race past their own check still build the instance only once.
        if (initialized) {
            return;
        }

        if (context == null) {
            FastLogUtils.eF(TAG, "initBi failed context is null");
            return;
        }

        // 初始化之前先判断是否需要清除缓存，用于兜底。
        if (HiAnalyticsManager.getInitFlag(INSTANCE_TAG)) {
            FastLogUtils.iF(TAG, "init flag true. clear cached data.");
            HiAnalyticsManager.clearCachedData();
        }
        // Two separate config objects are built from the same BiConfig, one for operation data and
        // one for maintenance data.
        HiAnalyticsConfig hiAnalyticsConfig = buildHiAnalyticsConfig(config);
        HiAnalyticsConfig operHiAnalyticsConfig = buildHiAnalyticsConfig(config);
        HiAnalyticsInstance instance = new HiAnalyticsInstance
                .Builder(context)
                .setOperConf(operHiAnalyticsConfig)
                .setMaintConf(hiAnalyticsConfig)
                .refresh(INSTANCE_TAG);

        if (instance != null) {
            // The account brand id starts as "" and is replaced by the callback result, with a
            // null result also mapped to "".
            instance.setAccountBrandId("");
            new AccountBrandHelper().getAccountBrand(context,
                    new AccountBrandHelper.ResultCallback2<String>() {
                        @Override
                        public void onResult(String accountBrandId) {
                            FastLogUtils.d(TAG, "get account brand id result." + accountBrandId);
                            if (accountBrandId == null) {
                                accountBrandId = "";
                            }
                            instance.setAccountBrandId(accountBrandId);
                        }
                    });

            // At report level 3 no upid is set, matching the userId removal in dealMiniMode.
            if (!isMiniMode(config)) {
                instance.setUpid(MODE_ZERO, getUserIdValue(config));
            }

            // The config's platform goes to handset manufacturer and its versionName to handset
            // brand id; BiHelper fills these from the callback's getBrand and getManufacturer
            // respectively.
            if (!TextUtils.isEmpty(config.getPlatform())) {
                FastLogUtils.d(TAG, "initBI MANUFACTURER:" + config.getPlatform());
                instance.setHandsetManufacturer(config.getPlatform());
            }
            if (!TextUtils.isEmpty(config.getVersionName())) {
                FastLogUtils.d(TAG, "initBI BRAND:" + config.getVersionName());
                instance.setHansetBrandId(config.getVersionName());
            }
            // AppBrandId
            if (!TextUtils.isEmpty(config.getBrand())) {
                // The config's brand holds the callback's device type, which DeviceInfoProvider
                // always gives as "1".
                instance.setAppBrandId(config.getBrand());
            }

            // Only a non-null refresh marks init done; after a failure the next report call tries
            // again.
            initialized = true;
        } else {
            FastLogUtils.e(TAG, "refresh instance failed.");
        }
    }

    private static boolean isMiniMode(BiConfig biConfig) {
        // Report level 3 is the level at which user ids are withheld here and BiHelper installs
        // the UUID-based id factory.
        return biConfig.getReportLevel() == 3;
    }

    private static void dealMiniMode(LinkedHashMap<String, String> valueMap,
                                     BiConfig biConfig) {
        if (isMiniMode(biConfig)) {
            valueMap.put(RUN_MODE_KEY, RUN_MODE_MINI);
            valueMap.remove(USER_ID_KEY);
        } else {
            valueMap.put(RUN_MODE_KEY, RUN_MODE_NORMAL);
        }
        FastLogUtils.d(TAG, "miniModeDeal : " + valueMap.toString());
    }

    /**
     * 统计事件（合并多个同一事件）
     *
     * @param context Context
     * @param factor 类型
     * @param eventId 事件ID
     * @param valueMap 参数
     */
    public static void reportEvent(Context context, BiConfig biConfig, int factor, String eventId,
                                   LinkedHashMap<String, String> valueMap) {
        // No gate here: the event is recorded for any report level and region, and the map is
        // passed as given without common fields.
        syncUserId(biConfig);
        if (!initialized) {
            initHiAnalytics(context, biConfig);
        }
        FastLogUtils.d(TAG, "onEvent " + factor + " " + eventId + " "
                + valueMap);
        HiAnalyticsInstance instance = getReportInstance();
        if (instance != null) {
            // If init failed, the lookup can still find an older instance with this tag; otherwise
            // the event is dropped and only logged.
            instance.onEvent(factor, eventId, valueMap);
        } else {
            FastLogUtils.e(TAG, "onEvent instance is null");
        }
    }

    /**
     * 上报事件(将包含用户体验的事件)
     *
     * @param context Context
     * @param eventId 事件ID
     * @param valueMap 参数
     */
    public static void reportEventWithUserExp(Context context, BiConfig biConfig,
                                              String eventId, LinkedHashMap<String, String> valueMap) {
        // The gate runs twice, once for this log and once for the decision, so its own logs appear
        // twice.
        FastLogUtils.d(TAG, "allowReportBI :" + allowReportWithUserExp(context, biConfig));
        if (allowReportWithUserExp(context, biConfig)) {
            syncUserId(biConfig);

            if (!initialized) {
                initHiAnalytics(context, biConfig);
            }
            FastLogUtils.d(TAG, "onEventAndReportWithUserExp "
                    + eventId + " " + valueMap);
            HiAnalyticsInstance instance = getReportInstance();
            if (instance != null) {
                // Recorded with the untyped onEvent and uploaded at once with onReport(MODE_ZERO).
                instance.onEvent(eventId, fillCommonParams(context, valueMap, biConfig));
                instance.onReport(MODE_ZERO);
            }
        }
    }

    /**
     * 上报事件(不会包含用户体验的日志)
     *
     * @param context Context
     * @param eventId 事件ID
     * @param valueMap 参数
     */
    public static void reportEventWithoutUserExp(Context context, BiConfig biConfig,
                                                 String eventId,
                                                 LinkedHashMap<String, String> valueMap) {
        // Only the region and user id rule applies, so this sends at report level 3, where
        // fillCommonParams marks runMode "3" and drops userId.
        if (allowReportWithoutUserExp(context, biConfig)) {
            syncUserId(biConfig);

            FastLogUtils.d(TAG, "onEventAndReportWithoutUserExp " + eventId);
            if (!initialized) {
                initHiAnalytics(context, biConfig);
            }
            FastLogUtils.d(TAG, "onEventAndReportWithoutUserExp "
                    + eventId + " " + valueMap);
            HiAnalyticsInstance instance = getReportInstance();
            if (instance != null) {
                instance.onEvent(eventId, fillCommonParams(context, valueMap, biConfig));
                instance.onReport(MODE_ZERO);
            }
        }
    }

    /**
     * 立即上报数据
     *
     * @param context Context
     */
    public static void flushReport(Context context, BiConfig biConfig) {
        // Uploads through the static HiAnalytics.onReport rather than the tagged instance, after
        // the same gate and lazy init.
        if (allowReportWithUserExp(context, biConfig)) {
            syncUserId(biConfig);

            if (!initialized) {
                initHiAnalytics(context, biConfig);
            }
            HiAnalytics.onReport();
        }
    }

    /**
     * 立即上报数据
     *
     * @param context Context
     */
    public static void reportWithType(Context context, BiConfig biConfig, int factor) {
        syncUserId(biConfig);

        if (!initialized) {
            initHiAnalytics(context, biConfig);
        }
        FastLogUtils.d(TAG, "onReport " + factor);
        HiAnalyticsInstance instance = getReportInstance();
        if (instance != null) {
            // Uploads with the caller's factor and no gate, so it runs even when the report level
            // is not 1.
            instance.onReport(factor);
        } else {
            FastLogUtils.e(TAG, "onReport instance is null");
        }
    }

    /**
     * 上报事件(只会包含用户体验的事件)
     *
     * @param context Context
     * @param eventId 事件ID
     * @param valueMap 参数
     */
    public static void reportEventUserExpOnly(Context context, BiConfig biConfig,
                                              String eventId,
                                              LinkedHashMap<String, String> valueMap) {
        if (allowReportWithUserExp(context, biConfig)) {
            syncUserId(biConfig);

            if (!initialized) {
                initHiAnalytics(context, biConfig);
            }
            FastLogUtils.d(TAG, "onEventAndReportWithUserExp "
                    + eventId + " " + valueMap);
            HiAnalyticsInstance instance = getReportInstance();
            if (instance != null) {
                // Recorded with type MODE_ONE but not uploaded here; it waits for a later upload
                // such as reportEventUserExpAndFlush or reportWithType with factor 1.
                instance.onEvent(MODE_ONE, eventId, fillCommonParams(context, valueMap, biConfig));
            }
        }
    }

    /**
     * 上报事件(只会包含用户体验的事件)
     *
     * @param context Context
     * @param eventId 事件ID
     * @param valueMap 参数
     */
    public static void reportEventUserExpAndFlush(Context context, BiConfig biConfig,
                                                  String eventId,
                                                  LinkedHashMap<String, String> valueMap) {
        if (allowReportWithUserExp(context, biConfig)) {
            syncUserId(biConfig);

            if (!initialized) {
                initHiAnalytics(context, biConfig);
            }
            FastLogUtils.d(TAG, "onEventAndReportWithUserExp "
                    + eventId + " " + valueMap);
            HiAnalyticsInstance instance = getReportInstance();
            if (instance != null) {
                instance.onEvent(MODE_ONE, eventId, fillCommonParams(context, valueMap, biConfig));
                // Same as reportEventUserExpOnly plus an immediate onReport(MODE_ONE).
                instance.onReport(MODE_ONE);
            }
        }
    }

    /**
     * 重新初始化HiAnalyticsInstance
     *
     * @param context Context
     */
    public static void reinit(Context context, BiConfig biConfig) {
        // The flag is cleared even when context is null, so the next report call rebuilds the
        // instance lazily.
        initialized = false;
        if (context == null) {
            return;
        }
        initHiAnalytics(context, biConfig);
    }

    private static void syncUserId(BiConfig biConfig) {
        String currentUserId = getUserIdValue(biConfig);
        // Nothing happens when the normalized id is unchanged, for example switching from "0" to
        // "".
        if (TextUtils.equals(lastUserId, currentUserId)) {
            // userId unchanged. return;
            return;
        }
        FastLogUtils.d(TAG, "userId changed, need setUpid.");
        // lastUserId is updated before the instance check, so a change seen before init is not
        // pushed later; initHiAnalytics sets the upid from the config itself.
        lastUserId = currentUserId;

        HiAnalyticsInstance instance = getReportInstance();
        // At level 3 the new id is remembered but never set on the instance.
        if (instance == null || isMiniMode(biConfig)) {
            return;
        }

        instance.setUpid(MODE_ZERO, getUserIdValue(biConfig));
    }
}
