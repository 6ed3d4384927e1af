/*
 * Serves configuration fetches from one shared static snapshot, backed by the database and the
 * server. Each fetch first makes sure a snapshot for the requested service has been loaded from
 * the database. It then either returns that snapshot through SyncCaller, or, when a refresh is
 * forced or the cache is not usable, asks the server in doFetch through AsyncCaller. A successful
 * server reply is merged in, replaces the shared snapshot and is written back to the database.
 * readFromDB and doFetch are both static synchronized, so they hold the same class lock and never
 * run at the same time.
 */
package com.huawei.appgallery.globalconfig.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.globalconfig.GlobalConfigLog;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.globalconfig.impl.req.GlobalConfigRequest;
import com.huawei.appgallery.globalconfig.impl.req.GlobalConfigResponse;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.fastapp.ArrayUtils;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.Tasks;
import com.huawei.hmf.annotation.ApiDefine;

import java.util.Arrays;
import java.util.concurrent.Callable;

@ApiDefine(uri = IGlobalConfig.class)
public class GlobalConfigImpl implements IGlobalConfig {
    static {
        // Ties the "client.getConfigList" method to GlobalConfigResponse when the class loads,
        // before any fetch can run.
        ServerReqRegister.registerResponse("client.getConfigList", GlobalConfigResponse.class);
    }

    private static final String TAG = "GlobalConfigImpl";
    /**
     * Shared snapshot for the last service read or fetched; volatile so callers see the newest one
     * assigned under the lock.
     */
    private static volatile ConfigValuesImpl configValues;
    private static volatile IServerAgent serverAgent;

    @Override
    public Task3<ConfigValues> fetchAppConfig(@NonNull RequestSpec requestSpec) {
        // requestSpec为空时不发起请求，同步返回一个默认的ConfigValuesImpl
        if (requestSpec == null) {
            GlobalConfigLog.LOG.e(TAG, "requestspec is null!");
            return Tasks.call(new DefaultCaller());
        }

        // Loads from the DB only when there is no snapshot for this service; readFromDB returns
        // early otherwise.
        if (configValues == null || !configValues.isMatch(requestSpec)) {
            readFromDB(requestSpec);
        }

        if (requestSpec.isForceRefresh()) {
            return Tasks.callInBackground(new AsyncCaller(requestSpec));
        }

        // A spec that is cache-only or names keys always takes the SyncCaller path and does not
        // reach the server here unless the refresh is forced. The same holds for a spec whose
        // cached snapshot is still usable. Every other spec fetches from the server.
        if (requestSpec.cacheOnly() || !ArrayUtils.isEmpty(requestSpec.getConfigKeys())
                || (configValues != null && configValues.isAvailable(requestSpec))) {
            return Tasks.call(new SyncCaller(requestSpec));
        }
        return Tasks.callInBackground(new AsyncCaller(requestSpec));
    }

    private static class DefaultCaller implements Callable<ConfigValues> {
        @Override
        public ConfigValues call() {
            return new ConfigValuesImpl();
        }
    }

    private static class AsyncCaller implements Callable<ConfigValues> {
        private final RequestSpec spec;

        public AsyncCaller(RequestSpec spec) {
            this.spec = spec;
        }

        @Override
        public ConfigValues call() {
            return doFetch(spec);
        }
    }

    private static class SyncCaller implements Callable<ConfigValues> {
        private final RequestSpec spec;

        public SyncCaller(RequestSpec spec) {
            this.spec = spec;
        }

        @Override
        public ConfigValues call() {
            // Checks again when the task runs. If the snapshot is for another service or is not
            // usable, including when it is empty, an empty default is returned rather than null.
            if (configValues != null && configValues.isMatch(spec) && configValues.isAvailable(spec)) {
                return configValues;
            } else {
                return new ConfigValuesImpl();
            }
        }
    }

    /**
     * Keys are sent as one string in Arrays.toString form; for example, keys a and b become "[a,
     * b]". The server agent is looked up once and kept. Only a GlobalConfigResponse with both its
     * return code and its response code at 0 counts as success. Anything else is logged and
     * answered with an empty default, and the shared snapshot stays as it was.
     */
    private static synchronized ConfigValues doFetch(RequestSpec requestSpec) {
        GlobalConfigRequest request = new GlobalConfigRequest();
        request.setServiceType_(requestSpec.getServiceType());
        if (!ArrayUtils.isEmpty(requestSpec.getConfigKeys())) {
            request.setConfigKeys(Arrays.toString(requestSpec.getConfigKeys()));
        }
        request.setServiceCountry(requestSpec.getServiceCountry());
        if (serverAgent == null) {
            serverAgent = RemoteConnector.getServiceManager().lookup("ServerReqKit")
                    .get(IServerAgent.class);
        }
        ResponseBean respBean = serverAgent.invokeServer(request);
        if (respBean instanceof GlobalConfigResponse && respBean.getRtnCode_() == 0 && respBean.getResponseCode() == 0) {
            // The current snapshot is passed in so that entries this request does not cover can
            // carry over, as the merge constructor of ConfigValuesImpl decides.
            configValues = new ConfigValuesImpl(configValues, requestSpec, (GlobalConfigResponse) respBean);
            configValues.writeToDB();
        } else {
            GlobalConfigLog.LOG.e(TAG, "response failed, rtnCode:" + respBean.getRtnCode_() +
                    ", responseCode:" + respBean.getResponseCode() + ", rtnDesc:" + respBean.getRtnDesc_());
            return new ConfigValuesImpl();
        }

        return configValues;
    }

    /**
     * Loads on the caller's thread, and only while there is no snapshot for this service.
     */
    private static synchronized void readFromDB(RequestSpec requestSpec) {
        if (configValues != null && configValues.isMatch(requestSpec)) {
            return;
        }
        // The snapshot is replaced even when the database has no rows for this service, which
        // leaves the empty fallback as the shared snapshot.
        configValues = new ConfigValuesImpl(requestSpec);
    }
}
