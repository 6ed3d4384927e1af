/*
 * Runs at most one pending delayed task per owner object on the main thread, keyed by the owner's
 * hashCode. Each post stores the task in pendingTasks under that key and schedules an empty
 * message with the same key as its what on a main-looper Handler. When the message arrives,
 * handleMessage passes through dispatchMessage to runTask, which takes the task out and runs it.
 * postDelayedIfAbsent leaves an already pending task and its timing untouched, while postDelayed
 * replaces the task and restarts the delay.
 */
package com.huawei.fastapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class DelayedTaskRunner {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            DelayedTaskRunner.dispatchMessage(msg.what);
        }
    };
    /**
     * Only touched inside static synchronized methods, so the class lock guards it.
     */
    private static Map<Integer, DelayedTask> pendingTasks = new HashMap<Integer, DelayedTask>();

    /**
     * 处理到期的消息
     *
     * @param event 消息标识
     */
    static void dispatchMessage(int event) {
        runTask(event);
    }

    private static synchronized void runTask(int task) {
        // The task is removed before it runs, so each post runs it at most once and onDo may post
        // again for the same owner. onDo runs on the main thread while holding the class lock.
        DelayedTask delayedTask = pendingTasks.remove(task);
        if (delayedTask != null) {
            delayedTask.onDo();
        }
    }

    /**
     * 如果不存在，那么延迟执行
     *
     * @param o 任务所属对象
     * @param time 延迟时间(毫秒)
     * @param task 任务
     */
    public static synchronized void postDelayedIfAbsent(Object o, long time, DelayedTask task) {
        if (o == null || task == null) {
            return;
        }
        //如果不包含
        if (!pendingTasks.containsKey(o.hashCode())) {
            //先插入进去
            pendingTasks.put(o.hashCode(), task);
            //开始准备开始启动
            HANDLER.removeMessages(o.hashCode());
            HANDLER.sendEmptyMessageDelayed(o.hashCode(), time);
        }

    }

    /**
     * 强制插入
     *
     * @param o 任务所属对象
     * @param time 延迟时间(毫秒)
     * @param task 任务
     */
    public static synchronized void postDelayed(Object o, long time, DelayedTask task) {
        if (o == null || task == null) {
            return;
        }
        // Overwrites any pending task for this owner. Removing the queued message restarts the
        // delay, so only the new task runs, after the new time.
        pendingTasks.put(o.hashCode(), task);
        //开始准备开始启动
        HANDLER.removeMessages(o.hashCode());
        HANDLER.sendEmptyMessageDelayed(o.hashCode(), time);
    }

    /**
     * 准备执行的任务
     */
    public interface DelayedTask {
        /**
         * 执行任务
         */
        void onDo();
    }

}
