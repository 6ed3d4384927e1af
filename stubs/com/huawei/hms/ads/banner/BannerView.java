// Stands in for the maker's ads kit (com.huawei.hms.ads): banner.BannerView. Ads fill nothing: the view stays empty and every
// load fails with NO_AD.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

/**
 * Unlike the ads kit, nothing is requested: loadAd ignores param, ID and size and posts onAdFailed
 * later on the main thread.
 */
public class BannerView extends FrameLayout {
    private String adId;

    private BannerAdSize bannerAdSize;

    private AdListener adListener;

    private long refreshSeconds;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.bannerAdSize = size;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerRefresh(long seconds) {
        this.refreshSeconds = seconds;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailed(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
