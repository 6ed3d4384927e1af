/*
 * Queues script-call tasks per instance and sends them to the script side in batches of one
 * instance each. addJsTask appends to an instance's list under the lock. invokeCallJSBatch runs
 * when the handler gets a message: it removes one instance's list, serializes it into the callJS
 * arguments for WXBridgeManager, and sends message 6 back while tasks remain, so the queue drains
 * one batch per message. removeTaskByInstance drops an instance's pending tasks.
 */
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Message;

import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.ArrayList;
import java.util.Stack;

public class CallJsManager {

    private static final String TAG = "CallJsManager";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built manager.
     */
    private static volatile CallJsManager callJsManager = null;
    private static final Object instanceLock = new Object();
    private final Object lock = new Object();

    /**
     * Holds the task lists per instance; the map also keeps a stack of instance ids that
     * invokeCallJSBatch walks.
     */
    private final WXHashMap<String, ArrayList<WXHashMap<String, Object>>> mTasks = new WXHashMap<>();

    public static CallJsManager getInstance() {
        if (callJsManager == null) {
            synchronized (instanceLock) {
                if (callJsManager == null) {
                    callJsManager = new CallJsManager();
                }
            }
        }
        return callJsManager;
    }

    public void addJsTask(String instanceId, WXHashMap<String, Object> callJSTask) {
        synchronized (this.lock) {
            ArrayList<WXHashMap<String, Object>> callJSTasks = mTasks.get(instanceId);
            if (callJSTasks == null) {
                callJSTasks = new ArrayList<>();
                callJSTasks.add(callJSTask);
                this.mTasks.put(instanceId, callJSTasks);
            } else {
                callJSTasks.add(callJSTask);
            }
        }
    }

    public void invokeCallJSBatch(Message msg, Handler mWXThread) {
        // This check runs without the lock.
        if (mTasks.isEmpty()) {
            return;
        }

        Trace.beginSection("CallJSBatch(" + mTasks.getInstanceStack().size() + ")");

        Object lastInstanceId = msg.obj;
        ArrayList<WXHashMap<String, Object>> lastTasks = null;
        // get instance task and remove it immediately
        synchronized (lock) {
            Stack<String> instanceIdStack = mTasks.getInstanceStack();
            // Walks from the top of the stack down, removing each instance's list until it finds a
            // non-empty one. For a stack [A, B], B's tasks go out first and A's stay queued. If
            // every list is empty, lastInstanceId ends as the last id examined, or stays msg.obj
            // when the stack is empty.
            for (int i = instanceIdStack.size() - 1; i >= 0; i--) {
                lastInstanceId = instanceIdStack.get(i);
                lastTasks = mTasks.remove(lastInstanceId);
                if (lastTasks != null && !lastTasks.isEmpty()) {
                    break;
                }
            }
        }

        Object[] args = null;
        if (lastTasks != null) {
            args = lastTasks.toArray();
        }
        // The call carries the instance id and the tasks as a JSON string, plus a third argument
        // only when binary data was extracted from the tasks.
        Object[] binaryArgs = WXJsonUtils.extractExtraBytes(args);
        WXJSObject[] send;
        if (binaryArgs.length <= 0) {
            send = new WXJSObject[]{new WXJSObject(2, lastInstanceId), new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(args))};
        } else {
            send = new WXJSObject[]{new WXJSObject(2, lastInstanceId), new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(args)), new WXJSObject(5, binaryArgs)};
        }
        WXBridgeManager.getInstance().invokeExecJS(String.valueOf(lastInstanceId), null, "callJS", send, true);
        // tasks left over: schedule the next batch on the bridge thread
        if (!mTasks.isEmpty() && mWXThread != null) {
            mWXThread.sendEmptyMessage(6);
        }

    }

    public void removeTaskByInstance(String instanceId) {
        synchronized (lock) {
            this.mTasks.removeFromMapAndStack(instanceId);
        }
    }
}
