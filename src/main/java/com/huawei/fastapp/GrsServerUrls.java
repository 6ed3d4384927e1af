/*
 * Resolves server base URLs for named services through GRS, returning an empty string rather than
 * null on any failure. Every public URL getter funnels into fetchGrsUrl. That method first
 * re-initializes GRS for a country, taken from the argument or from AgreementRegionHelper. It then
 * queries either a GrsClient built here or the static GrsUtils. All state is static and shared:
 * the context, the client and the FastServerImpl, which supplies package, app and route-config
 * names. Without a FastServerImpl, built-in defaults are used, so setFastServerImpl should run
 * before lookups whose package or mode must come from the host.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.Locale;

/**
 * Resolves service URLs through GRS. useRuntimeSdk decides per call whether the runtime SDK's
 * GrsClient or GrsUtils answers.
 */
public class GrsServerUrls implements EnvironmentConstants {
    public static final String SERVICE_ROOT = "ROOT";

    public static final String SERVICE_COMMONAPI = "COMMONAPI";

    private static final String HIANALYTICS_PACKAGE = "com.huawei.cloud.hianalytics.aspg";

    private static final String AGREEMENT_PACKAGE = "com.huawei.cloud.agreementservice";

    private static final String SERVICE_STORE = "STORE";

    private static final String SERVICE_HWACCOUNT = "HWACCOUNT";

    private static final String SERVICE_HWACCOUNT_GATEWAY = "HWACCOUNTGATEWAY";

    private static final String SERVICE_FASTAPPSHARE = "FASTAPPSHARE";

    private static final String SERVICE_A2P = "A2P";

    private static final String SERVICE_INTERCEPTION = "INTERCEPTION";

    private static final String SERVICE_PUSHSERVER = "PUSHSERVER";

    private static final String LOG_TAG = "FastServer";

    /**
     * Joins the fields of the user-agent string built in getUserAgent.
     */
    private static final String SEPARATOR = "##";

    private static final String GRS_PREFIX = "grs://";

    /**
     * setContext stores the given context as is, initGrsUrlForCountry replaces it with the
     * application context on every run, and initContext sets it only while it is still null.
     */
    private static volatile Context appContext;

    /**
     * Assigned only on the runtime-SDK branch of initGrsClient, which fetchGrsUrl runs just before
     * it reads this field on the same branch.
     */
    private static GrsClient grsClient;

    private static FastServerImpl fastServerImpl;

    public static void setContext(Context context) {
        GrsServerUrls.appContext = context;
        FastLogUtils.iF(LOG_TAG, "setContext end");
    }

    public static void setFastServerImpl(FastServerImpl fastServerImpl) {
        GrsServerUrls.fastServerImpl = fastServerImpl;
        FastLogUtils.iF(LOG_TAG, "setFastServerImpl end");
    }

    public static String getStoreUrl() {
        return getGrsUrl(getPackageName(), SERVICE_STORE);
    }

    public static String getStoreServerUrl() {
        return getGrsUrl(getPackageName(), SERVICE_STORE);
    }

    public static String getA2pUrl() {
        return getGrsUrl(getPackageName(), SERVICE_A2P);
    }

    public static String getInterceptionUrl() {
        return getGrsUrl(getPackageName(), SERVICE_INTERCEPTION);
    }

    public static String getAgreementUrl(String service) {
        return getGrsUrl(AGREEMENT_PACKAGE, service);
    }

    /**
     * The serviceType is used as the country code for GRS initialization instead of the region
     * helper's country.
     */
    public static String getAgreementUrlWithType(String service, String serviceType) {
        return fetchGrsUrl(AGREEMENT_PACKAGE, service, serviceType);
    }

    /**
     * In runtime-SDK mode the host package is queried, otherwise HIANALYTICS_PACKAGE; the service
     * name defaults to SERVICE_ROOT when no root key is supplied.
     */
    public static String getServiceUrl() {
        if (useRuntimeSdk()) {
            return getGrsUrl(getPackageName(), getRootServiceName());
        } else {
            return getGrsUrl(HIANALYTICS_PACKAGE, getRootServiceName());
        }
    }

    public static String getUserAgent() {
        StringBuffer userAgent = new StringBuffer();
        userAgent.append(getProductName());
        userAgent.append(SEPARATOR);
        userAgent.append(getAppVersion());
        userAgent.append(SEPARATOR);
        userAgent.append(Build.BRAND);
        userAgent.append(SEPARATOR);
        userAgent.append(Build.MODEL);
        FastLogUtils.d(LOG_TAG, "userAgent: " + userAgent.toString());
        return userAgent.toString();
    }

    public static String getHwAccountUrl() {
        return getGrsUrl(getPackageName(), SERVICE_HWACCOUNT);
    }

    public static String getHwAccountGatewayUrl() {
        return getGrsUrl(getPackageName(), SERVICE_HWACCOUNT_GATEWAY);
    }

    public static String getFastAppShareUrl() {
        return getGrsUrl(getPackageName(), SERVICE_FASTAPPSHARE);
    }

    public static String getPushServerUrl() {
        return getGrsUrl(getPackageName(), SERVICE_PUSHSERVER);
    }

    public static boolean initGrsUrl(Context ctx) {
        return initGrsUrlForCountry(ctx, null);
    }

