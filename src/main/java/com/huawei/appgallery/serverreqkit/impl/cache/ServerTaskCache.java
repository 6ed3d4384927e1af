/*
 * Coordinates ServerTasks that share a session ID so that a cache-reading request and the network
 * requests of the same session are resolved together. execute records the task, queues or re-runs
 * tasks in sessionCache, installs this object as the task's listener and starts it. On completion,
 * onPostExecute routes to the cache-task or network-task handler, which notifies, fails with
 * response code 1, or keeps the task queued until the cache request finishes. onCancelled drops
 * the whole session. The static helpers manage the on-disk httpCache directory under the app cache
 * dir.
 */
package com.huawei.appgallery.serverreqkit.impl.cache;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.FileHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executor;

public class ServerTaskCache implements ServerTask.TaskListener {

    private static final String TAG = "ServerAgentImpl";

    private static final String HTTP_CACHE_DIR = "httpCache";

    /**
     * Session ID to queued tasks: a cache request sits at the head, and finished network tasks
     * waiting for it are appended behind.
     */
    private Map<String, LinkedList<ServerTask>> sessionCache = new HashMap<>();

    /**
     * Weak reference to the task last passed to execute, so removeSession leaves it running.
     */
    private WeakReference<ServerTask> currentTaskRef;

    /**
     * getCachePath creates the directory if it is absent, then the whole tree is deleted.
     */
    public static void clearCache() {
        File dir = new File(getCachePath());
        FileHelper.deleteFile(dir);
        ServerReqKitLog.LOG.i(TAG, "clear all http cache completed");
    }

    /**
     * Cancels every queued task and empties the list; only method is used, for logging.
     */
    private void clearTimeoutTask(LinkedList<ServerTask> tasks, String sessionId, String method) {
        ServerReqKitLog.LOG.i(TAG, "clearTimeoutTask, method:" + method);
        for (ServerTask serverTask : tasks) {
            serverTask.cancelTask(true);
        }
        tasks.clear();
    }

    /**
     * mkdir creates only the last level, and a failure is logged while the path, ending in a
     * separator, is still returned.
     */
    public static String getCachePath() {
        File cacheRoot = new File(AppContextHolder.getInstance().getContext().getCacheDir().getPath()
                + File.separator + HTTP_CACHE_DIR
                + File.separator);
        if (!cacheRoot.exists()) {
            if (!cacheRoot.mkdir()) {
                ServerReqKitLog.LOG.e(TAG, "cacheRoot mkdir failed!");
            }
        }
        return cacheRoot.getAbsolutePath() + File.separator;
    }

    private void processRequestCacheTask(ServerTask task, String sessionId, LinkedList<ServerTask> serverTasks) {
        // Success needs both the transport code and the server return code to be 0.
        if (task.getResponse().getResponseCode() == 0
                && task.getResponse().getRtnCode_() == 0) {

            ServerReqKitLog.LOG.i(TAG, "processTask, RequestCacheTask responseCode is ok, notifyAll, method:"
                    + task.getRequest().getMethod_());

            // 如果cache请求处理成功，结束该会话，同时通知所有的ServerTask
            this.sessionCache.remove(sessionId);
            // If cached data was already delivered, the fresh result is tagged UPDATE_CACHE so
            // receivers can treat it as a refresh.
            if (task.isReadCacheSucc()) {
                task.getResponse().setResponseType(ResponseBean.ResponseDataType.UPDATE_CACHE);
            }
            // Every queued task, this one included, is notified with its own response.
            for (ServerTask serverTask : serverTasks) {
                serverTask.notifyResult();
            }
        } else {

            // The cached data was shown, so the session is kept alive for a retry instead of being
            // ended.
            if (task.isReadCacheSucc()) {

                ServerReqKitLog.LOG.w(TAG, "processTask, RequestCacheTask responseCode is not ok, read cache succ, "
                        + "method:" + task.getRequest().getMethod_());

                // 队列中第一个会话保留，后续会话都通知失败
                ServerTask firstTask = serverTasks.removeFirst();
                if (null != firstTask) {
                    firstTask.notifyResult();
                    ServerReqKitLog.LOG.i(TAG, "processTask, firstTask.notifyResult()");
                }

                // 队列中后续的会话，标记失败
                for (ServerTask cacheTask : serverTasks) {
                    // Waiting network tasks are forced to response code 1 before being notified.
                    cacheTask.getResponse().setResponseCode(1);
                    cacheTask.notifyResult();
                }

                // For a list [cache C, net N1, net N2] where C fails after reading cache: C is
                // notified, N1 and N2 get code 1, and the list becomes [C] with needRetry set, so
                // excutePendingTask re-runs a copy on the next network execute.
                task.setNeedRetry(true);
                serverTasks.clear();
                serverTasks.addFirst(task);
                return;
            } else {

                // 如果cache请求处理失败，结束该会话，同时通知所有的ServerTask
                this.sessionCache.remove(sessionId);
                ServerReqKitLog.LOG.e(TAG, "processTask, RequestCacheTask responseCode is not ok, read cache failed, "
                        + "method:" + task.getRequest().getMethod_());

                for (ServerTask cacheTask : serverTasks) {
                    // The failing cache task keeps its own response code; every other task is
                    // failed with 1.
                    if (cacheTask != task) {
                        cacheTask.getResponse().setResponseCode(1);
                    }
                    cacheTask.notifyResult();
                }
            }
        }
        // The session entry was already removed from sessionCache above, so this only empties the
        // detached list.
        serverTasks.clear();
    }

