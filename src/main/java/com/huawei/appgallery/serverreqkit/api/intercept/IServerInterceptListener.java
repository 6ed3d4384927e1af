/*
 * Defines the hook that can replace a server response before the caller sees it: needIntercept
 * decides, and intercept returns the replacement as an asynchronous Task3 that the agent awaits.
 * The shared noIntercept instance declines every response.
 */
package com.huawei.appgallery.serverreqkit.api.intercept;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskUtils;

/**
 * 服务器请求数据拦截处理回调接口
 */
public interface IServerInterceptListener {

    /**
     * 默认的不拦截任何结果数据
     */
    IServerInterceptListener noIntercept = new IServerInterceptListener() {
        // Returns false for every request and response, so callers that check needIntercept first
        // never reach intercept.
        @Override
        public boolean needIntercept(@Nullable RequestBean request, @Nullable ResponseBean response) {
            return false;
        }

        @NonNull
        @Override
        public Task3<ResponseBean> intercept(@Nullable RequestBean request, @Nullable ResponseBean response) {
            // Wraps the given response unchanged in a task, so awaiting it yields the original
            // object.
            return TaskUtils.fromResult(response);
        }

        @NonNull @Override
        public String toString() {
            return "IServerInterceptListener.noIntercept";
        }
    };

    /**
     * 是否需要拦截返回结果
     * @param request  RequestBean对象
     * @param response ResponseBean对象（拥有完整的结果数据）
     * @return         true-需要拦截结果数据，否则false
     */
    boolean needIntercept(@Nullable RequestBean request, @Nullable ResponseBean response);

    /**
     * 如果需要拦截结果返回数据，通过该接口回调修改结果，作为最终结果返回给调用者。
     * @param request  RequestBean对象
     * @param response ResponseBean响应对象
     * @return         拦截处理后ResponseBean对象
     */
    @NonNull
    Task3<ResponseBean> intercept(@Nullable RequestBean request, @Nullable ResponseBean response);
}
