package com.huawei.appgallery.serverreqkit.api.listener;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;

/**
 * serverrequestkit 模块接口的接口定义 <br></br>
 *
 */

public interface IServerAgent {
    /**
     * 同步的方式调用服务器
     *
     * @param bean ReqeuestBean
     * @return ResponseBean
     */
    ResponseBean invokeServer(BaseRequestBean bean);

    /**
     * 异步调用服务器方法
     *
     * @param bean ReqeuestBean
     * @param cb   回调接口
     * @return ServerTask 服务器任务的实例对象
     */
    ServerTask invokeServer(BaseRequestBean bean, IServerCallBack cb);

    /**
     * 异步调用服务器的列表请求，任务经由缓存执行。
     *
     * @param bean ReqeuestBean
     * @param cb   界面回调接口
     * @return ServerTask 服务器任务的实例对象
     */
    ServerTask invokeServerForList(BaseRequestBean bean, IServerCallBack cb);

    /**
     * 手动清理服务器请求的缓存
     */
    void clearCache();

    /**
     * 判断任务状态。
     *
     * @param task {@link com.huawei.appgallery.serverreqkit.api.task.ServerTask}
     * @return 任务对象为空或任务未在运行时返回true，否则返回false
     */
    boolean isTaskRunning(AsyncTask task);

    /**
     * ServerAgentImpl returns the result of ServerTaskEx.reCallFrontSync for the given request
     * type. The meaning of true and false is defined there.
     */
    boolean callFrontReqSync(int reqType);

    /**
     * 设置服务器交易的结果回调监听{@code IServerResultListener}
     *
     * @param listenerClass 监听者class对象
     */
    @SuppressWarnings("unused")
    void setServerResultListener(Class<? extends IServerResultListener> listenerClass);
}
