/*
 * Holds one lazily created, process-wide instance that forwards server requests to the agent
 * resolved from the service manager's "ServerReqKit" service. The agent is looked up once, in the
 * constructor, and never looked up again. If that lookup fails, the cached instance keeps a null
 * agent, and both invoke methods then log the call and return null. Callers must therefore handle
 * a null task.
 */
package com.huawei.appgallery.taskfragment.util;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.taskfragment.TaskFragmentLog;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.ServiceRouter;

public class ServerReqUtil {
    private static final String TAG = "ServerAgent";
    private IServerAgent iServerAgent;
    private static ServerReqUtil instance;

    /**
     * Resolves the agent here, so the lookup runs only when getInstance first builds the instance.
     */
    protected ServerReqUtil() {

        ServiceRouter serverReqKit = RemoteConnector.getServiceManager().lookup("ServerReqKit");
        if (serverReqKit != null) {
            iServerAgent = serverReqKit.resolve(IServerAgent.class);
        } else {
            TaskFragmentLog.LOG.e(TAG, "wishlist create failed");
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and run the
     * lookup once.
     */
    public static synchronized ServerReqUtil getInstance() {
        if (instance == null) {
            instance = new ServerReqUtil();
        }
        return instance;
    }

    /**
     * Returns the agent's task for a single request, or null (after logging) when no agent was
     * resolved.
     */
    public ServerTask invokeServer(BaseRequestBean request, IServerCallBack callback) {
        if (iServerAgent != null) {
            ServerTask task = iServerAgent.invokeServer(request, callback);
            return task;
        }
        TaskFragmentLog.LOG.e(TAG, "invokeServer(request, callback) iServerAgent == null");
        return null;
    }

    /**
     * The list variant of invokeServer, with the same null-agent handling.
     */
    public ServerTask invokeServerForList(BaseRequestBean request, IServerCallBack callback) {
        if (iServerAgent != null) {
            ServerTask task = iServerAgent.invokeServerForList(request, callback);
            return task;
        }
        TaskFragmentLog.LOG.e(TAG, "invokeServerForList(request, callback) iServerAgent == null");
        return null;
    }
}
