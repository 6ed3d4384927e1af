/*
 * Exposes native ads to script code: load builds the SDK loader on demand, and each ad it delivers
 * is stored under its unique ID, which script code later passes back as adId. The download,
 * status, click and impression methods look the ad up by that adId and either act on it directly
 * or delegate to the shared NativeAdDownloadHelper with the instance context. Download progress
 * and status events come back from the helper through one listener per module and are forwarded to
 * every script callback in this module's callback maps. destroyNativeAd unhooks those listeners,
 * clears the callbacks, destroys the current ad and drops the factory registered under this ad
 * unit ID.
 */
package com.huawei.fastapp.api.module.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.DeviceChecker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the Native AD Module APIs.
 */
public class NativeAdModule extends AbstractAdvertisement {
    private static final String TAG = "NativeAdModule";

    /**
     * Optional key in the reportAdClick argument; its string value is parsed as a boolean, and a
     * missing key counts as false.
     */
    private static final String AUTO_DOWNLOAD_KEY = "isAutoDownload";

    /**
     * Sent as interactionType in every ad info object built by parseADInfo.
     */
    private static final int INTERACTION_TYPE_NONE = 0;

    private NativeAdLoader nativeAdLoader;

    /**
     * Most recently loaded ad; destroyNativeAd destroys only this one, while earlier ads remain
     * reachable through nativeAdMap.
     */
    private NativeAd nativeAd;

    /**
     * Script callbacks for download status events, keyed by callback ID, so registering the same
     * callback twice keeps a single entry.
     */
    private Map<String, JSCallback> onStatusChangedMap = new HashMap<>();

    private Map<String, JSCallback> onDownloadProgressMap = new HashMap<>();

    /**
     * Every ad loaded by this module, keyed by unique ID; the adId-based methods find ads only
     * here, and nothing in this class removes entries.
     */
    private Map<String, NativeAd> nativeAdMap;

