/*
 * Runs a retained fragment that sends a page's server requests one after another. On creation it
 * calls onExcute, then reqServer, then excute. excute has the listener fill a fresh request queue,
 * which is the attached activity when it implements OnExcuteListener, or whatever
 * setOnExcuteListener stored. It then sends the entry at currentRequestIndex with
 * ServerAgent.invokeServerForList. Each result reaches ServerCallBackImpl.notifyResult, which
 * passes it to onCompleted: true advances the index and sends the next queued request with
 * ServerAgent.invokeServer, and false resets the index to 0. The callback holds the fragment and
 * the cancel Block holds the task only through weak references, and onDestroy cancels the current
 * task on GlobalDispatch.globalQueue.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.sdk.dispatch.DispatchTask;
import com.huawei.appmarket.sdk.dispatch.GlobalDispatch;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import app.common.util.ActivityUtil;
import app.gamecenter.GameCenterTaskTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类是Fragment的封装类，对一个页面请求任务的生命周期的封装。由reqServer发起请求，cancelTask取消请求
 */
public abstract class TaskFragment<T extends Protocol> extends ContractFragment<T> {
    public static final String TAG = "TaskFragment";
    /**
     * Replaced by each request that is sent, so cancelTask and cancelTaskInThread reach only the
     * latest task.
     */
    protected ServerTask serverTask;

    /**
     * excute sends the entry at this index and sends nothing when the index is at or past the
     * queue's end; notifyResult moves it forward or resets it to 0.
     */
    private int currentRequestIndex = 0;
    /**
     * While true, reqServer sends nothing; only setDataReady changes it.
     */
    private boolean isDataReadyFlag = false;

    /**
     * Filled again by the listener on each excute; notifyResult walks it in order.
     */
    private List<BaseRequestBean> requestQueue;//串行请求队列，顺序执行


    public static class Response {
        public RequestBean request;
        public ResponseBean responseObj;

        public Response(RequestBean req, ResponseBean resp) {
            this.request = req;
            this.responseObj = resp;
        }
    }

    /**
     * Holds the task weakly, so a Block waiting in the dispatch queue does not keep a finished
     * task alive.
     */
    protected static class Block implements DispatchTask {
        private WeakReference<ServerTask> serverTask;

        public Block(ServerTask sTask) {
            serverTask = new WeakReference<ServerTask>(sTask);
        }

