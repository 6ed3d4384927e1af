package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;

public class SimpleDetailRequest extends BaseDetailRequest {

    /**
     * Returns a new request with no fields set; url, layout_id and orientation are not stored.
     */
    public static SimpleDetailRequest obtain(String url, int layout_id, int orientation) {
        return create(url, orientation);
    }

    private static SimpleDetailRequest create(String url, int layout_id) {
        return new SimpleDetailRequest();
    }
}
