package com.huawei.fastapp;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;

public class SimpleDetailRequest extends BaseDetailRequest {

    static {
        ServerAgent.registerResponse(DetailRequest.APIMETHOD, DetailResponse.class);
    }

    /**
     * Returns a store page request for the url and the page given as orientation; layout_id is not
     * stored, the service type is set when the request is sent.
     */
    public static SimpleDetailRequest obtain(String url, int layout_id, int orientation) {
        return create(url, orientation);
    }

    private static SimpleDetailRequest create(String url, int layout_id) {
        SimpleDetailRequest request = new SimpleDetailRequest();
        request.setMethod_(DetailRequest.APIMETHOD);
        request.setUri_(url);
        request.setReqPageNum_(layout_id);
        return request;
    }
}
