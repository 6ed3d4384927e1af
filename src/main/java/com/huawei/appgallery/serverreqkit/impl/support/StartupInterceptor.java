/*
 * Builds placeholder responses for requests. getEmptyResponseBean creates the response type
 * registered for the request's method and falls back to a plain ResponseBean.
 * getNotSupportResponseBean marks such a response with code -405 and the ZONE_NOT_SUPPORT cause.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * Builds empty responses and responses for methods not supported in the current zone.
 */
public class StartupInterceptor {
    private static final String TAG = "StartupInterceptor";

    /**
     * The result is not null: instantiation errors are logged and swallowed, and a null result
     * from createResponseBean is also replaced by a base ResponseBean.
     */
    @NonNull
    public static ResponseBean getEmptyResponseBean(RequestBean requestBean) {
        ResponseBean responseBean = null;
        try {
            responseBean = ServerReqRegister.createResponseBean(RequestBean.getMethod_(requestBean));
        } catch (InstantiationException | IllegalAccessException exception) {
            ServerReqKitLog.LOG.e(TAG, "createResponseBean error, method:" + RequestBean.getMethod_(requestBean),
                    exception);
        }
        return responseBean == null ? new ResponseBean() : responseBean;
    }

    public static ResponseBean getNotSupportResponseBean(RequestBean requestBean) {
        // Starting from the empty response gives callers the response subclass matching the
        // method, with only the code and cause set.
        ResponseBean emptyResponseBean = getEmptyResponseBean(requestBean);
        ResponseBean.setResponseCode(emptyResponseBean, -405);
        emptyResponseBean.setErrCause(ResponseBean.ErrorCause.ZONE_NOT_SUPPORT);
        return emptyResponseBean;
    }
}
