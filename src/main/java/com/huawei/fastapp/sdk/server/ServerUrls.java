/*
 * Resolves backend service URLs through the GRS routing SDK, keyed by a package name and a service
 * name. The static provider, application context and country set through setAppInfoProvider and
 * initGrs are shared by all getters, and each GRS lookup re-runs initGrsWithCountry with them
 * first, so initGrs must have been called with a non-null context before any lookup can succeed.
 * Most getters use the provider's service package with a fixed fallback, while getRootUrl always
 * uses the analytics package and getStoreBaseUrl builds its address without GRS. The GRS-backed
 * getters return an empty string, never null, when lookup fails.
 */
package com.huawei.fastapp.sdk.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.sdk.AppInfoProvider;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Locale;

/**
 * the server urls
 */
public class ServerUrls {
    private static final String TAG = "FastServer";

    private static final String APP_PACKAGE = "com.huawei.fastapp";

    private static final String DEFAULT_APP_NAME = "fastappcenter";

    private static final String ANALYTICS_PACKAGE = "com.huawei.cloud.hianalytics.aspg";

    private static final String AGREEMENT_PACKAGE = "com.huawei.cloud.agreementservice";

    private static final String STORE_SERVICE = "STORE";

    private static final String ACCOUNT_SERVICE = "HWACCOUNT";

    private static final String ACCOUNT_GATEWAY_SERVICE = "HWACCOUNTGATEWAY";

    private static final String SHARE_SERVICE = "FASTAPPSHARE";

    private static final String A2P_SERVICE = "A2P";

    private static final String PUSH_SERVICE = "PUSHSERVER";

    private static final String ROOT_SERVICE = "ROOT";

    private static final String COMMON_API_SERVICE = "COMMONAPI";

    private static final String INTERCEPTION_SERVICE = "INTERCEPTION";

    private static final String GRS_PREFIX = "grs://";

    /**
     * Null until setAppInfoProvider is called; after that, the app name sent to GRS and the
     * service package both come from it.
     */
    private static AppInfoProvider appInfoProvider;

    /**
     * Application context kept by the last initGrsWithCountry call that had a non-null context;
     * getGrsUrl passes it back in on each lookup.
     */
    private static Context appContext;

    /**
     * Country exactly as passed to the last initGrsWithCountry call, possibly null, not the
     * resolved value, so a null here makes every lookup read the country from AgreementUtil again.
     */
    private static String appCountry;

    /**
     * appinfo 配置
     *
     * @param provider
     */
    public static void setAppInfoProvider(AppInfoProvider provider) {
        appInfoProvider = provider;
    }

    /**
     * DEFAULT_APP_NAME is used only when no provider is set; a provider that returns null or an
     * empty name is passed through as is.
     */
    private static String getAppName() {
        return appInfoProvider != null ? appInfoProvider.getAppName() : DEFAULT_APP_NAME;
    }

    /**
     * 根网址
     *
     * @return
     */
    public static String getRootUrl() {
        return getGrsUrl(ANALYTICS_PACKAGE, ROOT_SERVICE);
    }

    /**
     * Example: with no provider, or a provider whose service package is null or empty, this yields
     * com.huawei.fastapp; otherwise the provider's value is used.
     */
    private static String getAppPackage() {
        String servicePackage = (appInfoProvider != null ? appInfoProvider.getServicePackage() : null);
        return TextUtils.isEmpty(servicePackage) ? APP_PACKAGE : servicePackage;
    }

    /**
     * 帐号地址
     *
     * @return
     */
    public static String getAccountUrl() {
        return getGrsUrl(getAppPackage(), ACCOUNT_SERVICE);
    }

    /**
     * 账号网关地址
     *
     * @return
     */
    public static String getAccountGatewayUrl() {
        return getGrsUrl(getAppPackage(), ACCOUNT_GATEWAY_SERVICE);
    }

    /**
     * 拦截地址
     *
     * @return
     */
    public static String getInterceptionUrl() {
        return getGrsUrl(getAppPackage(), INTERCEPTION_SERVICE);
    }

    /**
     * push地址
     *
     * @return
     */
    public static String getPushUrl() {
        return getGrsUrl(getAppPackage(), PUSH_SERVICE);
    }

    /**
     * 分享地址
     *
     * @return
     */
    public static String getShareUrl() {
        return getGrsUrl(getAppPackage(), SHARE_SERVICE);
    }

    /**
     * 商店地址
     *
     * @return
     */
    public static String getStoreBaseUrl() {
        return GRS_PREFIX + getAppPackage() + "/" + STORE_SERVICE + "/";
    }

    /**
     * 商店地址
     *
     * @return
     */
    public static String getStoreUrl() {
        return getGrsUrl(getAppPackage(), STORE_SERVICE);
    }

    /**
     * a2p 地址
     *
     * @return
     */
    public static String getA2pUrl() {
        return getGrsUrl(getAppPackage(), A2P_SERVICE);
    }

    /**
     * 初始化grs
     *
     * @param context
     * @return
     */
    public static boolean initGrs(Context context) {
        return initGrsWithCountry(context, null);
    }

    /**
     * initGrs
     *
     * @param context
     * @param country
     * @return boolean
     */
    public static boolean initGrsWithCountry(Context context, @Nullable String country) {
        FastAppLog.info(TAG, "init grs url begin");
        if (context == null) {
            FastAppLog.info(TAG, "init failed, ctx is null.");
            return false;
        }

        // Context and country are stored before the country is checked, so they are kept even when
        // this call goes on to return false.
        appContext = context.getApplicationContext();
        appCountry = country;

        String grsCountry = country;
        // A null or empty country falls back to AgreementUtil; if that is empty too, GRS is not
        // initialised and false is returned.
        if (TextUtils.isEmpty(country)) {
            grsCountry = AgreementUtil.INSTANCE.getCountry();
        }

        if (TextUtils.isEmpty(grsCountry)) {
            FastAppLog.error(TAG, "get service country failed.");
            return false;
        }

        // GRS gets the country upper-cased, e.g. cn becomes CN; Locale.ENGLISH keeps this mapping
        // independent of the device locale.
        grsCountry = grsCountry.toUpperCase(Locale.ENGLISH);
        FastAppLog.info(TAG, "init grs url:" + grsCountry);
        GrsApp.getInstance().setAppConfigName("grs_app_global_route_config_fastapp.json");
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(getAppName());
        grsBaseInfo.setSerCountry(grsCountry);
        GrsApi.grsSdkInit(context, grsBaseInfo);
        FastAppLog.info(TAG, "init grs url end");
        return true;
    }

    private static String getGrsUrl(String packageName, String service) {
        FastAppLog.info(TAG, "get grs url for [" + packageName + "," + service + "]");
        String grsUrl = "";
        try {
            // GRS is re-initialised with the last requested country on every lookup. Until initGrs has
            // received a context, appContext is null and every getter returns "".
            if (!initGrsWithCountry(appContext, appCountry)) {
                return grsUrl;
            }
            grsUrl = GrsApi.synGetGrsUrl(packageName, service);
        } catch (Exception e) {
            FastAppLog.warn(TAG, "get grs url exception, serivce:" + e.getMessage());
        }

        // Both an exception and an empty answer from GRS end here and yield an empty string.
        if (TextUtils.isEmpty(grsUrl)) {
            FastAppLog.warn(TAG, "get grs url failed, url is empty.");
            return "";
        }
        FastAppLog.info(TAG, "get grs url for [" + packageName + "," + service + "]success, url:" + grsUrl);
        return grsUrl;
    }
}
