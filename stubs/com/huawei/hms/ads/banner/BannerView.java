// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.banner.BannerView, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.banner;

import android.content.Context;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView {
    private int visibility;
    private long bannerRefresh;
    private String adId;
    private BannerAdSize bannerAdSize;
    private AdListener adListener;

    public BannerView(Context a0) {
    }

    public void setVisibility(int a0) {
        this.visibility = a0;
    }

    public void destroy() {
    }

    public String getParent() {
        return null;
    }

    public void setBannerRefresh(long a0) {
        this.bannerRefresh = a0;
    }

    public void setAdId(String a0) {
        this.adId = a0;
    }

    public void setBannerAdSize(BannerAdSize a0) {
        this.bannerAdSize = a0;
    }

    public void setAdListener(AdListener a0) {
        this.adListener = a0;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public String getVisibility() {
        return null;
    }

    public void loadAd(AdParam a0) {
    }
}
