package com.huawei.fastapp;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes toasts and keeps the last one made, so that it can be cancelled before a new one shows.
 */
public class ToastUtils {
    private static Toast currentToast;

    public static void cancel() {
        cancelCurrent();
    }

    public static void cancelCurrent() {
        Toast toast = currentToast;
        if (toast != null) {
            toast.cancel();
            currentToast = null;
        }
    }

    public static Toast make(CharSequence text, int duration) {
        return makeText(AppEnvironment.getInstance().getContext(), text == null ? "" : text.toString(), duration);
    }

    public static Toast makeText(String text, int duration) {
        return make(text, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        currentToast = toast;
        return toast;
    }

    public static void prepare() {
        cancelCurrent();
    }

    /**
     * Shows the text at once as a short toast, replacing the last one.
     */
    public static void showToast(String text) {
        cancelCurrent();
        makeText(text, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static Toast makeStringText(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

}
