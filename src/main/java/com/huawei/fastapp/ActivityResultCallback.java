package com.huawei.fastapp;

import android.app.Activity;

/**
 * 回调
 */
public abstract class ActivityResultCallback<T> {

    private Activity activity;

    /**
     * Unchecked cast: the caller picks the type, and a wrong choice fails only where the result is
     * used. Returns null until the three-argument onResult has run.
     */
    @SuppressWarnings("unchecked")
    public <R extends Activity> R getActivity() {
        return (R) activity;
    }

    /**
     * 结果回调
     *
     * @param code 结果码
     * @param result 回调结果
     */
    public abstract void onResult(int code, T result);

    /**
     * 组装Activity
     *
     * @param activity Activity
     */
    public void onResult(Activity activity, int code, T result) {
        // Stored before forwarding so the two-argument onResult can already call getActivity().
        this.activity = activity;
        onResult(code, result);
    }
}
