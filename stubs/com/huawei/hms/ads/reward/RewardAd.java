// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.reward.RewardAd, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

public class RewardAd {
    public RewardAd(Context a0, String a1) {
    }

    public void destroy() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity a0, RewardAdStatusListener a1) {
    }
}
