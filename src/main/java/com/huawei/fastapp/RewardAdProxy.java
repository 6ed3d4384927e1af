package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.litegames.sdk.base.ProxyRegistry;
import com.huawei.litegames.sdk.base.log.LiteGamesLog;

/**
 * HwAdsProxy.
 */
public class RewardAdProxy {
    private static final String TAG = "HwAdsProxy";

    /**
     * Construct a RewardAd with Proxy.
     *
     * @param hostName  host of advertisements.
     * @param context  context of advertisements.
     * @param adId  adId of advertisements.
     * @return RewardAd
     */
    @NonNull
    public static RewardAd createRewardAd(String hostName, Context context, String adId) {
        // The class comes from the host's registry and needs a public (Context, String)
        // constructor. Any failure, including a null class, falls through to a plain RewardAd.
        Class adClass = ProxyRegistry.get(hostName).getImplClass(RewardAd.class);
        try {
            return (RewardAd)adClass.getConstructor(Context.class, String.class).newInstance(context, adId);
        } catch (Exception e) {
            LiteGamesLog.e(TAG, "construct RewardAd error: " + e.getMessage());
        }
        return new RewardAd(context, adId);
    }

    /**
     * Registrations are kept per host name, so each host can supply its own RewardAd subclass.
     */
    public static void registerRewardAdClass(String hostName, Class<? extends RewardAd> clazz) {
        ProxyRegistry.get(hostName).registerImplClass(RewardAd.class, clazz);
    }
}
