package com.huawei.fastapp;

import com.huawei.openalliance.ad.inter.data.AdContentData;

/**
 * View that shows ad content and exposes its presenter.
 *
 */
public interface AdContentView extends com.huawei.hms.ads.gm {
    /**
     * Implementers must supply this setter, getPresenter, and everything the extended interface
     * declares.
     */
    void setAdContentData(AdContentData adContentData);
    com.huawei.hms.ads.dx getPresenter();
}
