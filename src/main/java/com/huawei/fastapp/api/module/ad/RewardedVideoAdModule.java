/*
 * Loads and shows rewarded video ads for script code. load creates the ad through RewardAdProxy on
 * first use, together with a load listener, and starts a request whose outcome reaches script code
 * through the error or load callbacks. show plays the ad only once it is loaded and the instance
 * context is an Activity; on close it reports whether a reward was granted during that showing.
 * destroy releases the ad and drops the factory registered for this ad unit ID.
 */
package com.huawei.fastapp.api.module.ad;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RewardAdProxy;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * Module for rewarded video ads.
 */
public class RewardedVideoAdModule extends AbstractAdvertisement {
    private static final String TAG = "RewardedVideoAdModule";

    /**
     * Key passed to RewardAdProxy when the ad object is created.
     */
    private static final String ADS_PROXY_KEY = "fastgame";

    private RewardAd rewardAdLoader;

    /**
     * Created together with the ad in initAdLoader and reused for every later load request.
     */
    private RewardAdLoadListener listener;

    public RewardedVideoAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Copies another module's load, error and close callbacks into this module. Existing entries
     * are kept except where the keys match; a null source is ignored.
     */
    public void cloneFrom(RewardedVideoAdModule adModule) {
        if (adModule != null) {
            onLoadMap.putAll(adModule.onLoadMap);
            onErrorMap.putAll(adModule.onErrorMap);
            onCloseMap.putAll(adModule.onCloseMap);
        }
    }

    /**
     * Destroy the RewardAd object.
     */
    @JSMethod(uiThread = false)
    @Override
    public void destroy() {
        if (rewardAdLoader != null) {
            rewardAdLoader.destroy();
        }
        ModuleFactoryRegistry.getInstance().removeFactory(adUnitId);
    }

    /**
     * Load the ad.
     *
     * @param callback initialization callback
     */
    @JSMethod(uiThread = false)
    @Override
    public void load(JSCallback callback) {
        super.load(callback);
        if (rewardAdLoader == null) {
            initAdLoader();
        }
        // Null here means initAdLoader found no context; script code then receives AD_NULL_ERROR,
        // and the failure is also reported to BI.
        if (rewardAdLoader == null) {
            callbackOnError(AdErrorCodes.AD_NULL_ERROR);
            reportErrorToBI(AdErrorCodes.AD_NULL_ERROR,
                    "Rewarded Ad is null", mWXSDKInstance, TAG);
            return;
        }
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.w(TAG, "quick app package info is null.");
            return;
        }
        rewardAdLoader.loadAd(new AdParam.Builder().build(), listener);
    }

    /**
     * Display an ad.
     *
     * @param callback initialization callback
     */
    @JSMethod(uiThread = false)
    @Override
    public void show(JSCallback callback) {
        super.show(callback);
        // If the ad is not loaded yet, or the context is not an Activity, nothing beyond the base
        // class call happens and no callback fires.
        if (rewardAdLoader != null && rewardAdLoader.isLoaded()) {
            if (mWXSDKInstance != null) {
                Context context = mWXSDKInstance.getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    rewardAdLoader.show(activity, new RewardAdStatusListener() {
                        // Tracked separately for each showing: onRewarded sets it, and close
                        // reports it as isEnded, so an ad closed before any reward reports false.
                        private boolean ended = false;

                        @Override
                        public void onRewardAdClosed() {
                            JSONObject callbackInfo = new JSONObject();
                            callbackInfo.put("isEnded", ended);
                            callbackOnClose(callbackInfo);
                        }

                        @Override
                        public void onRewardAdFailedToShow(int err) {
                            callbackOnError(transformErrorCode(err));
                            reportErrorToBI(err, "Reward Ad Failed To Show", mWXSDKInstance, TAG);
                        }

                        @Override
                        public void onRewardAdOpened() {
                            // The show callback is fired only when the ad actually opens, not when
                            // show is called.
                            callbackShow();
                            FastLogUtils.i(TAG, "method onRewardAdOpened called.");
                        }

                        @Override
                        public void onRewarded(Reward reward) {
                            ended = true;
                            FastLogUtils.i(TAG, "method onRewarded called.");
                        }
                    });
                }
            }
        }
    }

    private void initAdLoader() {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "context is null");
            return;
        }
        rewardAdLoader = RewardAdProxy.createRewardAd(ADS_PROXY_KEY, mWXSDKInstance.getContext(), adUnitId);
        listener = new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                callbackOnError(transformErrorCode(errorCode));
                // The final argument is true only for the raw codes 3 and 4; script code receives
                // the transformed code.
                reportErrorToBI(errorCode, "RewardAd Failed To Load", mWXSDKInstance, TAG,
                        4 == errorCode || 3 == errorCode);
            }

            @Override
            public void onRewardedLoaded() {
                callbackLoad();
                // The load callback carries no ad details, unlike the native module's.
                callbackOnLoad(null);
            }
        };
    }
}