    public NativeAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
        nativeAdMap = new HashMap<>();
    }

    /**
     * Lets the event listeners tell whether an event concerns an ad that this module loaded.
     */
    private boolean containsUniqueId(String uniqueId) {
        return nativeAdMap.containsKey(uniqueId);
    }

    /**
     * Without an instance or context this returns early and leaves nativeAdLoader null, which load
     * checks right after calling it.
     */
    private void initNativeAdLoader() {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(mWXSDKInstance.getContext(), adUnitId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // The ad is stored before the callbacks run, so script code reacting to the load
                // can immediately pass its adId to the other methods.
                nativeAd = ad;
                nativeAdMap.put(ad.getUniqueId(), ad);
                callbackLoad();
                callbackOnLoad(parseADInfo(ad));
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // The script side receives the transformed code, while the BI report keeps the raw
                // SDK code; the last argument is true only when that raw code is 3.
                callbackOnError(transformErrorCode(errorCode));
                reportErrorToBI(errorCode, "init native ad error", mWXSDKInstance, TAG,
                        3 == errorCode);
            }
        });

        nativeAdLoader = builder.build();
    }

    /**
     * Builds an object whose adList holds exactly one entry. A missing icon becomes null, and
     * missing media give empty arrays instead of nulls; for example, an ad whose video has a null
     * URI gets an empty videoUrlList but a one-element videoRatio.
     */
    private JSONObject parseADInfo(NativeAd ad) {
        JSONObject adInfo = new JSONObject();
        adInfo.put("adId", ad.getUniqueId());
        adInfo.put("title", ad.getTitle());
        adInfo.put("desc", ad.getDescription());
        adInfo.put("source", ad.getAdSource());

        String icon =
                (ad.getIcon() != null && ad.getIcon().getUri() != null) ? ad.getIcon().getUri().toString() : null;
        adInfo.put("icon", icon);

        // Always an empty string; no logo is read from the ad.
        adInfo.put("logoUrl", "");

        JSONArray videoUrlList = new JSONArray();
        if (ad.getVideo() != null && ad.getVideo().getUri() != null) {
            videoUrlList.add(ad.getVideo().getUri().toString());
        }
        adInfo.put("videoUrlList", videoUrlList);

        JSONArray videoRatio = new JSONArray();
        if (ad.getVideo() != null) {
            videoRatio.add(ad.getVideo().getAspectRatio());
        }
        adInfo.put("videoRatio", videoRatio);

        adInfo.put("clickBtnTxt", ad.getCallToAction());
        adInfo.put("creativeType", ad.getCreativeType());
        adInfo.put("interactionType", INTERACTION_TYPE_NONE);

        JSONArray imgUrlList = new JSONArray();

        List<Image> imgs = ad.getImages();
        if (imgs != null) {
            for (Image img : imgs) {
                if (img.getUri() != null) {
                    imgUrlList.add(img.getUri().toString());
                }
            }
        }
        adInfo.put("imgUrlList", imgUrlList);
        JSONArray adList = new JSONArray();
        adList.add(adInfo);
        JSONObject callbackInfo = new JSONObject();
        callbackInfo.put("adList", adList);
        return callbackInfo;
    }

    /**
     * Returns true for a null argument or a null or empty adId, so every adId-based method stops
     * before looking anything up.
     */
    private boolean reportParamInvalid(JSONObject object) {
        if (object == null) {
            return true;
        }
        if (TextUtils.isEmpty(object.getString("adId"))) {
            return true;
        }
        return false;
    }

    /**
     * Cancel the download of a native ad.
     *
     * @param object native ad info
     */
    @JSMethod(uiThread = false, promise = false)
    public void cancelDownload(JSONObject object) {
        if (reportParamInvalid(object)) {
            return;
        }
        // Only ads loaded by this module can be found; an unknown adId is logged and ignored.
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "cancelDownload native ad not exist.");
            return;
        }
        // The helper needs a context, both to build its download manager on first use and for each
        // download call.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.w(TAG, "cancelDownload instance is null");
            return;
        }
        NativeAdDownloadHelper.getInstance().cancelDownload(mWXSDKInstance.getContext(), ad);
    }

    /**
     * Destroy the ad.
     */
    @JSMethod(uiThread = false)
    @Override
    public void destroy() {
        destroyNativeAd();
    }

    /**
     * Shared by destroy and onActivityDestroy. The helper listeners are removed first, so no
     * further download events reach this module's callbacks.
     */
    public void destroyNativeAd() {
        NativeAdDownloadHelper.getInstance().removeDownloadProgressListener(this);
        NativeAdDownloadHelper.getInstance().removeStatusListener(this);
        onStatusChangedMap.clear();
        onDownloadProgressMap.clear();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // After this, the registry no longer returns a factory for this ad unit ID.
        ModuleFactoryRegistry.getInstance().removeFactory(adUnitId);
    }

    /**
     * Obtain the application status.
     *
     * @param object native ad info
     * @return app status
     */
    @JSMethod(uiThread = false, promise = false)
    public String getAppStatus(JSONObject object) {
        // Every failure path returns null: an invalid argument, an unknown adId or a missing
        // context.
        if (reportParamInvalid(object)) {
            return null;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "getAppStatus native ad not exist.");
            return null;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.w(TAG, "getAppStatus instance is null");
            return null;
        }
        return NativeAdDownloadHelper.getInstance().getAppStatus(mWXSDKInstance.getContext(), ad);
    }

    /**
     * Obtain the download progress.
     *
     * @param object native ad info
     * @return download progress
     */
    @JSMethod(uiThread = false, promise = false)
    public int getDownloadProgress(JSONObject object) {
        // -1 signals failure here, for an invalid argument, an unknown adId or a missing context,
        // so it cannot be confused with a progress value from the helper.
        if (reportParamInvalid(object)) {
            return -1;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "getDownloadProgress native ad not exist.");
            return -1;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.w(TAG, "getDownloadProgress instance is null");
            return -1;
        }
        return NativeAdDownloadHelper.getInstance().getDownloadProgress(mWXSDKInstance.getContext(), ad);
    }

    /**
     * Load the ad.
     *
     * @param callback initialization callback
     */
    @JSMethod(uiThread = false)
    @Override
    public void load(JSCallback callback) {
        // The base class receives the callback before any of the checks below, each of which can
        // return early.
        super.load(callback);
        if (nativeAdLoader == null) {
            initNativeAdLoader();
        }
        // Still null means no context was available; the call returns with only a log line and no
        // error callback.
        if (nativeAdLoader == null) {
            FastLogUtils.w(TAG, "nativeAdLoader is null.");
            return;
        }
        // A second load while a request is in flight is rejected with TOO_FREQUENT_ERROR rather
        // than starting another request.
        if (nativeAdLoader.isLoading()) {
            callbackOnError(AdErrorCodes.TOO_FREQUENT_ERROR);
            reportErrorToBI(AdErrorCodes.TOO_FREQUENT_ERROR,
                    "standard too often", mWXSDKInstance, TAG, true);
            return;
        }
        // If that update reports false, the load is abandoned without an error callback.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.w(TAG, "quick app package info is null.");
            return;
        }
        // The outcome arrives asynchronously through the loaded and failure listeners set in
        // initNativeAdLoader.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    /**
     * Unregister to the download progress of a native ad.
     *
     * @param callback callback information
     */
    @JSMethod(uiThread = false, promise = false)
    public void offDownloadProgress(JSCallback callback) {
        // The argument is not used: all progress callbacks are dropped, not just the one passed
        // in.
        onDownloadProgressMap.clear();
        NativeAdDownloadHelper.getInstance().removeDownloadProgressListener(this);
    }

    /**
     * Unregister to the download status of a native ad.
     *
     * @param callback callback information
     */
    @JSMethod(uiThread = false, promise = false)
    public void offStatusChanged(JSCallback callback) {
        // The argument is not used: all status callbacks are dropped, and the helper stops calling
        // this module.
        onStatusChangedMap.clear();
        NativeAdDownloadHelper.getInstance().removeStatusListener(this);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The ad is also torn down when the hosting activity is destroyed, even if script code
        // never calls destroy.
        destroyNativeAd();
    }

    /**
     * Register for the download progress of a native ad.
     *
     * @param callback callback information
     */
    @JSMethod(uiThread = false, promise = false)
    public void onDownloadProgress(JSCallback callback) {
        // The helper keeps one listener per module, so each registration replaces it with an
        // equivalent one; the callback map holds every registered callback. A null callback
        // changes nothing.
        if (callback != null) {
            onDownloadProgressMap.put(callback.getCallbackId(), callback);
            NativeAdDownloadHelper.getInstance()
                    .addDownloadProgressListener(this, new NativeAdDownloadHelper.DownloadProgressListener() {
                        @Override
                        public void onDownloadProgress(int progress, String uniqueId) {
                            // from rpk version 1079 on, only events of ads loaded by this module are forwarded
                            int rpkVersion = DeviceChecker.getCurrentRpkVersion();
                            // Below that version, the helper's events for ads loaded by other
                            // modules are forwarded as well, because the helper sends each event
                            // to every registered listener.
                            if (rpkVersion >= 1079 && !containsUniqueId(uniqueId)) {
                                return;
                            }
                            // No payload is built once every callback has been cleared.
                            if (onDownloadProgressMap.size() == 0) {
                                return;
                            }
                            JSONObject info = new JSONObject();
                            info.put("progress", progress);
                            info.put("uniqueId", uniqueId);
                            for (JSCallback sonCallba : onDownloadProgressMap.values()) {
                                // invokeAndKeepAlive keeps each callback usable, so it can receive
                                // repeated progress events.
                                sonCallba.invokeAndKeepAlive(info);
                            }
                        }
                    });
        }
    }

    /**
     * Register for download status of a native ad.
     *
     * @param callback callback information
     */
    @JSMethod(uiThread = false, promise = false)
    public void onStatusChanged(JSCallback callback) {
        if (callback != null) {
            onStatusChangedMap.put(callback.getCallbackId(), callback);
            NativeAdDownloadHelper.getInstance()
                    .addStatusListener(this, new NativeAdDownloadHelper.StatusChangedListener() {
                        @Override
                        public void onStatusChanged(String status, String uniqueId) {
                            // from rpk version 1079 on, only events of ads loaded by this module are forwarded
                            int rpkVersion = DeviceChecker.getCurrentRpkVersion();
                            // Applies the same version rule as the progress listener, so status
                            // events for foreign ads are dropped only from version 1079 on.
                            if (rpkVersion >= 1079 && !containsUniqueId(uniqueId)) {
                                return;
                            }
                            if (onStatusChangedMap.size() == 0) {
                                return;
                            }
                            JSONObject info = new JSONObject();
                            info.put("status", status);
                            info.put("uniqueId", uniqueId);
                            for (JSCallback sonCallba : onStatusChangedMap.values()) {
                                sonCallba.invokeAndKeepAlive(info);
                            }
                        }
                    });
        }
    }

    /**
     * Pause downloading a native ad.
     *
     * @param object native ad info
     */
    @JSMethod(uiThread = false, promise = false)
    public void pauseDownload(JSONObject object) {
        if (reportParamInvalid(object)) {
            return;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "pauseDownload native ad not exist.");
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.w(TAG, "pauseDownload instance is null");
            return;
        }
        NativeAdDownloadHelper.getInstance().pauseDownload(mWXSDKInstance.getContext(), ad);
    }

    /**
     * Report click events.
     *
     * @param object native ad info
     */
    @JSMethod(uiThread = false)
    @Override
    public void reportAdClick(JSONObject object) {
        if (reportParamInvalid(object)) {
            return;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "reportAdClick native ad not exist.");
            return;
        }
        // Auto download is set again on every click. parseBoolean accepts "true" in any letter
        // case, so "TRUE" gives true, while "yes" or a missing key gives false.
        ad.setAutoDownloadApp(
                object.containsKey(AUTO_DOWNLOAD_KEY) ? Boolean.parseBoolean(object.getString(AUTO_DOWNLOAD_KEY))
                        : false);
        // The click is triggered without a view.
        ad.triggerClick(null);
    }

    /**
     * Report an ad impression.
     *
     * @param object native ad info
     */
    @JSMethod(uiThread = false)
    @Override
    public void reportAdShow(JSONObject object) {
        if (reportParamInvalid(object)) {
            return;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "reportAdShow native ad not exist.");
            return;
        }
        // Each call records both a show-start event and an impression event, without a view.
        ad.recordShowStartEvent(null);
        ad.recordImpressionEvent(null);
    }

    /**
     * Resume downloading a native ad.
     *
     * @param object native ad info
     * @return the result of the download manager
     */
    @JSMethod(uiThread = false, promise = false)
    public int resumeDownload(JSONObject object) {
        if (reportParamInvalid(object)) {
            return -1;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "resumeDownload native ad not exist.");
            return -1;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.w(TAG, "resumeDownload instance is null");
            return -1;
        }
        return NativeAdDownloadHelper.getInstance().resumeDownload(mWXSDKInstance.getContext(), ad);
    }

    /**
     * Start downloading a native ad.
     *
     * @param object native ad info
     * @return the result of the download manager
     */
    @JSMethod(uiThread = false, promise = false)
    public int startDownload(JSONObject object) {
        if (reportParamInvalid(object)) {
            return -1;
        }
        NativeAd ad = nativeAdMap.get(object.getString("adId"));
        if (ad == null) {
            FastLogUtils.i(TAG, "startDownload native ad not exist.");
            return -1;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.w(TAG, "startDownload instance is null");
            return -1;
        }
        return NativeAdDownloadHelper.getInstance().startDownload(mWXSDKInstance.getContext(), ad);
    }
}
