// Stand-in for com.huawei.carkit.baselibrary.utils.ToastUtils of the phone maker's car kit (carkit), which no registry serves: shows a toast.
package com.huawei.carkit.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
