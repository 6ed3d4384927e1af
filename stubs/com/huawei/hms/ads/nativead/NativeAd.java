// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.nativead.NativeAd, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.Image;
import java.util.List;

public class NativeAd {
    private boolean autoDownloadApp;

    public String getUniqueId() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getAdSource() {
        return null;
    }

    public String getIcon() {
        return null;
    }

    public String getVideo() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public int getCreativeType() {
        return 0;
    }

    public List<Image> getImages() {
        return new java.util.ArrayList<>();
    }

    public void destroy() {
    }

    public void setAutoDownloadApp(boolean a0) {
        this.autoDownloadApp = a0;
    }

    public void triggerClick(Object a0) {
    }

    public void recordShowStartEvent(Object a0) {
    }

    public void recordImpressionEvent(Object a0) {
    }
}
