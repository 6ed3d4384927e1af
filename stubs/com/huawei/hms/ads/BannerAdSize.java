// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.BannerAdSize, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads;

import android.content.Context;

public class BannerAdSize {
    public BannerAdSize(int a0, int a1) {
    }

    public String getWidthPx(Context a0) {
        return null;
    }

    public String getHeightPx(Context a0) {
        return null;
    }
}
