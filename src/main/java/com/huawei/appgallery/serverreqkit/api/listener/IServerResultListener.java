package com.huawei.appgallery.serverreqkit.api.listener;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * 服务器交易的结果回调监听
 *
 */
public interface IServerResultListener {

    /**
     * 当服务器请求失败时，会有回调触发
     *
     * @param request  网络请求对象
     * @param response 网络请求的结果
     */
    void onServerFailed(RequestBean request, ResponseBean response);

}
