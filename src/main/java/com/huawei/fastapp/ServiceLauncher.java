/*
 * Singleton that starts service activities described by a ServiceRequest and routes activity
 * results back to registered callbacks. startForResult stores a callback in a SparseArray under a
 * 16-bit request code, and onActivityResult later looks that code up, removes the entry and calls
 * the callback with the result unpacked by ResultData.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

/**
 * 服务启动代理类
 *
 */
public class ServiceLauncher {
    private static ServiceLauncher INSTANCE = new ServiceLauncher();
    /**
     * Pending result callbacks keyed by request code; onActivityResult removes each entry when it
     * fires.
     */
    private SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

    public static ServiceLauncher getInstance() {

        return INSTANCE;
    }

    /**
     * Creates the target class through its no-argument constructor; any exception, such as a
     * missing constructor, returns null instead of throwing.
     */
    public ServiceResponse createService(final Context context, ServiceRequest request) {
        com.huawei.hmf.services.ui.internal.b.a(context);
        Class<?> clz = request.getSpec().getTargetClass();
        try {
            return ServiceResponse.create(clz.newInstance(), request.createBundle(context));
        } catch (Exception ex) {
            return null;
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ResultData resultHolder = ResultData.from(data);
        ActivityResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // Removed before onResult runs, so each registration fires at most once; codes with no
            // callback are ignored.
            removeCallback(requestCode);
            callback.onResult(activity, resultCode, resultHolder.getResult());
        }
    }
    void removeCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Deprecated
    public void handleResultDeprecated(int requestCode, int resultCode, Intent data) {
    }

    public void start(Context context, ServiceRequest request) {
        startWithIntent(context, request, null);
    }

    public void startWithIntent(Context context, ServiceRequest request, Intent intent) {
        com.huawei.hmf.services.ui.internal.b.a(context);
        request.startActivity(context, intent);
    }

    public void startForResult(Context context, ServiceRequest request, Intent intent, ActivityResultCallback callback) {
        com.huawei.hmf.services.ui.internal.b.a(context);
        // Masking keeps the code non-negative and within 16 bits; a hash of 0x12345678 gives
        // 0x5678, and requests sharing those low bits share one callback slot.
        int requestCode = request.hashCode() & 0xffff;
        callbacks.append(requestCode, callback);
        request.startActivityForResult(context, intent, requestCode);
    }

    public void startWithCallback(Context context, ServiceRequest request, ActivityResultCallback callback) {
        startForResult(context, request, null, callback);
    }

}
