/*
 * Shows and cancels toasts by passing the text and a duration of LENGTH_SHORT (0) or LENGTH_LONG
 * (1) straight to ToastUtils.
 */
package com.huawei.appgallery.foundation.ui.toast;

import com.huawei.fastapp.ToastUtils;

public class GalleryToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static void show(CharSequence charSequence, int duration) {
        ToastUtils.make(charSequence, duration).show();
    }

    public static void cancel() {
        ToastUtils.cancel();
    }
}
