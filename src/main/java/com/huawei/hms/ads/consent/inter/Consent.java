/*
 * Singleton entry point for one app's ad consent. It fetches the consent configuration and
 * provider list, keeps a per-package consent cache in ConsentStorage, and syncs the chosen status
 * with the server. requestConsentUpdate calls ConfigRequester, checks the response, merges it into
 * the cache from loadCache, may call SyncRequester, persists the cache and posts the listener
 * result to the main thread. setConsentStatus and server sync replies both go through
 * updateConsentStatus, which writes storage on a background task. Every storage key is appPackage,
 * so setAppInfo must come before the other calls for them to address that app's records.
 */
package com.huawei.hms.ads.consent.inter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.consent.ConsentEventReporter;
import com.huawei.hms.ads.consent.ConfigRequester;
import com.huawei.hms.ads.consent.ConsentStorage;
import com.huawei.hms.ads.consent.EventReporter;
import com.huawei.hms.ads.consent.HashUtil;
import com.huawei.hms.ads.consent.JsonUtil;
import com.huawei.hms.ads.consent.MainThreadRunner;
import com.huawei.hms.ads.consent.RomChecker;
import com.huawei.hms.ads.consent.StringSanitizer;
import com.huawei.hms.ads.consent.SyncApi;
import com.huawei.hms.ads.consent.SyncRequester;
import com.huawei.hms.ads.consent.AsyncTaskRunner;
import com.huawei.hms.ads.consent.annotations.OuterVisible;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.bean.App;
import com.huawei.hms.ads.consent.bean.ConsentSpCache;
import com.huawei.hms.ads.consent.bean.ConsentSyncRsp;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigReq;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.constant.ConsentStatusSource;
import com.huawei.hms.ads.consent.constant.DebugNeedConsent;
import com.huawei.hms.ads.consent.constant.NeedConsent;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consent Api
 *
 */
@OuterVisible
public class Consent {
    private static final String TAG = "Consent";

    /**
     * Created lazily by getInstance; later calls return this object whatever context they pass.
     */
    private static Consent instance;

    /**
     * Holds the application context rather than the caller's context, because the singleton lives
     * for the whole process.
     */
    private final Context appContext;

    private ConsentStorage consentStorage;

    /**
     * When true, requestConsentUpdate fails at once with "underAgeOfPromise".
     */
    private boolean underAgeOfPromise = false;

    /**
     * Filled by addTestDeviceId and compared against testDeviceId by isTestDevice.
     */
    private List<String> testDeviceIds;

    private String testDeviceId;

    /**
     * Starts true and is only ever set to false, once a config response reports anything other
     * than NEED_CONSENT. After that it stays false for the life of the singleton and is passed to
     * every later event report.
     */
    private boolean consentRequired = true;

    /**
     * Has an effect only when isTestDevice is true.
     */
    private DebugNeedConsent debugNeedConsent;

    private App appInfo;

    /**
     * Empty string when no app info or no package name has been set; it serves as the key for all
     * storage reads and writes.
     */
    private String appPackage;

    private Consent(Context context) {
        appContext = context.getApplicationContext();
        debugNeedConsent = DebugNeedConsent.DEBUG_DISABLED;
        testDeviceIds = new ArrayList<>();
        // Hashed once at construction, so isTestDevice compares against the same value on every
        // call.
        testDeviceId = getHashedAndroidId();
        consentStorage = ConsentStorage.getInstance(appContext);
        appPackage = "";
    }

    @OuterVisible
    public static synchronized Consent getInstance(Context context) {
        if (instance == null) {
            instance = new Consent(context);
        }
        return instance;
    }

    @OuterVisible
    public void addTestDeviceId(String deviceId) {
        testDeviceIds.add(deviceId);
    }

    @OuterVisible
    public Integer getNpaAccordingToServerConsent() {
        boolean withinSyncTime = consentStorage.isWithinSyncTime(appPackage);
        Integer integer = null;
        if (withinSyncTime) {
            Log.i(TAG, "within consent sync time, use local consent result");
            int status = consentStorage.getConsentStatus(appPackage);
            if (status == ConsentStatus.PERSONALIZED.getValue()) {
                integer = 0;
            } else if (status == ConsentStatus.NON_PERSONALIZED.getValue()) {
                integer = 1;
            }
            return integer;
        } else {
            Log.i(TAG, "not within consent sync time, use server consent result");
            int status = consentStorage.getServerConsentStatus(appPackage);
            // Server codes follow toServerStatus: 1 is personalized and becomes 0, 2 is
            // non-personalized and becomes 1, and any other code, such as -1, gives null.
            if (status == 1) {
                integer = 0;
            } else if (status == 2) {
                integer = 1;
            }
            return integer;
        }
    }

