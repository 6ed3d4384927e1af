package com.huawei.appgallery.serverreqkit.api.bean;

/**
 * 动态编辑请求的接口
 */
public interface IModifyRequestBean {

    /**
     * 在准备发起请求时触发
     *
     * @param bean {@link RequestBean}
     */
    void onPrepareRequest(RequestBean bean);

    /**
     * 在请求成功通讯返回后触发（在请求回调客户端之前触发）
     *
     * @param requestBean  {@link RequestBean}
     * @param responseBean {@link ResponseBean}
     */
    void onPostResponse(RequestBean requestBean, ResponseBean responseBean);

}
