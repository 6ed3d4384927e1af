/*
 * Delivers a cached response to its ServerTask: a message carrying a ResponseBean is logged and
 * handed to task.notifyResult, and any other message is ignored. The handler uses the looper of
 * the thread that constructs it.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import android.os.Handler;
import android.os.Message;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * 将缓存中的响应数据通知给ServerTask
 *
 */
class TaskCacheHandler extends Handler {
    private static final String TAG = "ServerAgentImpl";
    private ServerTask task;

    TaskCacheHandler(ServerTask task) {
        this.task = task;
    }

    /**
     * 消息中带有ResponseBean时，说明缓存有数据，通知任务结果
     *
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // Messages whose obj is not a ResponseBean, including a null obj, are dropped without
        // notifying the task.
        if (msg.obj instanceof ResponseBean) {
            // 缓存中有响应数据
            ServerReqKitLog.LOG.i(TAG, "handleMessage, notify from cache:" + RequestBean.getMethod_(task.getRequest()));
            task.notifyResult((ResponseBean) msg.obj);
        }
    }
}
