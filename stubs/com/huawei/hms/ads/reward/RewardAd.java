// Stands in for the maker's ads kit (com.huawei.hms.ads): reward.RewardAd. Ads fill nothing: every load fails with NO_AD, so there
// is never an ad to show.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    /** The show call came before an ad was loaded. */
    public static final int ERROR_CODE_NOT_LOADED = 2;

    private final Context context;

    private final String adId;

    public RewardAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardAdFailedToLoad(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (listener != null) {
            listener.onRewardAdFailedToShow(ERROR_CODE_NOT_LOADED);
        }
    }

    public void destroy() {
    }
}
