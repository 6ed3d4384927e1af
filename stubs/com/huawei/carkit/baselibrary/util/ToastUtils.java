// Stand-in for com.huawei.carkit.baselibrary.util.ToastUtils of the phone maker's car kit (carkit), which no registry serves: shows a
// short toast, on the main thread.
package com.huawei.carkit.baselibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.carkit.baselibrary.context.AppContext;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(String text) {
        final Context context = AppContext.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        MAIN.post(() -> Toast.makeText(context, resId, duration).show());
    }
}