        @Override
        public void run() {
            if (serverTask == null) {
                HiAppLogger.error(TAG, "Block run, dismiss, serverTask is null");
                return;
            }
            ServerTask task = serverTask.get();

            if (task == null) {
                HiAppLogger.error(TAG, "Block run, dismiss, task is null");
                return;
            }

            // Only a task that has not yet FINISHED is cancelled; a finished one is left alone.
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancelTask(true);
            }
        }
    }

    /**
     * Returns null when no fragment has the tag or when the one found is not a TaskFragment.
     */
    public static TaskFragment getTask(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        TaskFragment frag = null;

        if (fragment != null && fragment instanceof TaskFragment) {
            frag = (TaskFragment) fragment;
        }
        return frag;
    }

    public void cancelTask() {
        if (serverTask != null) {
            serverTask.cancelTask(true);
        }
    }

    /**
     * Posts the cancel to GlobalDispatch.globalQueue, so it runs asynchronously; with a null
     * serverTask the Block's reference yields null and it only logs.
     */
    protected void cancelTaskInThread() {
        GlobalDispatch.globalQueue.async(new Block(serverTask));
    }

    /**
     * Hides the fragment rather than removing it, so show can find it again by tag; does nothing
     * once the activity is finished.
     */
    public void dismiss(FragmentManager fm) {
        if (ActivityUtil.isActivityFinished((Context) getActivity())) {
            HiAppLogger.warn2(TAG, "dismiss, activity is destroyed");
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (ft != null) {
            ft.hide(this);
            ft.commit();
        } else {
            HiAppLogger.warn2(TAG, "dismiss, ft is null");
        }
    }

    protected void excute() {
        // A new list on every call, so the listener must add every request again.
        requestQueue = new ArrayList<BaseRequestBean>();

        onPrepareRequestParams(this, requestQueue);

        HiAppLogger.error(TAG, "excute, size: " + requestQueue.size() + ", currentRequestIndex: " + currentRequestIndex);

        // With an empty queue (no listener, or a listener that adds nothing) no request is sent
        // and serverTask keeps its old value.
        if (requestQueue.size() > this.currentRequestIndex) {
            BaseRequestBean requestBean = requestQueue.get(this.currentRequestIndex);

            if (getActivity() != null) {
                // Only this first request gets the service type from the activity; later ones sent
                // from notifyResult go out as the listener built them.
                requestBean.setServiceType_(GameCenterTaskTracker.getServiceType(getActivity()));
            }

            serverTask = ServerAgent.invokeServerForList(requestBean, new ServerCallBackImpl(this));
        }
    }

    protected OnExcuteListener getOnExcuteListener() {
        return this.mExcuteListener;
    }

    public boolean isDataReady() {
        return isDataReadyFlag;
    }


    // ---------------------OnExcuteListener 接口定义------------------------
    public interface OnExcuteListener {
        /**
         * Fills the queue in sending order; index 0 goes first.
         */
        void onPrepareRequestParams(TaskFragment currentTaskFragment, List<BaseRequestBean> requestqueue);

        /**
         * Return true to send the next queued request, false to stop and reset the index to 0.
         */
        boolean onCompleted(TaskFragment currentTaskFragment, Response response);
    }

    private OnExcuteListener mExcuteListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, a listener set earlier through
        // setOnExcuteListener stays.
        if (activity instanceof OnExcuteListener) {
            mExcuteListener = (OnExcuteListener) activity;
        }
    }

    public void onPrepareRequestParams(TaskFragment currentTaskFragment, List<BaseRequestBean> requestqueue) {
        if (mExcuteListener != null) {
            mExcuteListener.onPrepareRequestParams(currentTaskFragment, requestqueue);
        } else {
            HiAppLogger.info2(TAG, "onPrepareRequestParams, mExcuteListener == null");
        }
    }

    /**
     * Returns false when there is no listener, which ends the chain.
     */
    public boolean onCompleted(TaskFragment currentTaskFragment, Response response) {
        boolean bContinue = false;

        if (mExcuteListener != null) {
            bContinue = mExcuteListener.onCompleted(currentTaskFragment, response);
        } else {
            HiAppLogger.warn2(TAG, "onCompleted, mExcuteListener == null");
        }

        return bContinue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As a retained instance, this fragment is not recreated on configuration changes, so
        // onCreate and its first request do not run again then.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        // Requests start at creation; onAttach has already run, so an activity listener is in
        // place by now.
        onExcute();
        if (isDataReadyFlag)
            HiAppLogger.error(TAG, "onCreate, isDataReadyFlag: " + isDataReadyFlag);
    }

    /**
     * Subclasses can override this to change what starts at creation; the default is reqServer.
     */
    protected void onExcute() {
        reqServer();
    }

    @Override
    public void onDestroy() {
        // Cancels the running request off this thread before the fragment goes away.
        cancelTaskInThread();
        super.onDestroy();
    }

    public void reqServer() {
        if (isDataReadyFlag == false) {
            excute();
        }
    }

    public void setDataReady(boolean isReady) {
        this.isDataReadyFlag = isReady;
    }

    public void setOnExcuteListener(OnExcuteListener excuteListener) {
        mExcuteListener = excuteListener;
    }

    /**
     * Shows the fragment already under the tag, otherwise adds this one into containId; it returns
     * this in both cases, and an exception on commit is only logged.
     */
    public TaskFragment show(FragmentManager fm, int containId, String tag) {
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = fm.findFragmentByTag(tag);

        try {
            if (fragment != null) {
                ft.show(fragment);
            } else {
                ft.add(containId, this, tag);
            }
            ft.commit();
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "show fragment appers IllegalStateException.");
        }

        return this;
    }

    // --------------------- ServerCallBackImpl 接口实现------------------------
    public static class ServerCallBackImpl implements IServerCallBack {
        private WeakReference<TaskFragment> fragmentRef;

        public ServerCallBackImpl(TaskFragment newFragment) {
            fragmentRef = new WeakReference<TaskFragment>(newFragment);
        }

        @Override
        public void notifyResult(RequestBean requestObj, ResponseBean responseObj) {
            if (fragmentRef == null) {
                return;
            }

            TaskFragment taskFragment = fragmentRef.get();

            if (taskFragment == null) {
                HiAppLogger.warn2(TAG, "ServerCallBackImpl, notifyResult, taskFragment == null");
                return;
            }

            boolean bContinue = taskFragment.onCompleted(taskFragment, new Response(requestObj, responseObj));


            HiAppLogger.error(TAG, "notifyResult, bContinue: " + bContinue + ",requestQueue.size: " + (taskFragment.requestQueue == null ? 0 : taskFragment.requestQueue.size()) + ",currentRequestIndex: " + taskFragment.currentRequestIndex);

            // Example: with a queue of three and index 0, true after the first response sets index
            // 1 and sends entry 1; true after the third sets index 3 and sends nothing.
            if (bContinue) {
                taskFragment.currentRequestIndex++;

                int i = taskFragment.currentRequestIndex;
                List<BaseRequestBean> requestQueue = taskFragment.requestQueue;

                if (null != requestQueue && requestQueue.size() > i) {
                    // Later requests reuse this callback, so one weak reference serves the whole
                    // chain.
                    taskFragment.serverTask = ServerAgent.invokeServer(requestQueue.get(i), this);
                }
            } else {
                taskFragment.currentRequestIndex = 0;
            }
        }

        @Override
        public void prePostResult(RequestBean requestObj, ResponseBean responseObj) {
        }
    }
}
