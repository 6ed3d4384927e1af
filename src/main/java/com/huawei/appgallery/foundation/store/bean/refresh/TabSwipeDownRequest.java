package com.huawei.appgallery.foundation.store.bean.refresh;

import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;

/**
 * Tab detail request sent on a swipe down: instead of a page of the tab it asks again for the
 * listed layouts (a json array of RefreshLayoutInfo). The reply is a detail response whose layout
 * data replace the cached layouts.
 */
public class TabSwipeDownRequest extends BaseDetailRequest {
    private String refreshLayouts_;

    public TabSwipeDownRequest(String refreshLayouts) {
        setMethod_(DetailRequest.APIMETHOD);
        setVer_(DetailRequest.VER_NUMBER);
        this.refreshLayouts_ = refreshLayouts;
    }

    public String getRefreshLayouts_() {
        return refreshLayouts_;
    }

    public void setRefreshLayouts_(String refreshLayouts) {
        this.refreshLayouts_ = refreshLayouts;
    }
}