    /**
     * Returns false for a null context or when neither the argument nor the region helper gives a
     * country. Upper-casing with Locale.ENGLISH turns "cn" into "CN" whatever the device locale
     * is.
     */
    public static boolean initGrsUrlForCountry(Context ctx, @Nullable String country) {
        FastLogUtils.i(LOG_TAG, "init grs url begin");
        if (ctx == null) {
            FastLogUtils.i(LOG_TAG, "init failed, ctx is null.");
            return false;
        }
        GrsServerUrls.appContext = ctx.getApplicationContext();
        String serCountry = country;
        if (TextUtils.isEmpty(serCountry)) {
            serCountry = AgreementRegionHelper.INSTANCE.getCountry();
        }
        if (TextUtils.isEmpty(serCountry)) {
            FastLogUtils.e(LOG_TAG, "get service country failed.");
            return false;
        }
        serCountry = serCountry.toUpperCase(Locale.ENGLISH);
        FastLogUtils.i(LOG_TAG, "init grs url:" + serCountry);
        initGrsClient(ctx, serCountry);
        FastLogUtils.i(LOG_TAG, "init grs url end");
        return true;
    }

    /**
     * ctx must be non-null whenever appContext is still unset; an existing context is kept.
     */
    public static void initContext(Context ctx) {
        if (null == appContext) {
            appContext = ctx.getApplicationContext();
        }
    }

    /**
     * Unlike the getters below, this one and getRouteConfigFile fall back only when FastServerImpl
     * is null, not when it returns an empty value.
     */
    private static String getAppName() {
        return null != fastServerImpl ? fastServerImpl.getCenterId() : "fastappcenter";
    }

    private static String getAppVersion() {
        String appVersion = null != fastServerImpl ? fastServerImpl.getVersionName() : "";
        return TextUtils.isEmpty(appVersion) ? "99.99.99.999" : appVersion;
    }

    private static String getProductName() {
        String productName = null != fastServerImpl ? fastServerImpl.getQuickCardServiceName() : "";
        return TextUtils.isEmpty(productName) ? "QuickAppCenterAndroid" : productName;
    }

    private static String getPackageName() {
        String packageName = null != fastServerImpl ? fastServerImpl.getPackageName() : "";
        return TextUtils.isEmpty(packageName) ? "com.huawei.fastapp" : packageName;
    }

    private static String getRootServiceName() {
        String rootService = null != fastServerImpl ? fastServerImpl.getRootKey() : "";
        return TextUtils.isEmpty(rootService) ? SERVICE_ROOT : rootService;
    }

    private static String getRouteConfigFile() {
        return null != fastServerImpl ? fastServerImpl.getGrsRouteConfig() : "grs_app_global_route_config_huawei_fastapp.json";
    }

    // Initialize Grs instance
    private static void initGrsClient(Context context, String country) {
        String logMsg;
        if (context == null || country == null) {
            logMsg = "invalid init params for context is null or GrsBaseInfo instance is null Object.";
        } else {
            if (useRuntimeSdk()) {
                FastLogUtils.iF("Init grs with sdk");
                GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
                grsBaseInfo.setAppName(getAppName());
                grsBaseInfo.setSerCountry(country);
                grsClient = new GrsClient(context, grsBaseInfo);
            } else {
                FastLogUtils.iF("Init grs for fastcenter");
                GrsUtils.setConfigName(getRouteConfigFile());
                GrsUtils.initGrs(context, getAppName(), country);
            }
            logMsg = "Grs Initialization successful";
        }
        FastLogUtils.iF(logMsg);
    }

    /**
     * An SDK info whose package name is empty resolves to the default package through
     * getPackageName, so it also yields false.
     */
    private static boolean useRuntimeSdk() {
        return fastServerImpl instanceof QuickAppSdkInfo
                && !"com.huawei.fastapp".equals(getPackageName());
    }

    private static String getGrsUrl(String packageName, String service) {
        return fetchGrsUrl(packageName, service, null);
    }

    /**
     * Without serviceType, initialization uses the default country lookup. With it, serviceType is
     * the country, and it is forced to "CN" when the region is not China and trial mode is on.
     * Exceptions and empty results both end as "".
     */
    private static String fetchGrsUrl(String packageName, String service, @Nullable String serviceType) {
        FastLogUtils.i(LOG_TAG, "get grs url for [" + packageName + "," + service + "]");
        String url = "";
        try {
            if (TextUtils.isEmpty(serviceType)) {
                if (!initGrsUrl(appContext)) {
                    return "";
                }
            } else {
                String initServiceType = serviceType;
                //获取国家码非中国，且为试用模式，初始化国家码为China
                if (!AgreementRegionHelper.INSTANCE.isChinaCountry() && TrialModeUtil.isTrialMode(appContext)) {
                    initServiceType = "CN";
                }
                if (!initGrsUrlForCountry(appContext, initServiceType)) {
                    return "";
                }
            }
            // 判断是否使用SDK提供的GRS能力
            if (useRuntimeSdk()) {
                FastLogUtils.d(LOG_TAG, "get url from runtime sdk");
                url = grsClient.synGetGrsUrl(packageName, service);
            } else {
                FastLogUtils.d(LOG_TAG, "get url from fastapp center");
                url = GrsUtils.getGrsUrl(packageName, service);
            }
        } catch (Exception e) {
            FastLogUtils.w(LOG_TAG, "get grs url exception, serivce  e");
            url = "";
        }
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.w(LOG_TAG, "get grs url failed, url is empty.");
            return "";
        }
        FastLogUtils.i(LOG_TAG, "get grs url for [" + packageName + "," + service + "]" + "success, url:" + url);
        return url;
    }

    /**
     * Compares the resolved package name, which includes the default fallback.
     */
    public static Boolean isMirror() {
        return getPackageName().equals("com.huawei.fastapp.mirror");
    }

    public static boolean hasFastServerImpl() {
        return fastServerImpl != null;
    }
}
