// Stand-in for com.huawei.carkit.soundresume.util.MessageNotifier of the phone maker's car kit (carkit), which no registry serves: puts
// a short message in front of the user (as a toast, on the main thread).
package com.huawei.carkit.soundresume.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class MessageNotifier {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MessageNotifier() {
    }

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
