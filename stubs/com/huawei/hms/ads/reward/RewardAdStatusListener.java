// Stands in for the maker's ads kit (com.huawei.hms.ads): reward.RewardAdStatusListener, told what happens to a shown rewarded ad.
package com.huawei.hms.ads.reward;

public class RewardAdStatusListener {
    public void onRewardAdClosed() {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }

    public void onRewardAdOpened() {
    }

    public void onRewarded(Reward reward) {
    }
}
