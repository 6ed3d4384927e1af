// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.InterstitialAd, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adId;
    private AdListener adListener;

    public InterstitialAd(Context a0) {
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdParam a0) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdId(String a0) {
        this.adId = a0;
    }

    public void setAdListener(AdListener a0) {
        this.adListener = a0;
    }
}
