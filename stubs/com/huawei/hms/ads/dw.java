// Stands in for the maker's ads kit (com.huawei.hms.ads) under a shrunk name: dw is the presenter of its augmented-reality ad view. Ads fill nothing, so there
// is never content to load; it keeps the last content it was given.
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;

public class dw implements dx {
    private final Context context;

    private final gm view;

    private AdContentData content;

    public dw(Context context, gm view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void Code(AdContentData adContentData) {
        this.content = adContentData;
    }
}