    private void processRequestNetworkTask(ServerTask task, String sessionId, LinkedList<ServerTask> serverTasks) {
        // 缓存是否在执行重试处理，只有当没有重试请求的情况下，网络请求在找不到session的情况下才直接返回自身请求的结果。
        ServerTask cacheTask = serverTasks.getFirst();
        if (cacheTask == null) {
            // session不存在，和cache已经处理完
            task.notifyResult();
            return;
        }

        // While a retry is pending, this network result is dropped from the list and failed with
        // code 1; otherwise cacheSessionTask appends it so it is notified when the cache task
        // completes.
        if (cacheTask.isNeedRetry()) {

            // 重试中，不要cache结果处理
            serverTasks.remove(task);
            ServerReqKitLog.LOG.e(TAG, "processTask, RequestNetworkTask, cacheTask need retry, "
                    + "set curTask error, task num:" + serverTasks.size()
                    + ", method:" + task.getRequest().getMethod_());
            task.getResponse().setResponseCode(1);
            task.notifyResult();
        } else {
            // cache在处理，则请求结果放入cache
            cacheSessionTask(task);
            ServerReqKitLog.LOG.i(TAG, "processTask, RequestNetworkTask, cache task, "
                    + "process task num:" + serverTasks.size()
                    + ", method:" + task.getRequest().getMethod_());
        }
    }

    private void processTask(ServerTask task) {
        // No list or an empty list means no cache request is pending, so the task is notified at
        // once.
        LinkedList<ServerTask> sessionTasks = this.sessionCache.get(task.getSessionID());
        if (sessionTasks == null
                || (sessionTasks != null && sessionTasks.size() <= 0)) {
            // cache 已经处理完了
            ServerReqKitLog.LOG.i(TAG, "processTask, sessionCache is null, "
                    + "method:" + task.getRequest().getMethod_()
                    + ", requestType:" + task.getRequest().getRequestType()
                    + ", responseType:" + task.getResponse().getResponseType());
            task.notifyResult();
            return;
        }
        if (task.getRequest().getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE) {
            processRequestCacheTask(task, task.getSessionID(), sessionTasks);
        } else {
            processRequestNetworkTask(task, task.getSessionID(), sessionTasks);
        }
    }

    private void removeSession(String sessionId) {
        // The session is removed first, then each queued task except the current one is cancelled.
        LinkedList<ServerTask> serverTasks = this.sessionCache.remove(sessionId);
        if (serverTasks != null && serverTasks.size() > 0) {
            for (ServerTask serverTask : serverTasks) {
                if (currentTaskRef != null && currentTaskRef.get() == serverTask) {
                    ServerReqKitLog.LOG.i(TAG, "currentTask == serverTask , not cancel");
                    continue;
                }
                ServerReqKitLog.LOG.i(TAG, "removeSession");
                serverTask.cancelTask(true);
            }
        }
    }

