package com.huawei.appgallery.serverreqkit.api.listener;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * Receives the result of a server request: prePostResult on the worker thread before the result
 * is posted, notifyResult with the final result.
 */
public interface IServerCallBack {
    void notifyResult(RequestBean request, ResponseBean response);

    default void prePostResult(RequestBean request, ResponseBean response) {
    }
}
