package com.huawei.appgallery.foundation.store;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.ServerReqKitAgent;

/**
 * Send server requests Access class
 */
public class ServerAgent {

    /**
     * Construct the corresponding response according to jsonString
     */
    public static ResponseBean createResponseBean(String jsonString)
            throws InstantiationException, IllegalAccessException {
        // Instantiation failures from the registry are passed to the caller unchanged, as the two
        // checked exceptions.
        return ServerReqRegister.createResponseBean(jsonString);
    }

    /**
     * Registers the response class for a method
     */
    public static void registerResponse(String method, Class clazz) {
        ServerReqRegister.registerResponse(method, clazz);
    }

    /**
     * Returns the result of ServerReqKitAgent.callFrontReq directly, with no callback.
     */
    public static boolean callFrontReqSync(int serviceType) {
        return ServerReqKitAgent.getInstance().callFrontReq(serviceType);
    }

    /**
     * call server
     *
     * @param requestBean The request content passed in is an instance of BaseRequestBean or a subclass of it.
     */
    public static ServerTask invokeServer(BaseRequestBean requestBean,
                                          IServerCallBack callBack) {
        // The response goes to callBack; the returned task is the caller's handle to the running
        // request.
        return ServerReqKitAgent.getInstance().invokeServerWithCallback(
                requestBean, callBack);
    }

    public static ServerTask invokeServerForList(
            BaseRequestBean requestBean, IServerCallBack callBack) {
        return ServerReqKitAgent.getInstance().invokeServerForList2(
                requestBean, callBack);
    }

    /**
     * Returns the response bean directly instead of through a callback.
     */
    public static ResponseBean invokeServer(BaseRequestBean requestBean) {
        return ServerReqKitAgent.getInstance().invokeServer2(requestBean);
    }

    public static boolean isTaskNotRunning(AsyncTask task) {
        return !ServerReqKitAgent.getInstance().isTaskRunning(task);
    }

    /**
     * Clear cache data
     */
    public static void clearCache() {
        ServerReqKitAgent.getInstance().clearCache();
    }
}