    protected void cacheSessionTask(ServerTask serverTask) {

        // Tasks without a session ID are never queued, so processTask notifies them directly.
        if (serverTask.getSessionID() == null) {
            return;
        }
        LinkedList<ServerTask> sessionTasks = this.sessionCache.get(serverTask.getSessionID());
        if (sessionTasks == null) {
            sessionTasks = new LinkedList<>();
            this.sessionCache.put(serverTask.getSessionID(), sessionTasks);
        }

        // A new cache request cancels everything already queued in its session and becomes the
        // only entry.
        if (serverTask.getRequest().getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE) {

            // cache 请求的话只保留最新的一个session，则清理其他的的session
            if (sessionTasks.size() > 0) {
                clearTimeoutTask(sessionTasks, serverTask.getSessionID(), serverTask.getRequest().getMethod_());
            }
        }

        sessionTasks.addLast(serverTask);

        ServerReqKitLog.LOG.i(TAG, "cacheSessionTask, sessionCacheSize:" + this.sessionCache.size()
                + ", method:" + serverTask.getRequest().getMethod_()
                + ", requestType:" + serverTask.getRequest().getRequestType());
    }

    /**
     * The incoming task is not run here: if its session head is a cache task marked for retry, a
     * copy replaces that head and runs on the same executor.
     */
    protected void excutePendingTask(Executor exec, ServerTask task) {
        LinkedList<ServerTask> serverTasks = this.sessionCache.get(task.getSessionID());
        ServerTask cacheTask = null;
        if (serverTasks != null && serverTasks.size() > 0) {
            cacheTask = serverTasks.getFirst();
            if (cacheTask != null && cacheTask.isNeedRetry()) {
                ServerTask newTask = cacheTask.copy();
                serverTasks.removeFirst();
                serverTasks.addFirst(newTask);
                newTask.executeOnExecutor(exec, newTask.getRequest());
                ServerReqKitLog.LOG.i(TAG, "checkAndReExecute, reExecute, "
                        + "method:" + task.getRequest().getMethod_()
                        + ", requestType:" + task.getRequest().getRequestType());
            }
        }
    }

    public final void execute(Executor exec, ServerTask task) {

        // Recorded before anything else so a cancellation triggered while queuing does not cancel
        // this task.
        currentTaskRef = new WeakReference<>(task);

        // Cache requests reset the session; network requests only trigger a pending retry and join
        // the list later in processRequestNetworkTask.
        if (task.getRequest().getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE) {
            // cache只会记录一个Task
            cacheSessionTask(task);
        } else {
            // 首先检查cache任务是否retry后的执行，如果是需要重新执行该请求任务
            excutePendingTask(exec, task);
        }

        // The listener must be set before execute so completion reaches onPostExecute or
        // onCancelled.
        task.setOnPostExecuteListener(this);
        task.execute(exec);
    }

    @Override
    public void onCancelled(ServerTask task) {
        // Cancelling any task ends its whole session and cancels the others;
        // UnsupportedOperationException is logged and swallowed.
        try {
            String sessionId = task.getSessionID();
            if (sessionId != null) {
                ServerReqKitLog.LOG.i(TAG, "onCancelled, remove task");
                removeSession(sessionId);
            }
        } catch (UnsupportedOperationException e) {
            ServerReqKitLog.LOG.e(TAG, "onCancelled error, method:" + task.getRequest().getMethod_(), e);
        }
    }

    @Override
    public void onPostExecute(ServerTask task) {
        try {
            // Any exception from processTask is logged and swallowed so it does not escape the
            // post-execute callback.
            processTask(task);
        } catch (Exception e) {
            ServerReqKitLog.LOG.e(TAG, "onPostExecute processTask error");
        }
    }

    /**
     * Counts sessions, not tasks.
     */
    public int size() {
        return sessionCache.size();
    }
}
