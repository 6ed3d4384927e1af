// Stands in for the maker's ads kit (com.huawei.hms.ads) under a shrunk name: gm is its ad view interface, told the ad content to show.
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.AdContentData;

public interface gm {
    void setAdContentData(AdContentData adContentData);
}
