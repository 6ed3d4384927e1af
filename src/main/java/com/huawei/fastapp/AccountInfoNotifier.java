/*
 * Keeps one shared registry of account-info callbacks and calls every registered one each time
 * notifyResult runs. Each callback is stored in a concurrent map under a string key computed by
 * r.a from the callback. Registering a callback whose key is already present replaces the earlier
 * entry, and unregistering removes whatever entry has that key. The single instance is created
 * lazily on the first getInstance call.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.android.hms.agent.common.r;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class AccountInfoNotifier {

    private static final String TAG = "AccountInfoTrigger";

    private static Object lock = new Object();

    private static AccountInfoNotifier instance;

    private ConcurrentHashMap<String, AccountInfoCallback> callbacks = new ConcurrentHashMap<>();

    private AccountInfoNotifier() {
    }

    public static AccountInfoNotifier getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        synchronized (lock) {
            if (instance == null) {
                instance = new AccountInfoNotifier();
            }
        }
    }

    public void notifyResult() {
        // Iterating a ConcurrentHashMap view does not throw if callbacks are registered or removed
        // during the loop.
        Collection<AccountInfoCallback> callbackSpaces = callbacks.values();
        for (AccountInfoCallback callback : callbackSpaces) {
            FastLogUtils.iF(TAG, "refreshAccountResult, callback: " + callback);
            callback.onResult();
        }
    }

    public void registerObserver(AccountInfoCallback callback) {
        if (callback == null) {
            return;
        }

        String callBackStr = r.a(callback);
        // A callback whose key is empty is not stored, so it is never notified.
        if (!TextUtils.isEmpty(callBackStr)) {
            FastLogUtils.iF(TAG, "registerHeadInfoObserver, callBackStr: " + callBackStr);
            callbacks.put(callBackStr, callback);
        }
    }

    public void unregisterObserver(AccountInfoCallback callback) {
        if (callback == null) {
            return;
        }

        String callBackStr = r.a(callback);
        if (!TextUtils.isEmpty(callBackStr)) {
            FastLogUtils.iF(TAG, "unRegisterHeadInfoObserver, callBackStr: " + callBackStr);
            callbacks.remove(callBackStr);
        }
    }

    public interface AccountInfoCallback {

        /**
         * notify result
         */
        void onResult();
    }
}
