/*
 * Lazily created singleton that forwards server requests to an IServerAgent resolved from the
 * "ServerReqKit" service router. The lookup happens once, in the constructor; when no router is
 * found it logs an error and the agent stays null. Because the instance is kept, invokeServer then
 * returns null instead of a ServerTask on every later call, so callers must handle a null result.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.ServiceRouter;

public class ServerReqKitImpl {
    private static final String TAG="ServerAgent";
    private static ServerReqKitImpl instance;
    private IServerAgent iServerAgent;

    protected ServerReqKitImpl(){
        ServiceRouter router = RemoteConnector.getServiceManager().lookup("ServerReqKit");

        if(null!=router) {
            this.iServerAgent = router.resolve(IServerAgent.class);
        } else {
            ExposureFrameLog.LOG.e(TAG,"wishlist create failed");
        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance; a lookup that failed is not
     * retried.
     */
    public static synchronized ServerReqKitImpl getInstance(){
        if(null==instance){
            instance=new ServerReqKitImpl();
        }
        return instance;
    }

    /**
     * Returns the agent's ServerTask, or logs and returns null when no agent was resolved.
     */
    public ServerTask invokeServer(BaseRequestBean request, IServerCallBack callback) {
        if(null!=this.iServerAgent){
            return iServerAgent.invokeServer(request, callback);
        }
        ExposureFrameLog.LOG.e(TAG,"invokeServer(request, callback) iServerAgent == null");
        return null;
    }
}