    @OuterVisible
    public String getTestDeviceId() {
        return testDeviceId;
    }

    @OuterVisible
    public void requestConsentUpdate(ConsentUpdateListener listener) {
        EventReporter eventReporter = new ConsentEventReporter(appContext, appPackage);
        SyncApi syncApi = new SyncRequester(appContext, appPackage);
        // Skips consent on a China ROM unless this is a registered test device with a debug mode
        // set. A test device with DEBUG_DISABLED is still skipped.
        if (RomChecker.isChinaRom() && (!isTestDevice() || DebugNeedConsent.DEBUG_DISABLED == debugNeedConsent)) {
            Log.i(TAG, "China Rom doesn't need consent");
            eventReporter.reportEvent(0, 1, null, false);
            listener.onSuccess(ConsentStatus.UNKNOWN, false, null);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // If the put fails, the object stays empty and the request still goes ahead, so later
        // events carry no package.
        try {
            jsonObject.put("fast_app_package", appPackage);
        } catch (JSONException exception) {
            Log.e(TAG, "params create failed");
        }

        if (underAgeOfPromise) {
            Log.i(TAG, "underAgeOfPromise");
            eventReporter.reportEvent(0, 2, jsonObject, true);
            listener.onFail("underAgeOfPromise");
            return;
        }

        ConsentConfigReq consentConfigReq = new ConsentConfigReq();
        consentConfigReq.setConsentVersion("3.4.46.300");
        // Sets the debug flag only for a registered test device with a debug mode other than
        // DEBUG_DISABLED.
        if (isTestDevice() && DebugNeedConsent.DEBUG_DISABLED != debugNeedConsent) {
            consentConfigReq.setDebugFlag(1);
            Log.i(TAG, "request is send from test device");
        }
        if (null != appInfo) {
            consentConfigReq.setPkgName(appInfo.getPkgname__());
        }

        ConfigRequester configRequester = new ConfigRequester();
        configRequester.requestConsentConfig(appContext, consentConfigReq, new RemoteCallResultCallback<ConsentConfigRsp>() {
            @Override
            public void onRemoteCallResult(String s, CallResult<ConsentConfigRsp> rsp) {
                Log.i(TAG, "lookupConsentConfig result");
                Runnable runnable;
                // Transport failure: the HTTP-level code is not 200, or there is no body.
                if (rsp.getCode() != 200 || rsp.getData() == null) {
                    eventReporter.reportEvent(1, 0, jsonObject, consentRequired);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "network failed");
                            listener.onFail("network failed");
                        }
                    };
                } else {
                    Log.i(TAG, "lookupConsentConfig result success");
                    final ConsentConfigRsp consentConfigRsp = rsp.getData();
                    // This is set before retcode is checked, so even a response with a failing
                    // retcode can switch consentRequired off for good.
                    if (NeedConsent.NEED_CONSENT != NeedConsent.forValue(consentConfigRsp.getIsNeedConsent())) {
                        consentRequired = false;
                    }
                    if (200 != consentConfigRsp.getRetcode()) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "lookupConsentConfig retCode is not 200");
                                listener.onFail("network failed");
                            }
                        };
                    } else {
                        // Loaded only after the retcode passes; nothing is written on any failure
                        // path.
                        final ConsentSpCache consentSpCache = loadCache();
                        if (consentConfigRsp.getCompanies() == null || consentConfigRsp.getCompanies().size() == 0) {
                            Log.e(TAG, "lookupConsentConfig companies are empty");
                            eventReporter.reportEvent(1, 3, jsonObject, consentRequired);
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "provider is empty");
                                    listener.onFail("network failed");
                                }
                            };
                        } else {
                            AdProvider provider;
                            // The debug override is applied before validation, so on a test device
                            // it decides whether providers are checked with valid() or
                            // validPart().
                            consentConfigRsp.setIsNeedConsent(resolveNeedConsent(consentConfigRsp.getIsNeedConsent()));
                            Iterator<AdProvider> iterator = consentConfigRsp.getCompanies().iterator();
                            // The loop stops at the first provider that fails the check. Only
                            // running out of providers reaches the commit. For example, with three
                            // providers where the second fails validPart(), the loop ends, nothing
                            // is persisted, and the listener gets "network failed".
                            do {
                                if (!iterator.hasNext()) {
                                    // Replaces the cached providers with the server's list.
                                    consentSpCache.setAdProviders(consentConfigRsp.getCompanies());
                                    consentSpCache.setNeedConsent(NeedConsent.forValue(consentConfigRsp.getIsNeedConsent()));
                                    // Under NEED_CONSENT, a provider missing from the consented
                                    // list resets the status to UNKNOWN with source SDK and skips
                                    // the sync. The match depends on AdProvider.equals.
                                    if (NeedConsent.NEED_CONSENT == NeedConsent.forValue(consentConfigRsp.getIsNeedConsent()) && !containsAllProviders(consentConfigRsp.getCompanies(), consentSpCache.getConsentedAdProviders())) {
                                        Log.e(TAG, "lookupConsentConfig companies were added");
                                        consentSpCache.setConsentStatus(ConsentStatus.UNKNOWN);
                                        consentSpCache.setConsentStatusSource(ConsentStatusSource.SDK);
                                    } else {
                                        // Otherwise the current cached status is synced as 1, 2 or
                                        // -1 along with the new provider list, and the reply goes
                                        // through handleSyncRsp.
                                        int finalConsent = toServerStatus(consentSpCache.getConsentStatus().getValue());
                                        syncApi.sync(finalConsent, consentSpCache.getAdProviders(), new SyncCallback() {
                                            @Override
                                            public void onSyncRsp(ConsentSyncRsp syncRsp) {
                                                handleSyncRsp(syncRsp);
                                            }
                                        });
                                    }

                                    // The cache is persisted on both branches before the listener
                                    // is posted.
                                    persistCache(consentSpCache);
                                    eventReporter.reportEvent(0, 0, jsonObject, consentRequired);
                                    MainThreadRunner.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // sanitizeProviders runs after persistCache, so the
                                            // stored cache keeps the unsanitized names and service
                                            // areas while the listener gets sanitized ones.
                                            listener.onSuccess(consentSpCache.getConsentStatus(), isNeedConsent(consentSpCache.getNeedConsent()), sanitizeProviders(consentSpCache.getAdProviders()));
                                        }
                                    });
                                    return;
                                }

                                provider = iterator.next();
                            } while (NeedConsent.NEED_CONSENT == NeedConsent.forValue(consentConfigRsp.getIsNeedConsent()) ? provider.valid() : provider.validPart());

                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "provider is invalid");
                                    listener.onFail("network failed");
                                }
                            };
                        }
                    }
                }
                MainThreadRunner.post(runnable);
            }
        });
    }

    @OuterVisible
    public void setAppInfo(App appInfo) {
        this.appInfo = appInfo;
        // A null app or an empty package name both fall back to the empty-string key.
        appPackage = (null == appInfo || TextUtils.isEmpty(appInfo.getPkgname__())) ? "" : appInfo.getPkgname__();
    }

    @OuterVisible
    public void setConsentStatus(ConsentStatus consentStatus) {
        // The APP source makes updateConsentStatus also report an event and sync the status to the
        // server.
        updateConsentStatus(consentStatus, ConsentStatusSource.APP);
    }

    @OuterVisible
    public void setDebugNeedConsent(DebugNeedConsent debugNeedConsent) {
        this.debugNeedConsent = debugNeedConsent;
    }

    @OuterVisible
    public void setUnderAgeOfPromise(boolean underAgeOfPromise) {
        this.underAgeOfPromise = underAgeOfPromise;
        EventReporter eventReporter = new ConsentEventReporter(appContext, appPackage);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", underAgeOfPromise);
            jsonObject.put("fast_app_package", appPackage);
        } catch (JSONException jsonEx) {
            Log.e(TAG, "params create failed");
        }
        eventReporter.reportUnderAgeEvent(0, 0, jsonObject);
        ConsentStorage.getInstance(appContext).saveUnderAgeOfPromise(underAgeOfPromise, appPackage);
    }

    private int resolveNeedConsent(int defaultValue) {
        // On a test device, DEBUG_NEED_CONSENT forces NEED_CONSENT and DEBUG_NOT_NEED_CONSENT
        // forces NOT_NEED_CONSENT. Any other setting, or a non-test device, keeps the server's
        // value.
        if (isTestDevice()) {
            if (DebugNeedConsent.DEBUG_NEED_CONSENT == debugNeedConsent) {
                return NeedConsent.NEED_CONSENT.getValue();
            } else if (DebugNeedConsent.DEBUG_NOT_NEED_CONSENT == debugNeedConsent) {
                return NeedConsent.NOT_NEED_CONSENT.getValue();
            }
        }
        return defaultValue;
    }

    private String getHashedAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ex) {
            Log.w(TAG, "getAndroidID RuntimeException:" + ex.getClass().getSimpleName());
        } catch (Exception ex) {
            Log.w(TAG, "getAndroidID Exception:" + ex.getClass().getSimpleName());
        }
        // Returns null when the lookup throws or gives an empty value, and isTestDevice is then
        // always false.
        return !TextUtils.isEmpty(androidId) ? HashUtil.hash(androidId) : null;
    }

    private List<AdProvider> sanitizeProviders(List<AdProvider> providers) {
        // Returns a new list that holds the same provider objects, which it changes in place. The
        // cache's own providers therefore change too.
        List<AdProvider> sanitizedProviders = new ArrayList<>();

        for (AdProvider p : providers) {
            p.setName(StringSanitizer.sanitize(p.getName()));
            p.setServiceArea(StringSanitizer.sanitize(p.getServiceArea()));
            sanitizedProviders.add(p);
        }

        return sanitizedProviders;
    }

    private void handleSyncRsp(ConsentSyncRsp rsp) {
        if (rsp == null) {
            Log.w(TAG, "handleRsp, rsp is null");
            return;
        }

        Log.i(TAG, "handleSyncRsp.");

        ConsentStorage consentStorage = ConsentStorage.getInstance(appContext);
        // The server result is applied only when its timestamp is not older than the stored one.
        // For example, with 100 stored, a reply stamped 100 or 150 is applied and one stamped 90
        // is ignored. A reply with no timestamp counts as a plain acknowledgement of the sync.
        if (rsp.getTimestamp() != null && consentStorage.getSyncTimestamp(appPackage) <= rsp.getTimestamp()) {
            Log.i(TAG, "update consent status according to server.");
            consentStorage.saveSyncTimestamp(appPackage, rsp.getTimestamp());
            consentStorage.saveServerConsentStatus(appPackage, rsp.getConsentStatus());
            consentStorage.saveAdProviderIds(appPackage, rsp.getAdProviderIds());
            // Source SDK keeps updateConsentStatus from reporting or syncing again, so a server
            // reply cannot start another sync.
            updateConsentStatus(toConsentStatus(rsp), ConsentStatusSource.SDK);
        } else {
            Log.i(TAG, "sync consent to server succeed.");
        }
    }

    private void updateConsentStatus(final ConsentStatus status, final ConsentStatusSource statusSource) {
        // All storage work runs on AsyncTaskRunner, so the change is not yet visible when the
        // caller returns.
        final EventReporter eventReporter = new ConsentEventReporter(appContext, appPackage);
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                ConsentSpCache consentSpCache = loadCache();
                consentStorage = ConsentStorage.getInstance(appContext);
                consentStorage.saveConsentStatus(status.getValue(), appPackage);

                // UNKNOWN clears the consented providers. Any other status marks every currently
                // cached provider as consented.
                if (status == ConsentStatus.UNKNOWN) {
                    consentSpCache.setConsentedAdProviders(new ArrayList<AdProvider>());
                    consentStorage.saveConsentedProviders(null, appPackage);
                } else {
                    consentSpCache.setConsentedAdProviders(consentSpCache.getAdProviders());
                    List<AdProvider> consentedProviders = consentSpCache.getAdProviders();
                    String consentedProviderString = convertProvidersToString(consentedProviders);
                    consentStorage.saveConsentedProviders(consentedProviderString, appPackage);
                }

                consentSpCache.setConsentStatus(status);
                consentSpCache.setConsentStatusSource(statusSource);
                persistCache(consentSpCache);

                // Only app-set statuses are reported and synced. The sync runs after persistCache,
                // so syncConsent's fresh loadCache sees the providers just saved.
                if (ConsentStatusSource.APP == statusSource) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", status.getValue());
                        jsonObject.put("fast_app_package", appPackage);
                    } catch (JSONException exception) {
                        Log.e(TAG, "params create failed");
                    }
                    eventReporter.reportStatusEvent(0, 0, jsonObject, consentRequired);
                    syncConsent(toServerStatus(status.getValue()));
                }

            }
        });
    }

    private boolean persistCache(ConsentSpCache consentSpCache) {
        // Nothing is written when serialization gives null or an empty string, and the method then
        // returns false.
        String consentCache = JsonUtil.toJson(consentSpCache);
        if (consentCache == null || consentCache.length() == 0) {
            return false;
        }

        ConsentStorage.getInstance(appContext).saveConsentCache(consentCache, appPackage);
        return true;
    }

    private boolean isNeedConsent(NeedConsent status) {
        return NeedConsent.NEED_CONSENT == status;
    }

    /**
     * True when every provider in target is found in source; an empty target always gives true.
     */
    private boolean containsAllProviders(final List<AdProvider> target, final List<AdProvider> source) {
        return source.containsAll(target);
    }

    private ConsentStatus toConsentStatus(ConsentSyncRsp consentSyncRsp) {
        // Server codes: 2 is NON_PERSONALIZED, 1 is PERSONALIZED, and any other code or a null
        // response is UNKNOWN.
        if (consentSyncRsp == null) {
            return ConsentStatus.UNKNOWN;
        } else if (consentSyncRsp.getConsentStatus() == 2) {
            return ConsentStatus.NON_PERSONALIZED;
        } else {
            return consentSyncRsp.getConsentStatus() == 1 ? ConsentStatus.PERSONALIZED : ConsentStatus.UNKNOWN;
        }
    }

    private String convertProvidersToString(List<AdProvider> providers) {
        // Gives null for a null or empty list, which clears the stored consented providers. A
        // provider that fails conversion is left out while the others are kept.
        if (providers != null && providers.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (AdProvider provider : providers) {
                try {
                    jsonArray.put(new JSONObject(JsonUtil.toJson(provider)));
                } catch (Exception exception) {
                    Log.e(TAG, "convertProvidersToString, error: " + exception.getClass().getSimpleName());
                }
            }
            return jsonArray.toString();
        } else {
            return null;
        }
    }

    private void syncConsent(int consentStatus) {
        SyncRequester asyncRequester = new SyncRequester(appContext, appPackage);
        // Syncs the providers currently held in the stored cache, not a list passed in by the
        // caller.
        asyncRequester.sync(consentStatus, loadCache().getAdProviders(), new SyncCallback() {
            @Override
            public void onSyncRsp(ConsentSyncRsp rsp) {
                handleSyncRsp(rsp);
            }
        });
    }

    private boolean isTestDevice() {
        // False whenever the hashed Android ID is unavailable; each call logs its result.
        boolean result = testDeviceId == null ? false : testDeviceIds.contains(testDeviceId);
        String msg = "test device: " + result;
        Log.i(TAG, msg);
        return result;
    }

    private int toServerStatus(int consentStatus) {
        // Inverse of toConsentStatus: PERSONALIZED is 1, NON_PERSONALIZED is 2, and anything else,
        // including UNKNOWN, is -1.
        if (consentStatus == ConsentStatus.PERSONALIZED.getValue()) {
            return 1;
        } else {
            return consentStatus == ConsentStatus.NON_PERSONALIZED.getValue() ? 2 : -1;
        }
    }

    private ConsentSpCache loadCache() {
        String savedConsentCache = ConsentStorage.getInstance(appContext).getConsentCache(appPackage);
        // A default ConsentSpCache stands in when nothing is stored or parsing gives null, so
        // callers never receive null.
        ConsentSpCache consentSpCache = JsonUtil.fromJson(savedConsentCache, ConsentSpCache.class);
        if (consentSpCache == null) {
            consentSpCache = new ConsentSpCache();
        }
        return consentSpCache;
    }

    /**
     * Receives the server's reply to a consent sync; both sync call sites pass it on to
     * handleSyncRsp.
     */
    public interface SyncCallback {
        void onSyncRsp(ConsentSyncRsp consentSyncRsp);
    }
}
