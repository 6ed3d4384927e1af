/*
 * Each static method pairs a connected client with one request type and returns a PendingResult
 * typed by the response that call expects. The methods hold no logic of their own: each only
 * constructs a PendingResult from the client and the request, so the signature is what ties each
 * request to its reply type.
 */
package com.huawei.appgallery.agd.api;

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

/**
 * The calls of the app store's distribution service, each sent over a connected AgdApiClient.
 */
public final class AgdApi {
    /**
     * Holds only static calls, so it is never instantiated.
     */
    private AgdApi() {
    }

    /**
     * The download-task operations (start, start V2, register and unregister callback, pause,
     * resume, cancel) all answer with a TaskOperationResponse; queryTasks and getInstallReferrer
     * have their own response types.
     */
    public static PendingResult<TaskOperationResponse> startDownloadTask(AgdApiClient client,
        StartDownloadIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    /**
     * Same response type as startDownloadTask, so the same result handling serves both request
     * versions.
     */
    public static PendingResult<TaskOperationResponse> startDownloadTaskV2(AgdApiClient client,
        StartDownloadV2IPCRequest request) {
        return new PendingResult<>(client, request);
    }

    public static PendingResult<QueryTaskResponse> queryTasks(AgdApiClient client, QueryTaskIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    public static PendingResult<TaskOperationResponse> registerDownloadCallback(AgdApiClient client,
        RegisterDownloadCallbackIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    /**
     * Unregistering takes its own request class, so the registration request cannot be passed
     * here.
     */
    public static PendingResult<TaskOperationResponse> unregisterDownloadCallback(AgdApiClient client,
        UnregisterDownloadCallbackIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    public static PendingResult<TaskOperationResponse> pauseTask(AgdApiClient client, PauseTaskIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    public static PendingResult<TaskOperationResponse> resumeTask(AgdApiClient client, ResumeTaskIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    /**
     * Pause, resume and cancel each need their own request class; the compiler rejects passing one
     * in place of another.
     */
    public static PendingResult<TaskOperationResponse> cancelTask(AgdApiClient client, CancelTaskIPCRequest request) {
        return new PendingResult<>(client, request);
    }

    /**
     * The only call outside the download-task requests, answered by a QueryReferrerResponse.
     */
    public static PendingResult<QueryReferrerResponse> getInstallReferrer(AgdApiClient client,
        QueryReferrerIPCRequest request) {
        return new PendingResult<>(client, request);
    }
}
