/*
 * Gives scripts a factory that hands out per-ad-unit module factories for banner, native, rewarded
 * video and interstitial ads. Each factory is cached in the ModuleFactoryRegistry singleton under
 * its adUnitId, so later create calls for the same unit reuse it. The class also offers the same
 * four request-option setters as the ad modules, rewriting the global HwAds options in the same
 * way, plus consent calls that go through the Consent singleton after attaching the running app's
 * package name. Bad input, such as a missing adUnitId, app or context, ends a call early, usually
 * with a log line, a null result or a fail payload.
 */
package com.huawei.fastapp.api.module.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class AdvertisementFactoryModule extends WXModule {

    private static final String TAG = "AdvertisementFactoryModule";

    @JSMethod(uiThread = false)
    public String getProvider() {
        // Constant provider name, independent of any state.
        return "huawei";
    }

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createBannerAd(Object param) {
        DynaTypeModuleFactory moduleFactory = null;
        if (param instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) param;
            if (!validateParams("createBannerAd", jsonObject)) {
                return null;
            }
            String adUnitId = jsonObject.getString("adUnitId");
            ModuleFactoryRegistry factoryRegistry = ModuleFactoryRegistry.getInstance();
            moduleFactory = factoryRegistry.getFactory(adUnitId);
            if (moduleFactory == null) {
                moduleFactory =
                        new DynaTypeModuleFactory<>(BannerAdModule.class, adUnitId, jsonObject);
                factoryRegistry.registerFactory(adUnitId, moduleFactory);
            } else {
                // An existing banner factory is refreshed with the new parameters and flagged as
                // existing; the native and rewarded paths return the cached factory untouched.
                moduleFactory.setArgs(adUnitId, jsonObject);
                moduleFactory.setExist(true);
            }
        }
        return moduleFactory;
    }

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createNativeAd(JSONObject param) {
        if (!validateParams("createNativeAd", param)) {
            return null;
        }

        String adUnitId = param.getString("adUnitId");
        ModuleFactoryRegistry factoryRegistry = ModuleFactoryRegistry.getInstance();
        DynaTypeModuleFactory moduleFactory = factoryRegistry.getFactory(adUnitId);
        if (moduleFactory == null) {
            // Only the unit id is handed to the factory; other fields of param are not passed on.
            moduleFactory = new DynaTypeModuleFactory<>(NativeAdModule.class, adUnitId);
            factoryRegistry.registerFactory(adUnitId, moduleFactory);
        }
        return moduleFactory;
    }

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createRewardedVideoAd(JSONObject param) {
        if (!validateParams("createRewardedVideoAd", param)) {
            return null;
        }

        String adUnitId = param.getString("adUnitId");
        ModuleFactoryRegistry factoryRegistry = ModuleFactoryRegistry.getInstance();
        DynaTypeModuleFactory moduleFactory = factoryRegistry.getFactory(adUnitId);
        if (moduleFactory == null) {
            moduleFactory = new DynaTypeModuleFactory<>(RewardedVideoAdModule.class, adUnitId);
            factoryRegistry.registerFactory(adUnitId, moduleFactory);
        }
        return moduleFactory;
    }

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory createInterstitialAd(JSONObject param) {
        if (!validateParams("createInterstitialAd", param)) {
            return null;
        }
        String adUnitId = param.getString("adUnitId");
        ModuleFactoryRegistry factoryRegistry = ModuleFactoryRegistry.getInstance();
        DynaTypeModuleFactory moduleFactory = factoryRegistry.getFactory(adUnitId);
        if (moduleFactory == null) {
            moduleFactory = new DynaTypeModuleFactory<>(InterstitialAdModule.class, adUnitId);
            factoryRegistry.registerFactory(adUnitId, moduleFactory);
        } else {
            // A repeat interstitial request flags the cached factory as existing without replacing
            // its arguments.
            moduleFactory.setExist(true);
        }
        return moduleFactory;
    }

    @JSMethod(uiThread = false)
    public void setTagForUnderAgeOfPromise(String tagForUnderAgeOfPromise) {
        updateRequestOptions(FactoryRequestOptionType.UNDER_AGE, tagForUnderAgeOfPromise);
    }

    @JSMethod(uiThread = false)
    public void setNonPersonalizedAd(String nonPersonalizedAd) {
        updateRequestOptions(FactoryRequestOptionType.PERSONALIZED_AD, nonPersonalizedAd);
    }

    @JSMethod(uiThread = false)
    public void setTagForChildProtection(String tagForChildProtection) {
        updateRequestOptions(FactoryRequestOptionType.CHILD_PROTECTION, tagForChildProtection);
    }

    @JSMethod(uiThread = false)
    public void setAdContentClassification(String adContentClassification) {
        updateRequestOptions(
                FactoryRequestOptionType.CONTENT_CLASSIFICATION, adContentClassification);
    }

    @JSMethod(uiThread = false)
    public void requestConsentUpdate(JSCallback callback) {
        // Every failure path in this method reports code 200 with a message, while the success
        // payload carries the parsed consent information.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            callbackJs(callback, Result.builder().fail("no context", 200));
            return;
        }

        Consent consent = getConsentAndSetAppInfo(mWXSDKInstance.getContext());
        if (consent == null) {
            callbackJs(callback, Result.builder().fail("consent is null", 200));
            return;
        }

        // Both listener branches go through callbackJs, so a null callback is tolerated.
        consent.requestConsentUpdate(new ConsentUpdateListener() {
            @Override
            public void onSuccess(
                    ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders) {
                JSONObject result = parseAdProviderInfo(consentStatus, isNeedConsent, adProviders);
                callbackJs(callback, Result.builder().success(result));
            }

            @Override
            public void onFail(String errorDescription) {
                callbackJs(callback, Result.builder().fail(errorDescription, 200));
            }
        });
    }

    /**
     * A null callback is ignored without logging.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * Builds an object with consentStatus, isNeedConsent and AdProviderList. A null or empty
     * provider list still yields an empty array, so the AdProviderList key is always present.
     */
    private JSONObject parseAdProviderInfo(
            ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders) {
        JSONObject adProviderObject = new JSONObject();
        adProviderObject.put("consentStatus", consentStatus.getValue());
        adProviderObject.put("isNeedConsent", isNeedConsent);

        JSONArray adProviderList = new JSONArray();
        if (adProviders != null && adProviders.size() > 0) {
            for (int i = 0; i < adProviders.size(); i++) {
                JSONObject adProviderElement = new JSONObject();
                adProviderElement.put("id", adProviders.get(i).getId());
                adProviderElement.put("name", adProviders.get(i).getName());
                adProviderElement.put("privacyPolicyUrl", adProviders.get(i).getPrivacyPolicyUrl());
                adProviderElement.put("serviceArea", adProviders.get(i).getServiceArea());
                adProviderList.add(adProviderElement);
            }
        }
        adProviderObject.put("AdProviderList", adProviderList);

        return adProviderObject;
    }

    /**
     * Unlike setTagForUnderAgeOfPromise, which parses an integer into the request options, this
     * sets a flag on the consent object. Boolean.parseBoolean gives true only for "true" in any
     * letter case, so null or "1" become false.
     */
    @JSMethod(uiThread = false)
    public void setUnderAgeOfPromise(String underAgeOfPromise) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "setUnderAgeOfPromise no context .");
            return;
        }

        Consent consent = getConsentAndSetAppInfo(mWXSDKInstance.getContext());
        if (consent == null) {
            return;
        }
        consent.setUnderAgeOfPromise(Boolean.parseBoolean(underAgeOfPromise));
    }

    @JSMethod(uiThread = false)
    public void setConsentStatus(String consentStatus) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "setConsentStatus no context .");
            return;
        }

        // Holds the message logged on failure; a parse failure replaces it, while other runtime
        // errors from the conversion keep this default.
        String invalid = "consentStatus is Illegal";
        try {
            // Parsing comes before the consent lookup, so a bad string such as "x" is logged even
            // when no app is running; a missing consent returns silently.
            int statusNum = Integer.parseInt(consentStatus);
            Consent consent = getConsentAndSetAppInfo(mWXSDKInstance.getContext());
            if (consent == null) {
                return;
            }
            consent.setConsentStatus(ConsentStatus.forValue(statusNum));
            return;
        } catch (NumberFormatException e) {
            // NumberFormatException is a RuntimeException, so its catch has to come before the
            // general one to be reachable.
            invalid = "set consentStatus NumberFormatException";
        } catch (RuntimeException e) {
            // an unsupported status value is reported as illegal
        }
        // Reached only after a caught exception, since the success and null-consent paths return
        // earlier; the message also goes to the IDE log.
        FastLogUtils.e(TAG, invalid);
        FastLogUtils.print2Ide(Log.ERROR, invalid);
    }

    /**
     * Configures the shared consent instance with the current app before each use; returns null,
     * leaving the instance untouched, when no app is running.
     */
    private Consent getConsentAndSetAppInfo(Context context) {
        com.huawei.hms.ads.consent.bean.App app = getFastAppInfo();
        if (app == null) {
            return null;
        } else {
            Consent consent = Consent.getInstance(context);
            consent.setAppInfo(app);
            return consent;
        }
    }

    /**
     * Uses the consent bean App, a different type from the HwAds App used for request options, and
     * fills in only the package name.
     */
    private com.huawei.hms.ads.consent.bean.App getFastAppInfo() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getCurrentAppInfo();
        if (appInfo == null) {
            FastLogUtils.e(TAG, "no package info .");
            return null;
        }
        com.huawei.hms.ads.consent.bean.App app = new com.huawei.hms.ads.consent.bean.App();
        app.setPkgname__(appInfo.getPackageName());
        return app;
    }

    private boolean validateParams(String callName, JSONObject param) {
        // TextUtils.isEmpty covers both a missing and an empty adUnitId.
        if (param == null || TextUtils.isEmpty(param.getString("adUnitId"))) {
            FastLogUtils.eF(TAG, callName + "() params error!");
            return false;
        }
        return true;
    }

    private enum FactoryRequestOptionType {
        CHILD_PROTECTION,
        UNDER_AGE,
        CONTENT_CLASSIFICATION,
        PERSONALIZED_AD,
    }

    /**
     * Mirrors the base ad module's option update, except the non-personalized value is not kept in
     * a field. Numeric values are parsed before the builder is fetched, so a parse failure is
     * logged and no options change.
     */
    private void updateRequestOptions(FactoryRequestOptionType option, String value) {
        try {
            RequestOptions.Builder builder = null;
            switch (option) {
                case CHILD_PROTECTION: {
                    Integer val = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setTagForChildProtection(val);
                    }
                    break;
                }
                case UNDER_AGE: {
                    Integer val = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setTagForUnderAgeOfPromise(val);
                    }
                    break;
                }
                case CONTENT_CLASSIFICATION: {
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setAdContentClassification(value);
                    }
                    break;
                }
                case PERSONALIZED_AD: {
                    Integer val = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setNonPersonalizedAd(val);
                    }
                    break;
                }
                default:
                    break;
            }
            if (builder != null) {
                RequestOptions mRequestOptions = builder.build();
                HwAds.setRequestOptions(mRequestOptions);
            }
        } catch (NumberFormatException e) {
            FastLogUtils.e("updateRequestOptions NumberFormatException");
            FastLogUtils.print2Ide(Log.ERROR, "param parse error: NumberFormatException");
        }
    }

    /**
     * Copies the current global options so that earlier settings are kept, then attaches full app
     * info; returns null when no app is running.
     */
    private RequestOptions.Builder getRequestOptionsBuilder() {
        App app = getAdsAppInfo();
        if (app == null) {
            FastLogUtils.e("fast app info is null.");
            return null;
        } else {
            RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
            builder.setApp(app);
            return builder;
        }
    }

    /**
     * Fills in name, package and version, unlike getFastAppInfo, which sets only the package name
     * on the consent bean.
     */
    private App getAdsAppInfo() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getCurrentAppInfo();
        if (appInfo == null) {
            FastLogUtils.e("package info is null.");
            return null;
        }
        App app = new App();
        app.setName__(appInfo.getName());
        app.setPkgname__(appInfo.getPackageName());
        app.setVersion__(appInfo.getVersionName());
        return app;
    }
}
