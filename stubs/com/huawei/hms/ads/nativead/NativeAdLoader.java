// Stands in for the maker's ads kit (com.huawei.hms.ads): nativead.NativeAdLoader. Ads fill nothing: every load fails with NO_AD.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    private final AdListener adListener;

    private boolean loading;

    NativeAdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    /**
     * Ignores the param, the ad unit id and the loaded listener, and always posts
     * onAdFailed(NO_AD) to the main thread, whereas the real loader requests an ad and can deliver
     * one.
     */
    public void loadAd(AdParam param) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailed(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final Context context;

        private final String adId;

        private NativeAd.NativeAdLoadedListener loadedListener;

        private AdListener adListener;

        public Builder(Context context, String adId) {
            this.context = context;
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
