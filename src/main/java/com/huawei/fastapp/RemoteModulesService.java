/*
 * Answers a request that carries no data with the set of app ids held in AppIdRegistry.
 * createConnector builds the matching RequestTask under the ConnectService name, with
 * RemoteModulesResult as the expected result type.
 */
package com.huawei.fastapp;

import com.huawei.hmf.annotation.Packed;

import java.util.Set;

public class RemoteModulesService extends com.huawei.hmf.orb.aidl.communicate.b<RemoteModulesService.RemoteModulesRequest> {
    public static final String SERVICE_NAME = "ConnectService";

    public static RequestTask<RemoteModulesResult> createConnector(ConnectionInfo connectionInfo) {
        RemoteModulesRequest payloadRequest = new RemoteModulesRequest();
        return RequestTask.create(connectionInfo, SERVICE_NAME, payloadRequest, RemoteModulesResult.class);
    }

    @Override
    protected void e(RemoteModulesRequest remoteModulesRequest) {
        RemoteModulesResult remoteModulesResult = new RemoteModulesResult();
        // The return value of this call is not kept. The reply set comes from AppIdRegistry, and
        // the filled result is passed to a.b.
        InstanceRegistry.getOrCreate(RemoteModulesResult.REGISTRY_KEY);
        remoteModulesResult.mRemoteModules = AppIdRegistry.getInstance().getAppIds();
        a.b(remoteModulesResult);
    }

    public static class RemoteModulesResult implements EmptyMarker {
        /**
         * The package the remote modules are served from: this app's (the manifest's package).
         */
        public static final String REGISTRY_KEY = "com.huawei.fastapp";

        @Packed
        Set<String> mRemoteModules;

        public Set<String> getRemoteModules() {
            return mRemoteModules;
        }
    }

    /**
     * Declares no fields; createConnector sends a fresh empty instance of it.
     */
    public static class RemoteModulesRequest implements EmptyMarker {

    }
}
