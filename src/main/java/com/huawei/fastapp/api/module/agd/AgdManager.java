/*
 * Holds one process-wide AgdApiClient in a static field and routes download, task and referrer
 * requests through it. init builds the client and starts connecting it; isClientConnected and
 * getClient expose it; disconnect releases it and clears the field. Each request method checks the
 * field first: when it is null the method logs and returns without invoking the callback, and
 * otherwise it passes the client and request to the matching AgdApi call and attaches the callback
 * to the pending result. init must therefore run before any request method for callbacks to fire.
 */
package com.huawei.fastapp.api.module.agd;

import android.content.Context;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.appmarket.service.externalservice.distribution.referrer.request.QueryReferrerIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.referrer.response.QueryReferrerResponse;
import com.huawei.fastapp.utils.FastLogUtils;

public class AgdManager {
    private static final String TAG = "AgdManager";

    /**
     * Shared by all static methods and volatile, so a client set by init or cleared by disconnect
     * is seen by calls on other threads; it is null before init and after disconnect.
     */
    private static volatile AgdApiClient client;

    public static void init(Context context, AgdApiClient.ConnectionCallbacks callbacks) {
        FastLogUtils.iF(TAG, "init| AGD_CLIENT init");
        // Replaces any previous client without disconnecting it, then starts connecting at once;
        // the callbacks passed in are registered on the new client.
        client = new AgdApiClient.Builder(context).addConnectionCallbacks(callbacks).build();
        client.connect();
    }

    public static boolean isClientConnected() {
        // True only when a client exists and reports a live connection, so a client that init
        // created but that is not yet connected yields false.
        return client != null && client.isConnected();
    }

    public static void disconnect() {
        FastLogUtils.wF(TAG, "disconnect| AGD_CLIENT disconnect");
        if (client != null) {
            client.disconnect();
            // Clearing the field makes every request method take its null branch until init runs
            // again.
            client = null;
        }
    }

    public static AgdApiClient getClient() {
        return client;
    }

    public static void startDownloadTask(StartDownloadIPCRequest request,
        final ResultCallback<TaskOperationResponse> callback) {
        // With no client the callback is never invoked, so a caller waiting on it gets no result;
        // every request method below behaves the same way.
        if (client == null) {
            FastLogUtils.eF(TAG, "startDownloadTaskV1| AGD_CLIENT is null");
            return;
        }
        // The callback is attached to the pending result of the call rather than passed in, so it
        // receives whatever result AgdApi returns for this request.
        AgdApi.startDownloadTask(client, request).setResultCallback(callback);
    }

    public static void startDownloadTaskV2(StartDownloadV2IPCRequest request,
        final ResultCallback<TaskOperationResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "startDownloadTaskV2| AGD_CLIENT is null");
            return;
        }
        AgdApi.startDownloadTaskV2(client, request).setResultCallback(callback);
    }

    public static void queryTasks(QueryTaskIPCRequest request, final ResultCallback<QueryTaskResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "queryTasks| AGD_CLIENT is null");
            return;
        }
        AgdApi.queryTasks(client, request).setResultCallback(callback);
    }

    public static void registerDownloadCallback(RegisterDownloadCallbackIPCRequest request,
        final ResultCallback<TaskOperationResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "registerDownloadCallback| AGD_CLIENT is null");
            return;
        }
        AgdApi.registerDownloadCallback(client, request).setResultCallback(callback);
    }

    public static void unregisterDownloadCallback(UnregisterDownloadCallbackIPCRequest request,
        final ResultCallback<TaskOperationResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "unregisterDownloadCallback| AGD_CLIENT is null");
            return;
        }
        AgdApi.unregisterDownloadCallback(client, request).setResultCallback(callback);
    }

    public static void pauseTask(PauseTaskIPCRequest request, final ResultCallback<TaskOperationResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "pauseTask| AGD_CLIENT is null");
            return;
        }
        AgdApi.pauseTask(client, request).setResultCallback(callback);
    }

    public static void resumeTask(ResumeTaskIPCRequest request, final ResultCallback<TaskOperationResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "resumeTask| AGD_CLIENT is null");
            return;
        }
        AgdApi.resumeTask(client, request).setResultCallback(callback);
    }

    public static void cancelTask(CancelTaskIPCRequest request, final ResultCallback<TaskOperationResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "cancelTask| AGD_CLIENT is null");
            return;
        }
        AgdApi.cancelTask(client, request).setResultCallback(callback);
    }

    public static void getInstallReferrer(QueryReferrerIPCRequest request,
        final ResultCallback<QueryReferrerResponse> callback) {
        if (client == null) {
            FastLogUtils.eF(TAG, "getInstallReferrer| AGD_CLIENT is null");
            return;
        }
        AgdApi.getInstallReferrer(client, request).setResultCallback(callback);
    }

}
