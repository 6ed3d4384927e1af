/*
 * Process-wide wrapper around an IServerAgent resolved from the "ServerReqKit" service route. The
 * constructor looks the agent up once. If the lookup fails, the field stays null, and each
 * forwarding method logs a warning and returns a neutral value instead of throwing: false, null,
 * or an empty ResponseBean for invokeServer2.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;

public class ServerReqKitAgent {
    private static final String TAG = "ServerAgent";

    /**
     * Protected, so other code goes through getInstance. A failed lookup is not retried, so a null
     * agent lasts for the life of the singleton.
     */
    protected ServerReqKitAgent() {
        ServiceRouter serverRouter = RemoteConnector.getServiceManager()
                .lookup("ServerReqKit");
        if (null != serverRouter) {
            iServerAgent = serverRouter.resolve(IServerAgent.class);
        } else {
            AppLogger.warnLog(TAG, "wishlist create failed");
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build only one instance.
     */
    public static synchronized ServerReqKitAgent getInstance() {
        if (null == instance)
            instance = new ServerReqKitAgent();
        return instance;
    }

    public boolean callFrontReq(int cacheStrategy) {
        boolean result = false;

        if (null != iServerAgent) {
            result = iServerAgent.callFrontReqSync(cacheStrategy);
        } else {
            AppLogger.warnLog(TAG, "callFrontReqSync iServerAgent == null");
        }

        return result;
    }

    public void clearCache() {
        if (null != iServerAgent) {
            iServerAgent.clearCache();
        } else {
            AppLogger.warnLog(TAG, "clearCache iServerAgent == null");
        }
    }

    /**
     * Unlike the callback variants, this never returns null when the agent is missing. It returns
     * a new ResponseBean instead, which callers cannot tell apart from a real response by a null
     * check.
     */
    public ResponseBean invokeServer2(BaseRequestBean request) {
        ResponseBean responseBean = null;

        if (null != iServerAgent) {
            responseBean = iServerAgent.invokeServer(request);
        } else {
            AppLogger.warnLog(TAG, "invokeServer(request) iServerAgent == null");
            responseBean = new ResponseBean();
        }

        return responseBean;
    }

    /**
     * Without the agent this returns null, and callBack is never handed to anything, so it will
     * not be invoked.
     */
    public ServerTask invokeServerWithCallback(BaseRequestBean request, IServerCallBack callBack) {
        ServerTask serverTask = null;

        if (null != iServerAgent) {
            serverTask = iServerAgent.invokeServer(request, callBack);
        } else {
            AppLogger.warnLog(TAG, "invokeServer(request, callback) iServerAgent == null");
        }

        return serverTask;
    }

    public ServerTask invokeServerForList2(BaseRequestBean request, IServerCallBack callBack) {
        ServerTask serverTask = null;

        if (null != iServerAgent) {
            serverTask = iServerAgent.invokeServerForList(request, callBack);
        } else {
            AppLogger.warnLog(TAG, "invokeServerForList(request, callback) iServerAgent == null");
        }

        return serverTask;
    }

    public boolean isTaskRunning(AsyncTask asyncTask) {
        boolean result = false;

        if (null != iServerAgent) {
            result = iServerAgent.isTaskRunning(asyncTask);
        } else {
            AppLogger.warnLog(TAG, "isTaskRunning iServerAgent == null");
        }

        return result;
    }

    private static ServerReqKitAgent instance;
    private IServerAgent iServerAgent = null;
}
