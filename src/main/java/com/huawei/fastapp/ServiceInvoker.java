/*
 * Wraps an app ID and a connection so action/service requests go through RequestHelper, either as
 * a returned task or as a blocking call.
 */
package com.huawei.fastapp;

/**
 * service invoker
 *
 */
public class ServiceInvoker implements RequestInvoker {

    private String appId;
    private ConnectionInfo serviceInfo;

    public ServiceInvoker(String appId, RemoteConnection serviceInfo) {
        this.appId = appId;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public RequestTask<InvokeService.Response> send(String action, String service, Object... params) {
       return RequestHelper.sendRequest(serviceInfo, appId, action, service, params);
    }

    /**
     * Blocks on await. It returns the holder's value when the status succeeds or a value exists
     * despite failure; success with no value therefore yields null. Otherwise it returns a new
     * Response marked as failed with the status code.
     */
    @Override
    public InvokeService.Response sendWithCallback(String action, String service, NamedType namedType, Object... params) {
        StatusValueHolder<InvokeService.Response> holder = (StatusValueHolder<InvokeService.Response>) RequestHelper.sendSyncRequest(serviceInfo, appId, action, service, namedType, params).await();
        if (holder.getStatus().isSuccess() || holder.getValue() != null) {
            return holder.getValue();
        } else {
            InvokeService.Response fail = new InvokeService.Response();
            fail.failure(holder.getStatus().getStatusCode());
            return fail;
        }
    }
}
