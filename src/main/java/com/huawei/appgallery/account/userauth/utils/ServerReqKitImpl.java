/*
 * Wraps the server request agent registered under ServerReqKit behind a lazily created singleton.
 * The constructor does the lookup once. If the lookup fails, the agent stays null and every later
 * call takes the fallback branch without reaching a server.
 */
package com.huawei.appgallery.account.userauth.utils;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.ServiceRouter;

public class ServerReqKitImpl {
    private static ServerReqKitImpl instance;
    private static final String TAG = "ServerAgent";
    private IServerAgent iServerAgent;

    public static synchronized ServerReqKitImpl getInstance() {
        if (instance == null) {
            instance = new ServerReqKitImpl();
        }
        return instance;
    }

    protected ServerReqKitImpl() {
        ServiceRouter sr = RemoteConnector.getServiceManager().lookup("ServerReqKit");
        if (null != sr) {
            iServerAgent = sr.resolve(IServerAgent.class);
        } else {
            AccountServiceLog.LOG.e(TAG, "wishlist create failed");
        }
    }

    /**
     * This call is synchronous. Without an agent it returns an empty ResponseBean, not null, so
     * callers can read the result without a null check.
     */
    public ResponseBean invokeServer(BaseRequestBean requestBean) {
        if (null != iServerAgent) {
            return iServerAgent.invokeServer(requestBean);
        } else {
            AccountServiceLog.LOG.e(TAG, "invokeServer(request) iServerAgent == null");
            return new ResponseBean();
        }
    }

    /**
     * This call is asynchronous. Without an agent it returns null and never hands the callback on,
     * so the callback is not invoked.
     */
    public ServerTask invokeServer(BaseRequestBean requestBean, IServerCallBack backListener) {
        if (null != iServerAgent) {
            return iServerAgent.invokeServer(requestBean, backListener);
        } else {
            AccountServiceLog.LOG.e(TAG, "invokeServer(request, callback) iServerAgent == null");
            return null;
        }
    }

}
