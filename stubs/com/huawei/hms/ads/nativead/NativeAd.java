// Stands in for the maker's ads kit (com.huawei.hms.ads): nativead.NativeAd, a loaded native ad (none is ever loaded here: ads fill nothing).
package com.huawei.hms.ads.nativead;

import android.os.Bundle;

import com.huawei.hms.ads.Image;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    public abstract String getUniqueId();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getAdSource();

    public abstract String getCallToAction();

    public abstract int getCreativeType();

    public abstract Image getIcon();

    public abstract Image getVideo();

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public abstract void setAutoDownloadApp(boolean autoDownload);

    public abstract boolean recordImpressionEvent(Bundle bundle);

    public abstract boolean recordShowStartEvent(Bundle bundle);

    public abstract void triggerClick(Bundle bundle);

    public abstract void destroy();

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
