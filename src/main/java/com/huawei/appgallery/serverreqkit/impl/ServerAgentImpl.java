/*
 * Routes server requests from the IServerAgent API to ServerTask execution. Synchronous calls load
 * the URL, run the task on the caller's thread and apply any per-request interceptor before
 * returning. Asynchronous calls wrap the caller's callback in InterceptedCallback, load the URL
 * through a callback, then run the task on an executor chosen by content type, or through the
 * shared ServerTaskCache for list requests. Requests in run mode 3 whose method is not whitelisted
 * get a locally built error response instead. A single-thread pool shared by all instances
 * serializes interception work and result handoff.
 */
package com.huawei.appgallery.serverreqkit.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerInterceptListener;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.listener.IServerResultListener;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.serverreqkit.impl.cache.ServerTaskCache;
import com.huawei.appgallery.serverreqkit.impl.support.ServerTaskEx;
import com.huawei.appgallery.serverreqkit.impl.support.ServerUrlLoader;
import com.huawei.appgallery.serverreqkit.impl.trial.WhiteListManager;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskUtils;
import com.huawei.fastapp.ThreadPoolHolder;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 服务器请求的代理类
 *
 */
@ApiDefine(uri = IServerAgent.class)
@Singleton
public class ServerAgentImpl implements IServerAgent {
    /**
     * Invoke types read by the switch in invokeServerAsync; any other value makes the URL callback
     * do nothing.
     */
    public static final int INVOKE_STORE = 1;
    public static final int INVOKE_STORE_APPLIST = 2;
    /**
     * Upper bound on how long interceptRequest waits for an interceptor's task before falling back
     * to the original response.
     */
    private static final long INTERCEPT_TIME_OUT_SECONDS = 6;
    private static final String TAG = "ServerAgentImpl";

    /**
     * Static, so every agent instance shares one cache; list requests run through it and
     * clearCache empties it.
     */
    private static ServerTaskCache cache = new ServerTaskCache();
    private static final int MAIN_THREAD_MSG_CODE = 0;

    /**
     * One worker thread, so submitted jobs run strictly in submission order; an interception job
     * queued by prePostResult therefore finishes before a notify job queued after it.
     */
    private static ExecutorService serialThreadPool = Executors.newFixedThreadPool(1);

    /**
     * FILE content goes to the cached executor; otherwise serial requests go to the single
     * executor and the rest to the general one. The log line always reports the general executor's
     * counts, whichever executor is chosen.
     */
    private void executeTask(ServerTask task, BaseRequestBean request) {

        ThreadPoolExecutor executor;
        RequestBean.ContentType contentType = request.getReqContentType();
        if (contentType == RequestBean.ContentType.FILE) {
            executor = ThreadPoolHolder.CACHED_EXECUTOR;
        } else {
            if (request.isSerial()) {
                executor = ThreadPoolHolder.SINGLE_EXECUTOR;
            } else {
                executor = ThreadPoolHolder.GENERAL_EXECUTOR;
            }
        }
        ServerReqKitLog.LOG.i("ServerAgentImpl", "executeTask, method:" + request.getMethod_() + ", ActiveCount:"
                + ThreadPoolHolder.GENERAL_EXECUTOR.getActiveCount() + ", TaskCount:" + ThreadPoolHolder.GENERAL_EXECUTOR.getTaskCount());

        task.execute(executor);
    }

    /**
     * Builds the error answer for blocked or URL-less requests: a response bean for the request's
     * method with response code 5 and PARAM_ERROR. If reflective creation throws, the exception is
     * logged and null is returned.
     */
    private static ResponseBean genErrorResponse(RequestBean request) {
        ResponseBean params = null;
        try {
            params = ServerReqRegister.createResponseBean(RequestBean.getMethod_(request));
            params.setResponseCode(5);
            params.setErrCause(ResponseBean.ErrorCause.PARAM_ERROR);
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w(TAG, "sync invokeServer ResponseBean createResponseBean InstantiationException:" + e.toString());

        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.w(TAG, "sync invokeServer ResponseBean createResponseBean IllegalAccessException:" + e.toString());

        }
        return params;
    }

