/*
 * Starts H5LoaderService with a copy of the caller's intent extras plus a message type, so that a
 * message can reach the H5 process and start it if needed. Sends are throttled process-wide: a
 * static AtomicBoolean is cleared on each send, and a Timer sets it again after 800 ms, so further
 * calls in that window are dropped. For message type 12 it first checks the running-process list
 * and sends only if the H5 process already exists.
 */
package com.huawei.fastapp.app.processManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * H5进程消息发送类. <br>
 *
 * 用于HAP发消息给H5需要拉起H5进程的场景，增加透传的消息参数<br>
 *
 * 此处增加一个限制，800ms内只能发送一次
 *
 */
public class H5MessageSender implements RpkIntentKeys {
    /**
     * log TAG
     */
    private static final String TAG = "H5MsgSender";

    /**
     * 透传的消息参数Key
     */
    public static final String MESSAGE_TYPE_KEY = "main_to_h5_process_message_type";

    /**
     * Shared by all callers in the process; it is false from a successful send until the timer
     * fires 800 ms later.
     */
    private static AtomicBoolean canSend = new AtomicBoolean(true);

    /**
     * HAP发消息给H5进程的统一函数
     *
     * @param context
     *     context
     * @param intent
     *     跳转的intent
     * @param messageType
     *     消息类型
     */
    public static void sendMessageToH5(@NonNull Context context, @NonNull Intent intent, int messageType) {
        // Calls inside the window are dropped, not queued: for a send at 0 ms, a call at 300 ms
        // returns here, and one at 900 ms goes through.
        if (!canSend.get()) {
            return;
        }
        // 消息类型为12且H5进程没有启动起来时不发送
        if (messageType == 12 && !isH5ProcessRunning(context)) {
            // This return comes before canSend is cleared, so a skipped type-12 message does not
            // block other messages for 800 ms.
            return;
        }
        canSend.set(false);
        FastAppLog.debug(TAG, "execute(),startService, H5_LOAD_MESSAGE_TYPE=" + messageType);
        Intent service = new Intent(context, H5LoaderService.class);
        // Only the extras of the passed intent are copied; its action and component are not used,
        // and the target is always H5LoaderService.
        service.putExtras(intent);
        // Added after putExtras, so this value replaces any extra with the same key from the
        // source intent.
        service.putExtra(MESSAGE_TYPE_KEY, messageType);
        context.startService(service);
        // Each send creates its own Timer, and the reset task runs on that timer's thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                canSend.set(true);
            }
        }, 800L);
    }

    /**
     * 判断h5进程是否已经起来
     *
     * @param context
     *     context
     *
     * @return h5进程是否已经起来
     */
    private static boolean isH5ProcessRunning(@NonNull Context context) {
        ActivityManager am = IntentUtils
                .cast(context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, true);
        // With no ActivityManager, the H5 process counts as not running, so a type-12 message is
        // dropped.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if ("com.huawei.fastapp.app.h5".equals(processInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
