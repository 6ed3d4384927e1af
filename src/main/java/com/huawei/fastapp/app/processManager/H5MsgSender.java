/*
 * Forwards an intent's extras, tagged with a message type, to H5LoaderService by starting that
 * service, throttled by a gate shared across callers. After each sent message, a Timer reopens the
 * gate 800 ms later. Any message arriving while the gate is closed is dropped, not queued.
 * Messages of type 12 are also dropped unless a process named ProcessUtils.LAUNCHER_H5 is among
 * the running app processes.
 */
package com.huawei.fastapp.app.processManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class H5MsgSender implements RpkIntentKeys {
    private static final String TAG = "H5MsgSender";

    /**
     * 主进程 发送消息给 H5进程的消息类型key
     */
    public static final String MESSAGE_TYPE_KEY = "main_to_h5_process_message_type";

    /**
     * 允许发送到H5的标记
     */
    private static AtomicBoolean sendAllowed = new AtomicBoolean(true);

    /**
     * Scans the running app processes for one whose name equals ProcessUtils.LAUNCHER_H5. A
     * missing ActivityManager or a null process list yields false.
     */
    private static boolean isAppProcessRunning(@NonNull Context context) {
        ActivityManager am = CommonUtils.castTo(context.getSystemService(Context.ACTIVITY_SERVICE),
            ActivityManager.class, true);
        boolean isAppRunning = false;
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
            if (appProcessInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
                    if (ProcessUtils.LAUNCHER_H5.equals(info.processName)) {
                        isAppRunning = true;
                        break;
                    }
                }
            }
        }

        return isAppRunning;
    }

    /**
     * 发送消息给H5进程(此类为主进程侧)，并启动H5Loader
     *
     * @param context 上下文
     * @param deliveredValue 发送的消息
     */
    public static void sendMessage(@NonNull Context context, @NonNull Intent deliveredValue, int messageType) {
        if (!sendAllowed.get()) {
            // 距离上一次发送消息之间的时间小于800毫秒，丢弃此消息
            return;
        }

        // Only type 12 requires the H5 process to be running already; every other type is sent
        // whether or not it is running.
        if (messageType == 12) {
            if (!isAppProcessRunning(context)) {
                return;
            }
        }
        // 限制消息发送频率
        sendAllowed.set(false);
        FastLogUtils.d(TAG, "execute(),startService, H5_LOAD_MESSAGE_TYPE=" + messageType);
        Intent intent = new Intent(context, H5LoaderService.class);

        // Extras are copied first and the type is written after, so a MESSAGE_TYPE_KEY extra
        // inside deliveredValue is overwritten by messageType.
        intent.putExtras(deliveredValue);
        intent.putExtra(MESSAGE_TYPE_KEY, messageType);
        context.startService(intent);

        // A new Timer per sent message reopens the gate. For example, a message sent at t=0 causes
        // one at t=500 ms to be dropped, and the next accepted one is at or after t=800 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendAllowed.set(true);
            }
        }, 800L);
    }
}
