package com.huawei.fastapp;

/**
 * Sends remote calls (group, method, arguments) of an app to the service side's InvokeService.
 */
public class RequestHelper {
    /**
     * The name InvokeService is registered under (HmfConnectService).
     */
    public static final String INVOKE_SERVICE_NAME = "InvokeService";

    /**
     * The same answer as InvokeService.Response.
     */
    public static class Result extends InvokeService.Response {
    }

    public static RequestTask<InvokeService.Response> sendRequest(ConnectionInfo connectionInfo, String appId,
            String group, String method, Object[] params) {
        return sendSyncRequest(connectionInfo, appId, group, method, NamedType.CLASS, params);
    }

    /**
     * Sends the call; the caller waits for its answer with await().
     */
    public static RequestTask<InvokeService.Response> sendSyncRequest(ConnectionInfo connectionInfo, String appId,
            String group, String method, NamedType namedType, Object[] params) {
        InvokeService.Request request = new InvokeService.Request();
        request.appId = appId;
        request.group = group;
        request.method = method;
        request.namedType = namedType.ordinal();
        request.params = params;
        return RequestTask.create(connectionInfo, INVOKE_SERVICE_NAME, request, InvokeService.Response.class);
    }

}