    /**
     * Blocks the calling thread for up to six seconds on the interceptor's task; a timeout or any
     * other exception is logged and yields null, which every caller treats as "keep the original
     * response".
     */
    @Nullable
    private static ResponseBean interceptRequest(@NonNull IServerInterceptListener interceptor, @Nullable RequestBean request, @Nullable ResponseBean response) {
        Task3<ResponseBean> task = interceptor.intercept(request, response);
        ResponseBean interceptResult = null;
        try {
            interceptResult = TaskUtils.await(task, ServerAgentImpl.INTERCEPT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception exception) {
            ServerReqKitLog.LOG.i(TAG, "interceptRequest failed: " + exception);
        }
        return interceptResult;
    }

    /**
     * A blocked request still returns a ServerTask, but it is never executed: the error response
     * reaches prePostResult on the serial pool and notifyResult on the main thread. Otherwise the
     * URL is loaded and the callback starts the task according to invokeType.
     */
    private ServerTask invokeServerAsync(BaseRequestBean bean, IServerCallBack cb, int invokeType) {
        ServerTask serverTask = new ServerTaskEx(bean, cb);
        if (shouldBlockRequest(bean)) {
            ServerReqKitLog.LOG.i(TAG, "request blocked, method:" + bean.getMethod_());
            ResponseBean errResponse = genErrorResponse(bean);
            serialThreadPool.execute(() -> cb.prePostResult(bean, errResponse));
            BlockMainHandler handler = new BlockMainHandler(cb, bean, errResponse);
            handler.obtainMessage(MAIN_THREAD_MSG_CODE).sendToTarget();
            return serverTask;
        }

        // 获取url后按调用类型执行请求
        ServerUrlLoader.IUrlLoader callback = (url) -> {
            switch (invokeType) {
                case INVOKE_STORE:
                    realInvokeServer(bean, serverTask, url);
                    break;
                case INVOKE_STORE_APPLIST:
                    realInvokeServerForList(bean, serverTask, url);
                    break;
                default:
                    break;
            }
        };
        // 加载url
        new ServerUrlLoader().loadUrl(bean, callback);
        return serverTask;
    }

    /**
     * Runs the task on the calling thread with no callback and returns its response directly.
     */
    private ResponseBean invokeServerSync(BaseRequestBean bean, String url) {

        bean.setUrl(url);
        ServerTask task = new ServerTaskEx(bean, null);
        ResponseBean responseBean = task.excute();
        return responseBean;
    }

    private ServerTask realInvokeServer(BaseRequestBean bean, ServerTask serverTask, String url) {
        bean.setUrl(url);
        executeTask(serverTask, bean);
        return serverTask;
    }

    /**
     * Only targetServer "server.store" goes to the IO executor; every other value, including null,
     * goes to the network executor.
     */
    private ServerTask realInvokeServerForList(BaseRequestBean bean, ServerTask task, String url) {
        ServerReqKitLog.LOG.i(TAG, "invokeServerForList, method:" + bean.getMethod_() + ", cacheSize:" + cache.size());
        bean.setUrl(url);
        boolean isStore = "server.store".equals(bean.targetServer);
        if (!isStore) {
            cache.execute(ThreadPoolHolder.NETWORK_EXECUTOR, task);
        } else {
            cache.execute(ThreadPoolHolder.IO_EXECUTOR, task);
        }

        return task;
    }

    /**
     * In run mode 3 only whitelisted methods pass; in every other run mode no request is blocked.
     */
    private boolean shouldBlockRequest(BaseRequestBean bean) {
        // 运行模式为3时，只放行白名单中的接口
        if (bean.getRunMode() == 3) {
            return !WhiteListManager.inWhiteList(bean.getMethod_());
        }

        return false;
    }

    @Override
    public boolean callFrontReqSync(int reqType) {
        return ServerTaskEx.reCallFrontSync(reqType);
    }

    /**
     * Clears the cache through a static call, so it affects requests from every agent instance.
     */
    @Override
    public void clearCache() {
        ServerTaskCache.clearCache();
        ServerReqKitLog.LOG.i(TAG, "clear http cache completed.");
    }

    /**
     * 服务器同步请求的方法。当拦截器需要拦截结果数据时，该方法返回拦截处理后的新结果。
     *
     * @param bean ReqeuestBean
     * @return ResponseBean
     */
    @Override
    public ResponseBean invokeServer(BaseRequestBean bean) {

        ServerUrlLoader loader = new ServerUrlLoader();
        // 获取URL
        String url = loader.loadUrl(bean);
        // 是否拦截
        if (shouldBlockRequest(bean)) {
            ServerReqKitLog.LOG.i(TAG, "request blocked, method:" + bean.getMethod_());
            return genErrorResponse(bean);
        }

        ResponseBean result = null;
        if (StringCheckUtils.isEmpty(url)) {
            ServerReqKitLog.LOG.e(TAG, "sync invokeServer ResponseBean Interrupted,url is empty");
            result = genErrorResponse(bean);
        } else {
            result = invokeServerSync(bean, url);
        }

        // 获取该Bean中定制的拦截器，如果没有找到则返回null
        IServerInterceptListener interceptor = ServerInterceptImpl.removeInterceptor(bean);
        if (interceptor != null) {
            // 判断是否需要拦截结果数据
            if (interceptor.needIntercept(bean, result)) {
                ResponseBean newResult = interceptRequest(interceptor, bean, result);
                if (newResult != null) {
                    result = newResult;
                }
            }
        }
        return result;
    }

    /**
     * 异步调用服务器方法
     *
     * @param bean ReqeuestBean
     * @param cb   回调接口
     * @return ServerTask 服务器任务的实例对象
     */
    @Override
    public ServerTask invokeServer(BaseRequestBean bean, IServerCallBack cb) {
        // The wrapper lets an interceptor replace the response between prePostResult and
        // notifyResult without the caller's callback changing.
        return invokeServerAsync(bean, new InterceptedCallback(cb), ServerAgentImpl.INVOKE_STORE);
    }

    /**
     * 异步调用服务器的列表请求，任务经由缓存执行。
     *
     * @param bean ReqeuestBean
     * @param cb   界面回调接口
     * @return ServerTask 服务器任务的实例对象
     */
    @Override
    public ServerTask invokeServerForList(BaseRequestBean bean, IServerCallBack cb) {
        return invokeServerAsync(bean, new InterceptedCallback(cb), ServerAgentImpl.INVOKE_STORE_APPLIST);
    }

    /**
     * 判断任务状态。
     *
     * @param task an instance of {@link ServerTask}
     * @return 任务对象为空或任务未在运行时返回true，否则返回false
     */
    @Override
    public boolean isTaskRunning(AsyncTask task) {
        // Returns true for a null task and for every status other than RUNNING, e.g. PENDING or
        // FINISHED, and false only while the task is RUNNING.
        return task == null || AsyncTask.Status.RUNNING != task.getStatus();
    }

    /**
     * 在主线程中通知被拦截请求的错误结果
     */
    private static class BlockMainHandler extends Handler {
        private final IServerCallBack callback;
        private final RequestBean request;
        private final ResponseBean response;

        /**
         * Binding to the main looper makes notifyResult run on the main thread whichever thread
         * sends the message.
         */
        public BlockMainHandler(IServerCallBack cb, RequestBean bean, ResponseBean result) {
            super(Looper.getMainLooper());
            this.callback = cb;
            this.request = bean;
            this.response = result;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only MAIN_THREAD_MSG_CODE triggers delivery; other message codes are ignored.
            switch (msg.what) {
                case MAIN_THREAD_MSG_CODE:
                    this.callback.notifyResult(request, response);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the caller's callback: prePostResult decides whether to intercept and computes the
     * replacement on the serial pool, and notifyResult later delivers that replacement, or the
     * original when interception returned null. The two fields carry this state from the first
     * call to the second.
     */
    private static class InterceptedCallback implements IServerCallBack {
        @Nullable
        // 原来的回调
        private IServerCallBack originalCallback = null;
        // 程序中的拦截回调 true:  拦截
        private boolean needIntercept = false;
        // 拦截的回调
        @Nullable
        private ResponseBean interceptedResponse = null;

        InterceptedCallback(@Nullable IServerCallBack callback) {
            originalCallback = callback;
        }

        @Override
        public void notifyResult(RequestBean request, ResponseBean upperBean) {
            // Without interception the result is forwarded directly on the calling thread, with no
            // thread hop.
            if (!needIntercept) {
                if (originalCallback != null) {
                    originalCallback.notifyResult(request, upperBean);
                }
                return;
            }

            // Going through the serial pool queues this job after an interception job that
            // prePostResult submitted earlier, so interceptedResponse is set first; the delivery
            // itself is then handed to TaskQueues.workQueue.
            serialThreadPool.execute(()
                    -> TaskQueues.workQueue.handle(() -> {
                if (originalCallback != null) {
                    if (interceptedResponse != null) {
                        originalCallback.notifyResult(request, interceptedResponse);
                    } else {
                        originalCallback.notifyResult(request, upperBean);
                    }
                }
            }));
        }

        @Override
        public void prePostResult(RequestBean request, ResponseBean response) {
            // The interceptor is looked up by request here, once per response; needIntercept is
            // only ever set to true, never reset.
            IServerInterceptListener interceptor = ServerInterceptImpl.removeInterceptor(request);
            // 获取该Bean中定制的拦截器，判断是否需要拦截结果数据
            if (interceptor != null && interceptor.needIntercept(request, response)) {
                this.needIntercept = true;
            }
            // When nothing needs intercepting, the original callback gets the unmodified response
            // at once.
            if (!needIntercept || interceptor == null) {
                if (originalCallback != null) {
                    originalCallback.prePostResult(request, response);
                }
                return;
            }
            // Interception runs off the calling thread because it may block for up to six seconds;
            // the result is stored for notifyResult, and prePostResult receives the replacement
            // or, on null, the original response.
            serialThreadPool.execute(() -> {
                // 执行拦截结果数据
                ResponseBean bean = interceptRequest(interceptor, request, response);
                this.interceptedResponse = bean;
                if (originalCallback != null) {
                    if (bean != null) {
                        originalCallback.prePostResult(request, bean);
                    } else {
                        originalCallback.prePostResult(request, response);
                    }
                }
            });
        }
    }

    @Override
    public void setServerResultListener(Class<? extends IServerResultListener> listenerClass) {
        ServerResultDelegate.getInstance().setListenerClass(listenerClass);
    }
}
