/*
 * Registers interceptors for server responses: one default listener, and one tied to a single
 * request; both setters accept a null listener, as their annotations allow.
 */
package com.huawei.appgallery.serverreqkit.api.intercept;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;

public interface IServerIntercept {

    /**
     * 指定一个默认的服务器请求数据拦截处理回调接口
     *
     * @param listener 拦截处理回调接口
     */
    void setDefaultInterceptListener(@Nullable IServerInterceptListener listener);

    /**
     * 指定一个服务器请求数据拦截处理回调接口
     *
     * @param request RequestBean对象
     * @param listener 拦截处理回调接口
     */
    void setInterceptListener(@NonNull RequestBean request, @Nullable IServerInterceptListener listener);
}
