package com.huawei.fastapp;

/**
 * The service side of a disconnect: releases what the connect (RemoteModulesService) set up in the
 * instance registry and answers with an empty result.
 */
public class DisconnectService extends com.huawei.hmf.orb.aidl.communicate.b<DisconnectService.DisconnectRequest> {
    @Override
    protected void e(DisconnectRequest request) {
        InstanceRegistry.remove(RemoteModulesService.RemoteModulesResult.REGISTRY_KEY);
        a.b(new DisconnectResult());
    }

    public static class DisconnectRequest implements EmptyMarker {
    }

    public static class DisconnectResult implements EmptyMarker {
    }
}
