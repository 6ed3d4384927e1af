/*
 * Runs a queue of server requests one at a time from a retained fragment and hands each result to
 * an OnExcuteListener, taken from the host activity or set directly. onCreate calls onExcute,
 * which may wait for an agreement end callback before reqServer builds the queue through
 * onPrepareRequestParams and sends the entry at currentRequestIndex. ServerCallBackImpl holds each
 * result while the host is below STARTED, then asks the listener whether to go on. True advances
 * the index and sends the next entry; false resets it to 0. setDataReady(true) stops further
 * sending, and onDestroy cancels the last sent task on a serial queue.
 */
package com.huawei.appgallery.taskfragment.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.taskfragment.TaskFragmentLog;
import com.huawei.appgallery.taskfragment.util.ActivityUtil;
import com.huawei.appgallery.taskfragment.util.ServerReqUtil;
import com.huawei.fastapp.CallbackApi;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class TaskFragment<T extends Protocol> extends ContractFragment<T> {

    public static final String TAG = "TaskFragment";

    // 发送请求的任务
    protected ServerTask serverTask;

    // 监听器：用于接口回调
    private OnExcuteListener mExcuteListener;

    // 请求队列，按顺序发送
    private List<BaseRequestBean> requestQueue;

    // 当前发到后台的请求下标
    private int currentRequestIndex = 0;

    // 标记：数据是否准备好了，true：已经准备好了，不用再重复请求
    private boolean isDataReadyFlag = false;

    /**
     * Asks the IPresetConfigProvider created from the PresetConfig service to check the given
     * type; with no provider it returns false, so onExcute sends requests at once.
     */
    private boolean checkAppType(int flay) {
         IPresetConfigProvider provider =
        RemoteConnector.getServiceManager().lookup("PresetConfig").create(IPresetConfigProvider.class);
        if(null != provider) {
            return provider.checkAppType(flay);
        }
        return false;
    }

    /**
     * 取出TaskFragment
     *
     * @param fm FragmentManager
     * @param tag tag
     * @return TaskFragment
     */
    public static TaskFragment getTask(FragmentManager fm, String tag) {
        // Returns null both when nothing has the tag and when the tagged fragment is not a
        // TaskFragment.
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment != null && fragment instanceof TaskFragment) {
            return (TaskFragment) fragment;
        }
        return null;
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        // Cancels only the last sent request, because serverTask is overwritten for each request;
        // before the first send it does nothing.
        if (null != serverTask) {
            serverTask.cancelTask(true);
        }
    }

    /**
     * 线程任务池统一执行取消
     */
    protected void cancelTaskInThread() {
        // Captures serverTask now and cancels it later on the global serial queue; a null task
        // makes Block log and return without cancelling.
        TaskRunnable runnable = new Block(serverTask);
        TaskQueues.globalQueue.postSerial(runnable);
    }

    /**
     * dismiss TaskFragment
     *
     * @param fm FragmentManager
     */
    public void dismiss(FragmentManager fm) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            TaskFragmentLog.LOG.e(TAG, "dismiss, activity is destroyed");
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (null == ft) {
            TaskFragmentLog.LOG.e(TAG, "dismiss, ft is null");
            return;
        }

        // Hides instead of removing, so the instance stays in fm under its tag and show can make
        // the same instance visible again.
        ft.hide(this);
        ft.commit();

    }

    /**
     * 执行任务
     */
    protected void excute() {
        // The queue is rebuilt on each call but currentRequestIndex is not reset here, so sending
        // resumes at the stored index. For example, after two results that both returned true the
        // index is 2, and a rebuilt two-entry queue sends nothing.
        requestQueue = new ArrayList<BaseRequestBean>();
        // 1. 按照顺序，收集所有任务
        onPrepareRequestParams(this, requestQueue);

        TaskFragmentLog.LOG.i(TAG, "excute, size: " + requestQueue.size() + ", currentRequestIndex: "
            + currentRequestIndex);

        int size = requestQueue.size();
        // 2. 按照顺序，发送任务
        if (size > currentRequestIndex) {

            BaseRequestBean request = requestQueue.get(currentRequestIndex);
            // Service type is set only on this request and only while attached; follow-up requests
            // are sent without this call.
            if (getActivity() != null) {
                request.setServiceType_(GameCenterManager.getServiceType2(getActivity()));
            }

            // A new callback is made per call, and the returned task is kept so cancelTask and
            // onDestroy can cancel it.
            serverTask = ServerReqUtil.getInstance().invokeServerForList(request,
                new ServerCallBackImpl(this));
        }
    }

    /**
     * Gets the lifecycle.
     *
     * @return the lifecycle
     */
    @Nullable
    public Lifecycle getHostLifecycle() {
        if (null != getActivity()) {
            return getActivity().getLifecycle();
        } else {
            return null;
        }
    }

    /**
     * Gets the on excute listener.
     *
     * @return the on excute listener
     */
    protected OnExcuteListener getOnExcuteListener() {
        return mExcuteListener;
    }

    /**
     * 判断数据是否准备好
     *
     * @return true:准备好, false:没准备好
     */
    public boolean isDataReady() {
        return isDataReadyFlag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity implementing OnExcuteListener replaces any listener set earlier; otherwise
        // the listener from setOnExcuteListener, if any, is kept.
        if (activity instanceof OnExcuteListener) {
            mExcuteListener = (OnExcuteListener) activity;
        }
        // Runs on every attach and does nothing unless FragmentRestoreChecker has been enabled.
        FragmentRestoreChecker.checkParentFragment(this);
    }

    /**
     * 任务完成
     *
     * @param task 当前的这个task fragment
     * @param response 响应值
     * @return true: 继续发送队列中的下一个请求，false: 结束并重置请求下标
     */
    public boolean onCompleted(TaskFragment task, Response response) {
        // With no listener the answer is false, so the callback resets the index and the queue
        // stops.
        boolean bCon = false;
        if (null != mExcuteListener) {
            bCon = mExcuteListener.onCompleted(task, response);
        } else {
            TaskFragmentLog.LOG.e(TAG, "onCompleted, mExcuteListener == null");
        }

        return bCon;
    }

    /**
     * onCreate回调
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreateStart runs before super.onCreate, and requests start after it. With the default
        // onCreateStart the fragment is retained, so onCreate is not repeated on configuration
        // changes and the queue is not resent then.
        onCreateStart();
        super.onCreate(savedInstanceState);
        onExcute();
        if (isDataReadyFlag) {
            TaskFragmentLog.LOG.i(TAG, "onCreate, isDataReadyFlag: " + isDataReadyFlag);
        }
    }

    /**
     * onCreate回调先处理
     */
    protected void onCreateStart() {
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Queues cancellation of the last sent task before the fragment is torn down.
        cancelTaskInThread();
        super.onDestroy();
    }

    /**
     * 处理数据
     */
    protected void onExcute() {
        // When attached and checkAppType(2) holds, a TRIAL sign type sends at once and any other
        // sign type defers sending to CallbackApi's end callback. When detached or the check
        // fails, reqServer runs directly.
        if (null != getActivity() && checkAppType(2)) {
            IAgreementData agreementData = HmfUtils.create("AgreementData", IAgreementData.class);
            if (agreementData.getSignType() == SignType.TRIAL) {
                reqServer();
                return;
            }
            CallbackApi callbackApi = InterfaceBusManager.callMethod(CallbackApi.class);
            callbackApi.setEndCallback(new CallbackApi.EndCallback() {
                @Override
                public void end() {
                    // reqServer checks isDataReadyFlag again, so nothing is sent if data was
                    // marked ready meanwhile.
                    reqServer();
                }
            });
            return;
        }
        reqServer();
    }

    /**
     * 准备所有请求的参数
     *
     * @param task TaskFragment
     * @param requestQueue 请求队列
     */
    public void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> requestQueue) {
        if (null != mExcuteListener) {
            mExcuteListener.onPrepareRequestParams(task, requestQueue);
        } else {
            TaskFragmentLog.LOG.w(TAG, "onPrepareRequestParams, mExcuteListener == null");
        }
    }

    /**
     * 请求服务器，数据未准备好时才执行
     */
    public void reqServer() {
        // After setDataReady(true), every call is a no-op until the flag is set back to false.
        if (!isDataReadyFlag) {
            excute();
        }
    }

    /**
     * 设置数据是否准备好的标志
     *
     * @param isDataReadyFlag true:准备好, false:没有准备好.
     */
    public void setDataReady(boolean isDataReadyFlag) {
        this.isDataReadyFlag = isDataReadyFlag;
    }

    /**
     * Sets the on excute listener.
     *
     * @param excuteListener the on excute listener
     */
    public void setOnExcuteListener(OnExcuteListener excuteListener) {
        mExcuteListener = excuteListener;
    }

    /**
     * show TaskFragment
     *
     * @param fm FragmentManager
     * @param containerId 容器id
     * @param tag tag
     * @return TaskFragment
     */
    public TaskFragment show(FragmentManager fm, int containerId, String tag) {
        // 实例化 FragmentTransaction
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // 如果Fragment存在就恢复，否则添加
        Fragment task = fm.findFragmentByTag(tag);
        // If a fragment already has the tag, that instance is shown and this one is not added,
        // though this is still returned. Commit errors, such as IllegalStateException after state
        // is saved, are logged and swallowed.
        try {
            if (task != null) {
                fragmentTransaction.show(task);
            } else {
                fragmentTransaction.add(containerId, this, tag);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            TaskFragmentLog.LOG.e(TAG, "show fragment appers IllegalStateException.");
        }
        return this;
    }

    /**
     * 在线程池中取消请求任务
     */
    protected static class Block implements TaskRunnable {
        private WeakReference<ServerTask> serverTask;

        public Block(ServerTask task) {
            serverTask = new WeakReference<ServerTask>(task);
        }

        @Override
        public void run() {
            if (serverTask == null) {
                TaskFragmentLog.LOG.i(TAG, "Block run, dismiss, serverTask is null");
                return;
            }
            ServerTask task = serverTask.get();
            if (task != null) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancelTask(true);
                }
            } else {
                TaskFragmentLog.LOG.i(TAG, "Block run, dismiss, task is null");
            }
        }
    }

    /**
     * 封装服务回调接口
     *
     *
     */
    public static class ServerCallBackImpl implements IServerCallBack, LifecycleObserver {
        /**
         * Weak, so a pending request does not keep the fragment alive; a result arriving after it
         * is collected is dropped.
         */
        private WeakReference<TaskFragment> fragmentRef;

        /**
         * Holds at most one deferred result; a newer one arriving while stopped replaces it.
         */
        private Cache cache;

        public ServerCallBackImpl(TaskFragment task) {
            fragmentRef = new WeakReference<TaskFragment>(task);

            Lifecycle lifecycle = null;
            if (task != null) {
                lifecycle = task.getHostLifecycle();
            }
            // Registration lets onStart flush a deferred result and onDestroy unregister; without
            // a lifecycle nothing is registered.
            if (lifecycle != null) {
                lifecycle.addObserver(this);
            } else {
                TaskFragmentLog.LOG.w(TAG, "hostLifecycle null");
            }
        }

        private void notifyResultInner(TaskFragment task, RequestBean request, ResponseBean response) {

            if (null != task) {
                boolean bContinue = task.onCompleted(task, new Response(request, response));
                TaskFragmentLog.LOG.i(TAG, "notifyResult, bContinue: " + bContinue + ",requestQueue.size: "
                    + (null == task.requestQueue ? 0 : task.requestQueue.size()) + ",currentRequestIndex: "
                    + task.currentRequestIndex);
                // False resets the index to 0, so the next excute starts over from the first
                // entry.
                if (bContinue) {

                    // 当前请求下标+1
                    int next = task.currentRequestIndex + 1;
                    task.currentRequestIndex = next;

                    // 若队列中还有请求，则继续发送请求
                    List<BaseRequestBean> queue = task.requestQueue;
                    if (null != queue) {
                        int size = queue.size();
                        if (size > task.currentRequestIndex) {
                            BaseRequestBean req = queue.get(task.currentRequestIndex);
                            task.serverTask = ServerReqUtil.getInstance().invokeServer(req, this);
                        }
                    }
                } else {
                    // 重置到仅执行首个任务的状态
                    task.currentRequestIndex = 0;
                }
            } else {
                TaskFragmentLog.LOG.e(TAG, "ServerCallBackImpl, notifyResult, taskFragment == null");
            }

        }

        @Override
        public void notifyResult(RequestBean request, ResponseBean response) {

            TaskFragment task = fragmentRef.get();
            if (null != task) {

                // 生命周期不满足要求的话，就缓存到cache里面，待生命周期满足条件后再放行
                Lifecycle lifecycle = task.getHostLifecycle();
                // Below STARTED the result is cached for onStart instead of delivered; with no
                // lifecycle it is delivered at once.
                if (lifecycle != null && !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    cache = new Cache(request, response);
                } else {
                    notifyResultInner(task, request, response);
                }
            }
        }

        @Override
        public void prePostResult(RequestBean request, ResponseBean response) {}

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            TaskFragment taskFragment = fragmentRef.get();
            Lifecycle lifecycle = null;
            if (taskFragment != null) {
                lifecycle = taskFragment.getHostLifecycle();
            }
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart() {
            // Delivers the cached result once and clears it, so a later start does not repeat it.
            if (cache != null && fragmentRef != null) {
                TaskFragment taskFragment = fragmentRef.get();
                notifyResultInner(taskFragment, cache.req, cache.response);
                cache = null;
            }
        }

        private static class Cache {
            RequestBean req;

            ResponseBean response;

            public Cache(RequestBean req, ResponseBean response) {
                this.req = req;
                this.response = response;
            }

        }
    }

    /**
     * 任务完成的响应值
     *
     *
     */
    public static class Response {
        /**
         * Pairs the request sent with the response received, for OnExcuteListener.onCompleted.
         */
        public RequestBean request;
        public ResponseBean responseObj;

        public Response(RequestBean req, ResponseBean response) {
            request = req;
            responseObj = response;
        }

    }

    /**
     * 任务监听器
     *
     *
     */
    public interface OnExcuteListener {

        /**
         * 准备所有的请求参数
         *
         * @param task TaskFragment
         * @param reqList 请求列表
         */
        void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> reqList);

        /**
         * 某个任务执行结束之后回调，由上层决定整个队列，继续请求还是直接结束
         *
         * @param task TaskFragment
         * @param response 响应值
         * @return true:继续发送下一条请求（若有），false:结束并重置请求下标
         */
        boolean onCompleted(TaskFragment task, Response response);
    }
}
