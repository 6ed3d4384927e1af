package com.huawei.fastapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.huawei.fastapp.ImplHolder;

/**
 * use toast should use this tools toast
 */
public class ToastUtils {
    /**
     * make resource toast
     *
     * @param context
     *            is the system context.
     * @param resId
     *            is the resource id.
     * @param duration
     *            is the show duration of the information.
     * @param flag
     *            the flag.
     *
     * @return the toast.
     */
    public static Toast makeResToast(Context context, int resId, int duration, boolean flag) {
        // In host mode, creation is delegated to ImplHolder's implementation, which receives flag.
        // Standalone mode uses the platform Toast and ignores flag. Either way the Toast is only
        // created here, and the caller must call show().
        if (HostUtil.isHostApp()) {
            return ImplHolder.getImpl().makeToastRes(context, resId, duration, flag);
        } else {
            return Toast.makeText(context, resId, duration);
        }
    }

    /**
     * make text toast
     *
     * @param context
     *            is the system context.
     * @param msg
     *            is the show message.
     * @param duration
     *            is the duration.
     * @param flag
     *            the flag.
     *
     * @return the toast.
     */
    public static Toast makeTextToast(Context context, String msg, int duration, boolean flag) {
        // Same host and standalone split as makeResToast, applied to a text message.
        if (HostUtil.isHostApp()) {
            return ImplHolder.getImpl().makeToast(context, msg, duration, flag);
        } else {
            return Toast.makeText(context, msg, duration);
        }
    }
}
