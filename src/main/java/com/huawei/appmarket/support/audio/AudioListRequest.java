/*
 * Server request for the client.getAudioListByContentId method on the clientApi store, carrying a
 * service type and a detail id.
 */
package com.huawei.appmarket.support.audio;

import com.huawei.appgallery.serverreqkit.api.bean.BaseSecretRequest;

public class AudioListRequest extends BaseSecretRequest {


    public static final String APIMETHOD = "client.getAudioListByContentId";

    private String detailId_;

    public AudioListRequest(int serviceType, String detailId_) {
        setMethod_(APIMETHOD);
        setStoreApi("clientApi");
        setServiceType_(serviceType);
        setDetailId_(detailId_);
    }

    public String getDetailId_() {
        return detailId_;
    }

    public void setDetailId_(String detailId_) {
        this.detailId_ = detailId_;
    }
}
