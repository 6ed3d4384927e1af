/*
 * Lazily created singleton that forwards server requests, a front request, and task and cache
 * queries to an IServerAgent obtained from the remote module registry. The proxy is looked up in
 * the constructor. If that lookup fails, every method logs a warning and returns a neutral result
 * instead of calling out. Callers go through getInstance, then call the request methods on the
 * returned instance.
 */
package app.server;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import remote.module.ConnectorFacade;
import remote.service.ServiceHandle;

public class ServerAgent {
    private static final String TAG = "ServerAgent";
    private static ServerAgent instance = null;
    private IServerAgent agent;

    /**
     * The lookup happens only here. If the service is absent at first use, the agent stays null
     * for the life of the singleton and is never looked up again.
     */
    protected ServerAgent() {
        ServiceHandle sh = ConnectorFacade.getRegistry().lookup("ServerReqKit");
        if (sh != null) {
            this.agent = sh.create(IServerAgent.class);
        } else {
            HiAppLogger.warn2(TAG, "wishlist create failed");
        }
    }

    /**
     * The static synchronized method and the inner block both lock ServerAgent.class, so
     * concurrent first calls create exactly one instance.
     */
    public static synchronized ServerAgent getInstance() {
        ServerAgent serverAgent;
        synchronized (ServerAgent.class) {
            if (instance == null) {
                instance = new ServerAgent();
            }
            serverAgent = instance;
        }
        return serverAgent;
    }

    public ServerTask invokeServer(BaseRequestBean request, IServerCallBack callback) {
        if (this.agent != null) {
            return this.agent.invokeServer(request, callback);
        }
        HiAppLogger.warn2(TAG, "invokeServer(request, callback) iServerAgent == null");
        return null;
    }

    /**
     * Unlike the asynchronous variants, a missing agent yields an empty ResponseBean rather than
     * null, so callers can read it without a null check.
     */
    public ResponseBean invokeServerSync(BaseRequestBean request) {
        if (this.agent != null) {
            return this.agent.invokeServer(request);
        }
        HiAppLogger.warn2(TAG, "invokeServer(request) iServerAgent == null");
        return new ResponseBean();
    }

    public ServerTask invokeServerForList(BaseRequestBean request, IServerCallBack callback) {
        if (this.agent != null) {
            return this.agent.invokeServerForList(request, callback);
        }
        HiAppLogger.warn2(TAG, "invokeServerForList(request, callback) iServerAgent == null");
        return null;
    }

    public boolean callFrontRequest(int day) {
        if (this.agent != null) {
            return this.agent.callFrontReqSync(day);
        }
        HiAppLogger.warn2(TAG, "callFrontReqSync iServerAgent == null");
        return false;
    }

    public boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        if (this.agent != null) {
            return this.agent.isTaskRunning(task);
        }
        HiAppLogger.warn2(TAG, "isTaskRunning iServerAgent == null");
        return false;
    }

    public void clearCache() {
        if (this.agent != null) {
            this.agent.clearCache();
        } else {
            HiAppLogger.warn2(TAG, "clearCache iServerAgent == null");
        }
    }
}
