// Stands in for the maker's ads kit (com.huawei.hms.ads): reward.RewardAdLoadListener, told whether a rewarded ad loaded.
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int errorCode) {
    }

    public void onRewardedLoaded() {
    }
}
