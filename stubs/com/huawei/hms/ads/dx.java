// Stands in for the maker's ads kit (com.huawei.hms.ads) under a shrunk name: dx is its ad view presenter; Code(content) loads an ad's content into the view.
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.AdContentData;

public interface dx {
    void Code(AdContentData adContentData);
}
