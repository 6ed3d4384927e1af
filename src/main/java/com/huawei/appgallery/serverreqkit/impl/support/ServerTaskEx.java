/*
 * Extends ServerTask to handle the startup request, which supplies the sign that later requests
 * carry. Before a request runs, preExcuted checks whether the request needs a sign it lacks. If
 * the session has no sign either, it runs a startup request synchronously on the shared
 * single-thread executor and copies the returned sign into the request. After a response arrives,
 * onExcuted reports errors and timing, and for return codes 1021 and 1011 it reruns startup a
 * limited number of times. When retries run out, onRetryCompleted switches to a configured backup
 * address or starts a network diagnosis.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.serverreqkit.util.ServerBiReportUtils;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.HostAppInfo;
import com.huawei.fastapp.DiagnoseReporter;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.ThreadPoolHolder;
import com.huawei.fastapp.ActivityStateUtils;

import java.util.concurrent.CountDownLatch;

public class ServerTaskEx extends ServerTask {

    /**
     * Upper bound, in milliseconds, on how long waitForThreadPool keeps polling.
     */
    private static final long MAX_WAINT_FOR_THREAD_POOL = 3000;

    private static final String TAG = "ServerTaskEx";

    private static final long WAIT_PER_TIME = 200;

    /**
     * Set by onRequest; while it is 0, onExcuted skips the KPI report.
     */
    private long taskStartTime;

    /**
     * Counts the startup reruns that onExcuted has triggered for this task. The limit is 3 when
     * the app is in the foreground and 1 otherwise.
     */
    private int reCallFrontTimes = 0;

    /**
     * Static helpers that run a startup request on the calling thread and return its sign.
     */
    private static class RecallFrontSync {

        private static boolean isReCallFront(int rtnCode) {
            return rtnCode == 1021 || rtnCode == 1011;
        }

        /**
         * Any return code other than 1021 or 1011 counts as synced, with no network call. For
         * those two codes, startup runs for the default service type and the result reports
         * whether a sign came back.
         */
        public static boolean reCallFrontSync(int rtnCode) {
            boolean isSynced;
            if (isReCallFront(rtnCode)) {
                isSynced = reCallFrontSyncServiceType(AppStoreType.getDefaultServiceType(), null);
            } else {
                isSynced = true;
            }
            return isSynced;
        }

        /**
         * Issues a background startup request and calls callStore once, with no retry loop. Only a
         * StartupResponse with rtnCode 0 and responseCode 0 counts as success, and its parameters
         * are then saved. When bean is given and the response's service-zone flag is not 1, bean
         * gets response code -405 and null is returned, the same result as a failure.
         */
        public static String reCallFrontSyncServiceType(
            int serviceType,
            ResponseBean bean,
            @Nullable RouteStrategy routeStrategy) {
            StartupRequest newInstance = StartupRequest.newInstance();
            newInstance.setIsBack_(1);
            newInstance.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
            newInstance.setServiceType_(serviceType);
            newInstance.setRouteStrategy(routeStrategy);
            ServerTaskEx serverTaskEx = new ServerTaskEx(newInstance, null);
            // The URL is resolved from the new request's own service type and target server after
            // the task has been built.
            newInstance.setUrl(ServerAddrConfig.getAddr(newInstance.getServiceType_(), newInstance.targetServer));
            ResponseBean callStore = serverTaskEx.callStore();
            if ((callStore instanceof StartupResponse)
                && callStore.getRtnCode_() == 0
                && callStore.getResponseCode() == 0) {
                StartupResponse startupResponse = (StartupResponse) callStore;
                startupResponse.saveParams(newInstance);
                if (bean != null && startupResponse.getIsServiceZone_() != 1) {
                    bean.setResponseCode(-405);
                    return null;
                }
                return startupResponse.getSign_();
            }
            return null;
        }

        public static boolean reCallFrontSyncServiceType(int serviceType, ResponseBean bean) {
            return RecallFrontSync.reCallFrontSyncServiceType(serviceType, bean, null) != null;
        }
    }

    /**
     * Hands the executor task's result to the waiting thread. The worker writes response before
     * countDown, and CountDownLatch makes those writes visible once await returns.
     */
    private static final class SyncListener {
        private final CountDownLatch countDownLatch = new CountDownLatch(1);
        private ResponseBean response;

        public SyncListener() {
        }
    }

    public ServerTaskEx(RequestBean requestBean, IServerCallBack serverCallBack) {
        super(requestBean, serverCallBack);
        taskStartTime = 0;
    }

    /**
     * Returns true only when all of these hold: the request is a BaseRequestBean other than
     * StartupRequest, it needs a sign, its sign is blank but non-null, and HcridSession has no
     * sign for its service type. If the session does have a sign, the sign is copied into the
     * request and false is returned, so this check also fills in the request.
     */
    private boolean isDependentFront2RefreshMandatoryParamValue() {
        if (!(getRequest() instanceof BaseRequestBean)) {
            return false;
        }
        if (getRequest() instanceof StartupRequest) {
            return false;
        }
        if (((BaseRequestBean) getRequest()).isNeedSign()) {
            BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
            // A sign of "  " trims to length 0 and triggers the session lookup. A null sign skips
            // the lookup entirely.
            if (baseRequestBean.getSign_() != null && baseRequestBean.getSign_().trim().length() == 0) {
                String sign = HcridSession.getInstance().getSign(baseRequestBean.getServiceType_());
                if (StringCheckUtils.isBlank(sign)) {
                    ServerReqKitLog.LOG.d(TAG, "no sign in HcridSession");
                    return true;
                }
                ServerReqKitLog.LOG.d(TAG, "has sign in HcridSession");
                baseRequestBean.setSign_(sign);
            }
        }
        return false;
    }

    /**
     * Uses the request's service type when the request is a BaseRequestBean, otherwise the default
     * service type.
     */
    private ResponseBean prepareStartupRequest(final RequestBean request) {
        int defaultServiceType = AppStoreType.getDefaultServiceType();
        if (request instanceof BaseRequestBean) {
            defaultServiceType = ((BaseRequestBean) request).getServiceType_();
        }
        if (waitForThreadPool()) {
            final SyncListener syncListener = new SyncListener();
            // Copied into a variable that is never reassigned, so the lambda can capture it.
            int serviceType = defaultServiceType;
            ThreadPoolHolder.SINGLE_EXECUTOR.execute(() -> {
                // Checked again on the single-thread executor, so startup calls from several tasks
                // run one at a time. A task queued behind another finds the sign already set,
                // skips its own call and leaves response null.
                if (isDependentFront2RefreshMandatoryParamValue()) {
                    syncListener.response = ServerTaskEx.this.syncCallStartupRequest(serviceType, request);
                } else {
                    ServerReqKitLog.LOG.d(TAG, "startup request already called");
                }
                syncListener.countDownLatch.countDown();
            });
            try {
                // If the wait is interrupted, it stops early and returns whatever response is set
                // so far, possibly null.
                syncListener.countDownLatch.await();
            } catch (InterruptedException unused) {
                ServerReqKitLog.LOG.w(TAG, "await interrupted");
            }
            return syncListener.response;
        }
        return syncCallStartupRequest(defaultServiceType, request);
    }

    public static boolean reCallFrontSync(int i) {
        return RecallFrontSync.reCallFrontSync(i);
    }

    /**
     * Only requests that need a sign are updated; for all other requests the sign from startup is
     * ignored.
     */
    private void resetSign(String sign) {
        if (getRequest() instanceof BaseRequestBean) {
            BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
            if (baseRequestBean.isNeedSign()) {
                ServerReqKitLog.LOG.i(TAG, "resetSign");
                baseRequestBean.setSign(sign);
            }
        }
    }

    /**
     * Builds a startup request with this request's route strategy and the given service type, then
     * calls callStore for as long as the new task's retry accepts the response. Each successful
     * StartupResponse saves its parameters and copies its sign into this task's request. The last
     * response, successful or not, is returned.
     */
    private ResponseBean syncCallStartupRequest(int serviceType, RequestBean requestBean) {
        ServerTaskEx serverTaskEx;
        ResponseBean responseBean;
        StartupRequest newInstance = StartupRequest.newInstance();
        newInstance.setRouteStrategy(requestBean.getRouteStrategy());
        newInstance.setIsBack_(1);
        newInstance.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        newInstance.setServiceType_(serviceType);
        serverTaskEx = new ServerTaskEx(newInstance, null);
        // Here the URL comes from ServerUrlLoader, whereas reCallFrontSyncServiceType reads
        // ServerAddrConfig directly.
        newInstance.setUrl(new ServerUrlLoader().loadUrl(newInstance));
        do {
            responseBean = serverTaskEx.callStore();
            if ((responseBean instanceof StartupResponse)
                && responseBean.getResponseCode() == 0
                && responseBean.getRtnCode_() == 0) {
                StartupResponse startupResponse = (StartupResponse) responseBean;
                startupResponse.saveParams(newInstance);
                resetSign(startupResponse.getSign_());
            }
        } while (serverTaskEx.retry(responseBean));
        return responseBean;
    }

    /**
     * Polls every 200 ms while the single executor has active tasks. The bound is checked after
     * each sleep and before 200 is added, so the counter reads 0, 200 and so on. The loop
     * therefore breaks at 3200, after 17 sleeps, or about 3400 ms at most. Interruptions are
     * logged and the loop carries on.
     */
    private boolean waitForThreadPool() {
        long j = 0;
        while (ThreadPoolHolder.SINGLE_EXECUTOR.getActiveCount() > 0) {
            try {
                Thread.sleep(WAIT_PER_TIME);
            } catch (InterruptedException unused) {
                ServerReqKitLog.LOG.d(TAG, "wait for thread terminated");
            }
            if (j > MAX_WAINT_FOR_THREAD_POOL) {
                break;
            }
            j += WAIT_PER_TIME;
            ServerReqKitLog.LOG.d(TAG, "wait for the front2 result");
        }
        return true;
    }

    @Override
    public ServerTask copy() {
        ServerTaskEx serverTaskEx = new ServerTaskEx(getRequest(), this.callback);
        serverTaskEx.setResponse(getResponse());
        serverTaskEx.handler = this.handler;
        serverTaskEx.listener = this.listener;
        serverTaskEx.setReadCacheSucc(isReadCacheSucc());
        if (serverTaskEx.getRequest() instanceof BaseRequestBean) {
            BaseRequestBean baseRequestBean = (BaseRequestBean) serverTaskEx.getRequest();
            baseRequestBean.setSign(HcridSession.getInstance().getSign(baseRequestBean.getServiceType_()));
        }
        return serverTaskEx;
    }

    @Override
    protected String getUserAgent() {
        String userAgent2 = HostAppInfo.getUserAgent2();
        return TextUtils.isEmpty(userAgent2) ? super.getUserAgent() : userAgent2;
    }

    @Override
    public void onExcuted(ResponseBean responseBean) {
        // Any nonzero response code or return code is reported as an API error, together with the
        // time since onRequest.
        if (responseBean.getResponseCode() != 0 || responseBean.getRtnCode_() != 0) {
            ServerBiReportUtils.reportApiError(responseBean, getRequest(), System.currentTimeMillis() - this.taskStartTime);
        }
        if (this.taskStartTime > 0) {
            int isResBuf = this.isResBuf ? 1 : 0;
            // requestTime and parseTime are fields inherited from ServerTask, and their sum is
            // reported as the total time.
            long totalTime = requestTime + parseTime;
            ServerBiReportUtils.reportAPIKPI(RequestBean.getMethod_(getRequest()), totalTime, isResBuf, parseTime, resLength, getBody());
        }
        BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
        if (baseRequestBean.isNeedRecallFront()) {
            if (!RecallFrontSync.isReCallFront(responseBean.getRtnCode_())) {
                return;
            }
            // Allows up to 3 reruns in the foreground and 1 in the background. With a limit of 3,
            // counts 0, 1 and 2 each rerun startup, and the fourth matching response returns at
            // count 3.
            int maxRecallCount = ActivityStateUtils.isAppForeground(AppContextHolder.getInstance().getContext()) ? 3 : 1;
            int recallCount = reCallFrontTimes;
            reCallFrontTimes = recallCount + 1;
            if (recallCount >= maxRecallCount) {
                return;
            }
            ServerReqKitLog.LOG.e(
                TAG,
                "reCallFrontSync, hcrID or sign error! method:" + getRequest().getMethod_() + ", rtnCode:" + responseBean.getRtnCode_());
            String reCallFrontSyncServiceType = RecallFrontSync.reCallFrontSyncServiceType(
                baseRequestBean.getServiceType_(), responseBean, baseRequestBean.getRouteStrategy());
            // When a sign comes back, the request is re-signed and the response is marked with
            // code 1. When startup fails, the response is left as it was, apart from a possible
            // -405 code.
            if (reCallFrontSyncServiceType != null) {
                resetSign(reCallFrontSyncServiceType);
                responseBean.setResponseCode(1);
            }
        }
    }

    @Override
    public void onJsonParsed(String reqBody, String resData, ResponseBean responseBean) {
    }

    @Override
    public void onRequest() {
        taskStartTime = System.currentTimeMillis();
    }

    @Override
    protected boolean onRetryCompleted(ResponseBean responseBean) {
        if (!(getRequest() instanceof BaseRequestBean)) {
            return false;
        }
        boolean useBackupAddr = false;
        BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
        ServerAddrConfig.ServerAddr serverAddr = ServerAddrConfig.getServerAddr(baseRequestBean.getServiceType_(), baseRequestBean.targetServer);
        if (serverAddr.isUseBackupAddr()) {
            String addr = serverAddr.getAddr();
            boolean isNewBackupAddr = !TextUtils.isEmpty(addr) && !addr.equals(baseRequestBean.getUrl());
            if (isNewBackupAddr) {
                baseRequestBean.setUrl(serverAddr.getAddr());
            }
            useBackupAddr = isNewBackupAddr;
        } else if (responseBean.getErrCause() == ResponseBean.ErrorCause.IO_EXCEPTION
            || responseBean.getErrCause() == ResponseBean.ErrorCause.CONNECT_EXCEPTION
            || responseBean.getErrCause() == ResponseBean.ErrorCause.UNKNOWN_EXCEPTION) {
            DiagnoseReporter.getInstance().startDiagnose(baseRequestBean.getUrl());
        }
        if (useBackupAddr) {
            ServerReqKitLog.LOG.i(TAG, "onRetryCompleted, trans to backupUrl");
            retryTimes = 0;
        }
        StringBuilder sb = new StringBuilder("[");
        sb.append(baseRequestBean.getMethod_());
        sb.append("]onRetryCompleted retry=");
        sb.append(useBackupAddr);
        ServerReqKitLog.LOG.i(TAG, sb.toString());
        return useBackupAddr;
    }

    @Override
    protected ResponseBean preExcuted(RequestBean requestBean) {
        if (!isDependentFront2RefreshMandatoryParamValue()) {
            return null;
        }
        return prepareStartupRequest(requestBean);
    }
}
